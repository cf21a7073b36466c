/*
 * Switches a screen's status view between loading, content, empty and error states, for either a
 * fragment or an activity, and binds that view when the host is created. The constructor registers
 * the manager as a lifecycle observer. On ON_CREATE it binds the StatusView at once for an
 * activity, or for a fragment each time a new view lifecycle owner appears. For fragments,
 * content, empty and error requests go through the fragment's FragmentLifecycleHub. They apply at
 * once if the hub is attached; otherwise they wait as one-shot callbacks that run on
 * onFragmentReady.
 */
package me.zephyr.arch.widget.state

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import me.zephyr.arch.config.ArchConstants
import me.zephyr.arch.app.ArchFragment
import me.zephyr.arch.host.FragmentHost
import me.zephyr.arch.host.lifecycle.FragmentCallback
import me.zephyr.arch.host.lifecycle.FragmentLifecycleHub

open class StatusManager(
    val fragment: Fragment? = null,
    val activity: FragmentActivity? = null,
    private val bindOnCreate: Boolean = true,
    private val stateId: Int = ArchConstants.STATE_VIEW_ID,
    private val anchorView: View? = null,
    private val showOnBind: Boolean = false,
    private val callback: StateCallback? = null
) : LifecycleObserver {

    /**
     * Shared by every show method, both bindView overloads and the ready callbacks, which reach it
     * through their manager reference.
     */
    protected val statusView = StatusView()
    /**
     * Set in onCreate only for a fragment with bindOnCreate, and cleared by
     * FragmentViewLifecycleObserver so the forever-observer is removed at most once.
     */
    private var observer: Observer<LifecycleOwner>? = null

    init {
        registerLifecycle()
    }

    open fun showLoading(callback: StateCallback? = null) {
        // Unlike the other show methods, loading is applied at once for fragments too, without
        // waiting for the hub to be attached.
        statusView.showLoading(callback)
    }

    open fun showContent() {
        if (this.activity != null) {
            statusView.showContent()
        } else {
            val fragment = this.fragment
            // If the fragment is not a FragmentHost or has no FragmentLifecycleHub, the request
            // has no effect.
            if (fragment is FragmentHost) {
                val hub = (fragment as ArchFragment).hubs().find(FragmentLifecycleHub::class.java)
                if (hub != null) {
                    if (hub.isAttached) {
                        statusView.showContent()
                    } else {
                        // A call made before the hub attaches is kept, not lost: the callback
                        // shows content once onFragmentReady fires.
                        hub.addCallback(ContentReadyCallback(hub, this))
                    }
                }
            }
        }
    }

    open fun showEmpty(callback: StateCallback? = null) {
        if (this.activity != null) {
            statusView.showEmpty(callback)
        } else {
            val fragment = this.fragment
            if (fragment is FragmentHost) {
                val hub = (fragment as ArchFragment).hubs().find(FragmentLifecycleHub::class.java)
                if (hub != null) {
                    if (hub.isAttached) {
                        statusView.showEmpty(callback)
                    } else {
                        // Same deferral as showContent, carrying the caller's callback into the
                        // later showEmpty.
                        hub.addCallback(EmptyReadyCallback(hub, this, callback))
                    }
                }
            }
        }
    }

    open fun showError(callback: StateCallback?) {
        if (this.activity != null) {
            statusView.showError(callback)
        } else {
            val fragment = this.fragment
            if (fragment is FragmentHost) {
                val hub = (fragment as ArchFragment).hubs().find(FragmentLifecycleHub::class.java)
                if (hub != null) {
                    if (hub.isAttached) {
                        statusView.showError(callback)
                    } else {
                        // Same deferral as showContent, carrying the caller's callback into the
                        // later showError.
                        hub.addCallback(ErrorReadyCallback(hub, this, callback))
                    }
                }
            }
        }
    }

    private fun registerLifecycle() {
        // addObserver returns Unit, so the elvis branch runs only when fragment is null; a
        // fragment wins if both are given.
        fragment?.lifecycle?.addObserver(this)
                ?: activity?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // With bindOnCreate false nothing is bound here, so the caller must call bindView itself
        // before the show methods have a view to act on.
        if (bindOnCreate) {
            if (fragment != null) {
                // A null owner means the fragment view was destroyed, so there is nothing to bind.
                // Each non-null owner binds the new view, until the fragment itself is destroyed.
                observer = object : Observer<LifecycleOwner> {
                    override fun onChanged(owner: LifecycleOwner?) {
                        if (owner != null) {
                            // bind on fragment's view
                            bindView(fragment)
                        }
                    }
                }
                // observeForever is not tied to any lifecycle, so it must be removed by hand in
                // FragmentViewLifecycleObserver.onDestroy, on the fragment's own ON_DESTROY.
                fragment.viewLifecycleOwnerLiveData.observeForever(observer as Observer<LifecycleOwner>)
                fragment.lifecycle.addObserver(FragmentViewLifecycleObserver())
            } else if (activity != null) {
                // The activity is bound once here, with the constructor's values as defaults.
                bindView(activity)
            }
        }
    }

    /**
     * bind a activity, onCreate called
     */
    fun bindView(
        activity: Activity,
        id: Int = this.stateId,
        anchor: View? = this.anchorView,
        showOnBind: Boolean = this.showOnBind,
        callback: StateCallback? = this.callback
    ) {
        // Each parameter defaults to the matching constructor value, so onCreate's call uses
        // those, while explicit arguments override them for this bind only.
        statusView.bind(activity, id, anchor, showOnBind, callback)
    }

    /**
     * bind a fragment, onCreateView called, only valid on the same lifecycle manager
     *
     * @see FragmentViewLifecycleObserver.onDestroy
     */
    fun bindView(
        fragment: Fragment,
        id: Int = this.stateId,
        anchor: View? = this.anchorView,
        showOnBind: Boolean = this.showOnBind,
        callback: StateCallback? = this.callback
    ) {
        // Called again for every new non-null view lifecycle owner, so each view the fragment
        // creates is bound afresh.
        statusView.bind(fragment, id, anchor, showOnBind, callback)
    }

    /**
     * Added on the fragment's own lifecycle, not the view's, so the forever-observer is removed
     * only when the fragment is destroyed, not each time its view is.
     */
    inner class FragmentViewLifecycleObserver : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            if (observer != null) {
                val o = observer
                // Cleared before removal so a repeated ON_DESTROY finds null and skips.
                observer = null
                fragment?.viewLifecycleOwnerLiveData?.removeObserver(o as Observer<LifecycleOwner>)
            }
        }
    }

    internal class ContentReadyCallback(
        private val hub: FragmentLifecycleHub,
        private val manager: StatusManager
    ) : FragmentCallback {
        override fun onFragmentReady(fragment: ArchFragment, arguments: Bundle?) {
            // Removed first, so the state is applied once even if the hub reports readiness again.
            hub.removeCallback(this)
            manager.statusView.showContent()
        }
    }

    internal class EmptyReadyCallback(
        private val hub: FragmentLifecycleHub,
        private val manager: StatusManager,
        private val callback: StateCallback?
    ) : FragmentCallback {
        override fun onFragmentReady(fragment: ArchFragment, arguments: Bundle?) {
            hub.removeCallback(this)
            manager.statusView.showEmpty(callback)
        }
    }

    internal class ErrorReadyCallback(
        private val hub: FragmentLifecycleHub,
        private val manager: StatusManager,
        private val callback: StateCallback?
    ) : FragmentCallback {
        override fun onFragmentReady(fragment: ArchFragment, arguments: Bundle?) {
            hub.removeCallback(this)
            manager.statusView.showError(callback)
        }
    }
}
