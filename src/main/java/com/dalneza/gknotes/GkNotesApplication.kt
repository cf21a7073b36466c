package com.dalneza.gknotes

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.chibatching.kotpref.Kotpref
import com.github.landatro.utils.activity.ActivityStack
import me.zephyr.arch.app.AppHolder

class GkNotesApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppHolder.init(this)
        Kotpref.init(this)
        registerActivityLifecycleCallbacks(ActivityStack)
        initRouter()
    }

    /**
     * ARouter finds its route tables by scanning dex files. Here they are handed over by name
     * before init: ARouter's own module (its interceptor and @Autowired services) and the app's.
     */
    private fun initRouter() {
        for (module in ROUTE_MODULES) {
            val root = Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$$module")
                    .getConstructor().newInstance() as IRouteRoot
            val groups = HashMap<String, Class<out IRouteGroup>>()
            root.loadInto(groups)
            groups.forEach { (name, group) ->
                LogisticsCenter.addRouteGroupDynamic(name, group.getConstructor().newInstance())
            }
        }
        ARouter.init(this)
    }

    companion object {
        private val ROUTE_MODULES = listOf("arouterapi", "gknotes")
    }
}
