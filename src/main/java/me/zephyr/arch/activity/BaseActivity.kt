package me.zephyr.arch.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import me.yokeyword.fragmentation.ExtraTransaction
import me.yokeyword.fragmentation.ISupportActivity
import me.yokeyword.fragmentation.ISupportFragment
import me.zephyr.arch.R
import me.zephyr.arch.app.AppManager
import me.zephyr.arch.app.ComponentRegistry
import me.zephyr.arch.app.internal.LifecycleHandler

/**
 * Base of the app's screens: sets the layout of getLayoutId(), hosts a fragment stack and asks
 * onExitRequested() before back leaves the root.
 */
abstract class BaseActivity : AppCompatActivity(), ISupportActivity {

    private val lifecycleHandler by lazy { LifecycleHandler(this) }

    /** The layout of the screen; the default one holds only R.id.fragment_container. */
    open fun getLayoutId(): Int = R.layout.arch_activity_base

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        onAfterCreate()
    }

    /** By default a toolbar in the layout becomes the action bar, and its back icon closes. */
    open fun onAfterCreate() {
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /** Runs the action on the main thread after the delay, unless this screen is destroyed first. */
    fun launchDelayed(delayMillis: Long, action: () -> Unit) {
        lifecycleHandler.postTask(true, delayMillis, action)
    }

    fun componentRegistry(): ComponentRegistry = AppManager.components

    override fun extraTransaction() = ExtraTransaction(supportFragmentManager)

    fun loadRootFragment(containerId: Int, fragment: ISupportFragment, addToBackStack: Boolean, allowAnimation: Boolean) {
        extraTransaction().loadRootFragment(containerId, fragment, addToBackStack, allowAnimation)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> findFragment(fragmentClass: Class<T>): T? =
        supportFragmentManager.findFragmentByTag(fragmentClass.name) as? T

    /** Back at the root of the stack; true when the screen handles it and stays. */
    open fun onExitRequested(): Boolean = false

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else if (!onExitRequested()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }
}
