/*
 * Gives each fragment its own ComponentRegistry of hubs and drives them from fragment callbacks.
 * Creating the view marks the FragmentLifecycleHub ready, and destroying it marks the hub gone.
 * Resume, pause and hide changes feed one visibility flag, and each change of that flag goes to
 * the VisibilityComponent.
 */
package me.zephyr.arch.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import me.yokeyword.fragmentation.SupportFragment
import me.zephyr.arch.host.FragmentHost
import me.zephyr.arch.host.component.VisibilityComponent
import me.zephyr.arch.host.lifecycle.FragmentLifecycleHub

/**
 * Base of the app's fragments: its view is the layout of getLayoutId(), and hubs() holds its
 * FragmentLifecycleHub and VisibilityComponent. It is visible to the user while resumed and not
 * hidden.
 */
abstract class ArchFragment : SupportFragment(), FragmentHost {
    /**
     * Both hubs are registered here at construction, so the find(...)!! calls below find them.
     */
    private val hubs = ComponentRegistry().apply {
        register(FragmentLifecycleHub::class.java, FragmentLifecycleHub())
        register(VisibilityComponent::class.java, VisibilityComponent())
    }
    private var supportVisible = false

    abstract fun getLayoutId(): Int

    fun hubs(): ComponentRegistry = hubs

    override fun isSupportVisible() = supportVisible

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ready fires after super, so callbacks get the created view along with the fragment's
        // arguments.
        hubs.find(FragmentLifecycleHub::class.java)!!.dispatchReady(this)
    }

    override fun onDestroyView() {
        // The hub is marked gone before super tears the view down.
        hubs.find(FragmentLifecycleHub::class.java)!!.dispatchGone()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A fragment that resumes while hidden stays invisible.
        updateVisibility(!isHidden)
    }

    override fun onPause() {
        super.onPause()
        updateVisibility(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Shown while paused gives false, and only shown and resumed gives true.
        updateVisibility(!hidden && isResumed)
    }

    private fun updateVisibility(visible: Boolean) {
        // Only real changes dispatch, so repeated resumes or hides don't notify listeners twice.
        if (visible != supportVisible) {
            supportVisible = visible
            hubs.find(VisibilityComponent::class.java)!!.dispatch(this, visible)
        }
    }
}
