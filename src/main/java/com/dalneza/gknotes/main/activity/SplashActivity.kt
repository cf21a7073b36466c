/*
 * Gates app start on the user agreement, then initializes the SDK and routes to "/main/main".
 * onCreate runs the optional InternalModule splash hooks. It then proceeds at once when agreement
 * is already stored, or after 800 ms shows the agreement dialog, whose accept path runs the same
 * initSdk and proceedAfterInit sequence. proceedAfterInit starts channel sync, applies channel
 * config, and then either navigates after 2 s or shows a splash ad whose callbacks schedule the
 * navigation. agreedBefore is the state that separates a returning user from one who has just
 * agreed.
 */
package com.dalneza.gknotes.main.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.github.landatro.utils.activity.ActivityStack
import com.github.landatro.utils.activity.ActivityStatus
import com.dalneza.base.center.CenterHolder
import com.dalneza.base.stat.StatAgent
import com.dalneza.gknotes.main.R
import com.dalneza.gknotes.main.center.ChannelCenter
import com.dalneza.gknotes.main.data.ChannelStore
import com.dalneza.gknotes.main.data.MainPref
import com.dalneza.gknotes.main.data.repository.ChannelConfigRepository
import com.dalneza.gknotes.main.widget.UserAgreementDialog
import me.yokeyword.fragmentation.ISupportActivity
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportFragment
import me.zephyr.arch.activity.BaseActivity
import me.zephyr.arch.ad.SplashAD
import me.zephyr.arch.app.AppManager
import me.zephyr.arch.app.RouteOptions
import me.zephyr.arch.app.internal.InternalModule
import kotlin.concurrent.thread

class SplashActivity : BaseActivity() {

    /**
     * Set true only when agreement was already stored at launch. It stays false on the dialog
     * path, so a user who agrees now skips the ad.
     */
    private var agreedBefore = false

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no InternalModule is registered, lifecycle is null and all three hooks are skipped.
        val lifecycle = componentRegistry().find(InternalModule::class.java)?.splashLifecycle()

        lifecycle?.beforeSplash()
        lifecycle?.onSplash()
        lifecycle?.afterSplash()
        when {
            MainPref.userAgreeProtocol -> {
                agreedBefore = true
                initSdk()
                proceedAfterInit()
            }
            else -> {
                // Declining the dialog clears the stored agreement and exits the whole app.
                launchDelayed(delayMillis = 800L) {
                    showAgreementDialog()
                }
            }
        }
    }

    override fun onAfterCreate() {
        // 不执行基类的默认处理
    }

    /**
     * If the route returns a SupportFragment, it is started inside this activity. Otherwise only
     * the ARouter callback reports success or failure to the options.
     */
    private fun navigateToMainDelayed(period: Long) {
        launchDelayed(delayMillis = period) {
            // If ActivityStatus.isInvalid is true or the check fails, the delayed call does
            // nothing.
            if (!ActivityStatus.isInvalid(this) && this is ISupportActivity) {
                val options = RouteOptions()
                options.applyDefaults()
                // finish() is only registered here, so whether the splash closes depends on
                // RouteOptions invoking it on arrival.
                options.onArrived {
                    finish()
                }
                // When buildExtras returns null, a fresh Bundle takes the two pop animation ids
                // instead.
                val extras = options.buildExtras() ?: Bundle(1)
                extras.putInt("arch_activity_b_exit_anim", options.popExitAnim())
                extras.putInt("arch_activity_a_enter_anim", options.popEnterAnim())
                var fragment: SupportFragment? = null
                try {
                    fragment = ARouter.getInstance().build("/main/main")
                            .with(extras)
                            .withTransition(options.enterAnim(), options.exitAnim())
                            .navigation(this, object : NavigationCallback {
                                override fun onLost(postcard: Postcard?) {
                                    options.onFailure()
                                }

                                override fun onArrival(postcard: Postcard?) {
                                    options.onSuccess()
                                }

                                override fun onFound(postcard: Postcard?) {}

                                override fun onInterrupt(postcard: Postcard?) {}
                            }) as? SupportFragment
                } catch (e: Exception) {
                    options.onFailure()
                }
                if (fragment != null) {
                    // The start-fragment flag is added and the activity-only animation keys are
                    // removed again. When arguments is null, all three calls do nothing.
                    fragment.arguments?.putBoolean("arch_start_fragment", true)
                    fragment.arguments?.remove("arch_activity_b_exit_anim")
                    fragment.arguments?.remove("arch_activity_a_enter_anim")
                    val transaction = extraTransaction()
                    if (options.hasCustomAnim()) {
                        transaction.setCustomAnimations(options.enterAnim(), options.exitAnim(),
                                options.popExitAnim(), options.popEnterAnim())
                    }
                    // SINGLETOP reuses an existing instance of the same fragment on top instead of
                    // stacking a duplicate.
                    transaction.start(fragment, ISupportFragment.SINGLETOP)
                    options.onSuccess()
                }
            }
        }
    }

    private fun initSdk() {
        AppManager.initialize()
    }

    private fun proceedAfterInit() {
        initStatistics()
        loadChannelConfig()
        // With agreement stored and firstRun false, the ad is shown. On the first run or right
        // after agreeing, firstRun is cleared and navigation follows 2000 ms later.
        if (MainPref.firstRun || !agreedBefore) {
            MainPref.firstRun = false
            navigateToMainDelayed(2000L)
        } else {
            showSplashAd()
        }
    }

    private fun showSplashAd() {
        val splashAD = SplashAD(this).apply {
            // The ad hides the logo when shown. Dismissal navigates after 500 ms, and an error
            // navigates after 2000 ms.
            adContainer = this@SplashActivity.findViewById<FrameLayout>(R.id.adContainer)
            onPresent = {
                this@SplashActivity.findViewById<ImageView>(R.id.logoIv).visibility = View.INVISIBLE
            }
            onDismissed = {
                navigateToMainDelayed(500L)
            }
            onError = {
                navigateToMainDelayed(2000L)
            }
        }
        splashAD.fetchAndShow()
    }


    private fun initStatistics() {
        thread {
            // Sync runs on its own thread with a separate repository instance, independent of
            // loadChannelConfig.
            ChannelConfigRepository().sync()
        }
    }

    private fun loadChannelConfig() {
        val config = ChannelConfigRepository()
        // load(true) runs on the calling thread and is applied immediately. load(false) then runs
        // on a background thread and overwrites ChannelStore again.
        config.load(true)?.also {
            ChannelStore.update(it.resolve(applicationContext))
        }
        thread {
            val c = config.load(false)
            c?.also {
                ChannelStore.update(c.resolve(applicationContext))
                // Only a non-default config replaces the global center with a ChannelCenter.
                if (!c.isDefault()) {
                    CenterHolder.setCenter(ChannelCenter(it))
                }
            }
        }
    }


    private fun showAgreementDialog() {
        // Accepting stores the agreement and runs the same init path, but agreedBefore stays
        // false, so navigation is direct.
        UserAgreementDialog(this, {
            StatAgent.onAgreementAccepted()
            MainPref.userAgreeProtocol = true
            initSdk()
            proceedAfterInit()
        }, {
            MainPref.userAgreeProtocol = false
            ActivityStack.exit()
        }).apply {
            // Back and outside taps are disabled, so the dialog closes only through one of its two
            // buttons.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }.show()
    }

}
