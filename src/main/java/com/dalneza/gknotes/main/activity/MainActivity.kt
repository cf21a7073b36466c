/*
 * Hosts the app's main screen. On creation it reports app start on a background thread. If no
 * fragment with the root tag exists yet, it builds the "/main/main_f" fragment through ARouter,
 * marks it as the start fragment and loads it as the root of the arch fragment container. Exit
 * requests are answered with a dialog whose two choices either exit the app or open its app-market
 * listing.
 */
package com.dalneza.gknotes.main.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.github.landatro.utils.activity.ActivityStack
import com.github.landatro.utils.activity.ActivityStatus
import com.dalneza.base.stat.StatAgent
import com.dalneza.gknotes.main.R
import com.dalneza.gknotes.main.widget.ExitDialog
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportHelper
import me.zephyr.arch.R as ArchR
import me.zephyr.arch.activity.BaseActivity
import me.zephyr.arch.widget.toast.ToastHelper
import kotlin.concurrent.thread

@Route(path = "/main/main")
class MainActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stat call runs on a new plain thread so onCreate never waits on it, and nothing uses
        // its result.
        thread {
            StatAgent.onAppStart()
        }

        val container = ArchR.id.arch_fragment_container

        if (!ActivityStatus.isInvalid(this@MainActivity)) {

            // The tag becomes "arch_root_fragment_/main/main_f". The same value is used both for
            // the lookup and for setTag, so the two must stay identical or a second root would be
            // loaded.
            val stackTag = "arch_root_fragment_" + "/main/main_f"

            var f = SupportHelper.findFragment<ISupportFragment>(supportFragmentManager, stackTag)
            if (f == null) {
                // 首页属于是 StartFragment
                val extras = Bundle().apply {
                    putBoolean("arch_start_fragment", true)
                }

                // The `as?` cast yields null when navigation returns nothing or something that is
                // not an ISupportFragment; the let below then loads nothing.
                f = ARouter.getInstance().build("/main/main_f")
                        .with(extras)
                        .navigation() as? ISupportFragment

                f?.let {
                    // Per Fragmentation's signature, the root is not added to the back stack and
                    // is loaded without animation.
                    extraTransaction().setTag(stackTag).loadRootFragment(container, it, false, false)
                }
            }
        }
    }


    override fun onExitRequested(): Boolean {

        // The first callback exits every activity via ActivityStack, and the second records
        // "exit_dialog" and opens the market. True is returned whether or not the user picks
        // anything.
        ExitDialog(this).showWithCallbacks({
            ActivityStack.exit()
        }, {
            StatAgent.onEvent("exit_dialog")
            openAppMarket()
        })
        return true
    }

    private fun openAppMarket() {
        try {
            val uri = Uri.parse("market://details?id=${packageName}")
            val market = Intent(Intent.ACTION_VIEW, uri)
            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(market)
        } catch (e: Exception) {
            ToastHelper.show(text = "您的手机没有安装Android应用市场")
        }
    }

}
