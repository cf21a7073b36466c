/*
 * Shows a modal dialog that asks the user to accept the service terms before going on. onCreate
 * inflates the layout and turns three labels in the description text into clickable links. It also
 * wires the two buttons to the caller's onAgree and onDisAgree callbacks, each followed by
 * dismiss. Each link click records an event, routes through ARouter to "/arch_core/web_page" with
 * a URL extra, and pushes the returned SupportFragment onto the host activity with the
 * Fragmentation library. The three link handlers differ only in label, tracking call and URL.
 */
package com.dalneza.gknotes.main.widget

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.github.landatro.utils.activity.ActivityStatus
import com.google.android.material.button.MaterialButton
import com.dalneza.base.tracking.EventTracker
import com.dalneza.gknotes.main.R
import me.yokeyword.fragmentation.ISupportActivity
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportFragment
import me.zephyr.arch.activity.BaseActivity
import me.zephyr.arch.app.RouteOptions
import me.zephyr.arch.widget.link.Link
import me.zephyr.arch.widget.link.applyLinks

/**
 * context is typed as BaseActivity rather than a plain Context because the link handlers use it as
 * the navigation host and check it against ISupportActivity. onAgree and onDisAgree each run once
 * per click on their button, before the dialog closes.
 */
class UserAgreementDialog(private val context: BaseActivity,
                          private val onAgree:  () -> Unit,
                          private val onDisAgree: () -> Unit

) : Dialog(context, R.style.AgreementDialogStyle) {

    /**
     * All views and listeners are set up here, so they exist once the dialog is first shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any findViewById below, otherwise those lookups find no views.
        setContentView(R.layout.dialog_user_agreement)

        // The label text also appears word for word in the description string assigned later,
        // which is where applyLinks attaches this link.
        val protocolLink = Link("《用户使用协议》")
            .setTypeface(Typeface.DEFAULT_BOLD)
            .setOnClickListener {
                EventTracker.onUserProtocolClick()
                val activity = context
                // The handler does nothing if isInvalid returns true or the activity does not
                // implement ISupportActivity, since extraTransaction below comes from that
                // interface.
                if (!ActivityStatus.isInvalid(activity) && activity is ISupportActivity) {
                    val options = RouteOptions().apply {
                        // The web page route reads the address from this extra key.
                        putExtra("arch_core_url" to "https://api.studyapp.example/page/protocol/")
                    }
                    // If buildExtras returns null, a fresh Bundle sized for one entry is used; the
                    // two animation ids are added in either case.
                    val bundle = (options.buildExtras() ?: Bundle(1)).apply {
                        putInt("arch_activity_b_exit_anim", options.popExitAnim())
                        putInt("arch_activity_a_enter_anim", options.popEnterAnim())
                    }
                    // navigation returns whatever the route produces. A result that is not a
                    // SupportFragment becomes null through the safe cast. Any thrown exception
                    // reports failure through onFailure and also yields null, so the block below
                    // is skipped in both cases.
                    val fragment = try {
                        ARouter.getInstance()
                            .build("/arch_core/web_page")
                            .with(bundle)
                            .withTransition(options.enterAnim(), options.exitAnim())
                            .navigation(activity, object : NavigationCallback {
                                // Called when no target is registered for the route.
                                override fun onLost(postcard: Postcard) {
                                    options.onFailure()
                                }

                                override fun onFound(postcard: Postcard) {
                                }

                                // onFound and onInterrupt are left empty, so only a lost route or
                                // an arrival reaches options.
                                override fun onArrival(postcard: Postcard) {
                                    options.onSuccess()
                                }

                                override fun onInterrupt(postcard: Postcard) {
                                }
                            }) as? SupportFragment
                    } catch (e: Exception) {
                        options.onFailure()
                        null
                    }

                    // ARouter only hands back the fragment instance, so showing it is done here by
                    // the activity's transaction.
                    if (fragment != null) {
                        // The flag marks the fragment as started this way. The two animation ids
                        // are removed again because the transaction below applies animations
                        // itself. If arguments is null, this step is skipped.
                        fragment.arguments?.apply {
                            putBoolean("arch_start_fragment", true)
                            remove("arch_activity_b_exit_anim")
                            remove("arch_activity_a_enter_anim")
                        }
                        activity.extraTransaction().apply {
                            // Without custom animations, the transaction keeps Fragmentation's
                            // default animations.
                            if (options.hasCustomAnim()) {
                                setCustomAnimations(
                                        options.enterAnim(),
                                        options.exitAnim(),
                                        options.popExitAnim(),
                                        options.popEnterAnim()
                                )
                            }
                            // SINGLETOP reuses the fragment when an instance of the same class is
                            // already on top of the stack, instead of stacking a second one.
                            start(fragment, ISupportFragment.SINGLETOP)
                        }
                        options.onSuccess()
                    }
                }
            }
        // Same steps as protocolLink, with the privacy-policy tracking event and its own page URL.
        val privacyLink = Link("《隐私权政策》").setTypeface(Typeface.DEFAULT_BOLD).setOnClickListener {
                EventTracker.onPrivacyPolicyClick()
                val activity = context
                if (!ActivityStatus.isInvalid(activity) && activity is ISupportActivity) {
                    val options = RouteOptions().apply {
                        putExtra("arch_core_url" to "https://api.studyapp.example/page/privacy/")
                    }
                    val bundle = (options.buildExtras() ?: Bundle(1)).apply {
                        putInt("arch_activity_b_exit_anim", options.popExitAnim())
                        putInt("arch_activity_a_enter_anim", options.popEnterAnim())
                    }
                    val fragment = try {
                        ARouter.getInstance()
                            .build("/arch_core/web_page")
                            .with(bundle)
                            .withTransition(options.enterAnim(), options.exitAnim())
                            .navigation(activity, object : NavigationCallback {
                                override fun onLost(postcard: Postcard) {
                                    options.onFailure()
                                }

                                override fun onFound(postcard: Postcard) {
                                }

                                override fun onArrival(postcard: Postcard) {
                                    options.onSuccess()
                                }

                                override fun onInterrupt(postcard: Postcard) {
                                }
                            }) as? SupportFragment
                    } catch (e: Exception) {
                        options.onFailure()
                        null
                    }

                    if (fragment != null) {
                        fragment.arguments?.apply {
                            putBoolean("arch_start_fragment", true)
                            remove("arch_activity_b_exit_anim")
                            remove("arch_activity_a_enter_anim")
                        }
                        activity.extraTransaction().apply {
                            if (options.hasCustomAnim()) {
                                setCustomAnimations(
                                        options.enterAnim(),
                                        options.exitAnim(),
                                        options.popExitAnim(),
                                        options.popEnterAnim()
                                )
                            }
                            start(fragment, ISupportFragment.SINGLETOP)
                        }
                        options.onSuccess()
                    }
                }
        }
        // Same steps again, reusing the privacy-policy click event, with a URL that adds a query
        // parameter to the privacy page address.
        val childPrivacyLink = Link("《儿童隐私政策》").setTypeface(Typeface.DEFAULT_BOLD).setOnClickListener {
                EventTracker.onPrivacyPolicyClick()
                val activity = context
                if (!ActivityStatus.isInvalid(activity) && activity is ISupportActivity) {
                    val options = RouteOptions().apply {
                        putExtra("arch_core_url" to "https://api.studyapp.example/page/privacy/?child=1")
                    }
                    val bundle = (options.buildExtras() ?: Bundle(1)).apply {
                        putInt("arch_activity_b_exit_anim", options.popExitAnim())
                        putInt("arch_activity_a_enter_anim", options.popEnterAnim())
                    }
                    val fragment = try {
                        ARouter.getInstance()
                            .build("/arch_core/web_page")
                            .with(bundle)
                            .withTransition(options.enterAnim(), options.exitAnim())
                            .navigation(activity, object : NavigationCallback {
                                override fun onLost(postcard: Postcard) {
                                    options.onFailure()
                                }

                                override fun onFound(postcard: Postcard) {
                                }

                                override fun onArrival(postcard: Postcard) {
                                    options.onSuccess()
                                }

                                override fun onInterrupt(postcard: Postcard) {
                                }
                            }) as? SupportFragment
                    } catch (e: Exception) {
                        options.onFailure()
                        null
                    }

                    if (fragment != null) {
                        fragment.arguments?.apply {
                            putBoolean("arch_start_fragment", true)
                            remove("arch_activity_b_exit_anim")
                            remove("arch_activity_a_enter_anim")
                        }
                        activity.extraTransaction().apply {
                            if (options.hasCustomAnim()) {
                                setCustomAnimations(
                                        options.enterAnim(),
                                        options.exitAnim(),
                                        options.popExitAnim(),
                                        options.popEnterAnim()
                                )
                            }
                            start(fragment, ISupportFragment.SINGLETOP)
                        }
                        options.onSuccess()
                    }
                }
        }
        // The description is set in code rather than in the layout, and its last numbered sentence
        // contains all three link labels.
        val textView = findViewById<TextView>(R.id.descTv)
        textView.text =  "感谢您使用高考笔记，我们非常重视您的个人信息和隐私保护，特向您说明如下：\n" +
                "1. 在您使用服务前，我们会收集并使用到您的个人信息；\n" +
                "2. 我们会严格按照政策要求保护您的个人信息；\n" +
                "3. 未经您的许可，我们不会向任何第三方披露您的个人信息；\n" +
                "4. 请您特别关注协议中隐私政策的更新；\n" +
                "5. 点击“同意授权”，即表示您已阅读并同意《用户使用协议》、《隐私权政策》及《儿童隐私政策》"
        // Runs after the text is assigned, so the three labels are present in the TextView when
        // the links are applied.
        applyLinks(textView, protocolLink, privacyLink, childPrivacyLink)
        val btnAgree = findViewById<MaterialButton>(R.id.agreeBtn)
        // The callback runs before dismiss, so the caller's code executes while the dialog is
        // still showing.
        btnAgree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onAgree()
                dismiss()
            }

        })

        // Declining mirrors agreeing: onDisAgree runs, then the dialog is dismissed, and anything
        // that should follow a refusal is left to the caller.
        findViewById<TextView>(R.id.disagreeTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onDisAgree()
                dismiss()
            }

        })
    }
}
