package me.zephyr.arch.widget.state

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * The states of one view: a loading view laid over it, or its content. Empty and error show the
 * content as it is. A state shown before the view is bound applies once it is.
 */
class StatusView {
    private var loadingView: View? = null
    private var loading = false

    /** Binds to the anchor, else to the view with the id; showOnBind starts in loading. */
    fun bind(activity: Activity, id: Int, anchor: View?, showOnBind: Boolean, callback: StateCallback?) {
        bind(anchor ?: activity.findViewById(id), showOnBind, callback)
    }

    fun bind(fragment: Fragment, id: Int, anchor: View?, showOnBind: Boolean, callback: StateCallback?) {
        bind(anchor ?: fragment.view?.findViewById(id), showOnBind, callback)
    }

    private fun bind(target: View?, showOnBind: Boolean, callback: StateCallback?) {
        val container = target as? ViewGroup ?: return
        val overlay = FrameLayout(container.context).apply {
            isClickable = true
            setBackgroundColor(0xFFFFFFFF.toInt())
            addView(ProgressBar(context), FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            visibility = if (loading) View.VISIBLE else View.GONE
        }
        container.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        loadingView = overlay
        if (showOnBind) {
            showLoading(callback)
        }
    }

    fun showLoading(callback: StateCallback? = null) {
        loading = true
        loadingView?.visibility = View.VISIBLE
        callback?.onStateShown(LOADING)
    }

    fun showContent() {
        loading = false
        loadingView?.visibility = View.GONE
    }

    fun showEmpty(callback: StateCallback? = null) {
        showContent()
        callback?.onStateShown(EMPTY)
    }

    fun showError(callback: StateCallback? = null) {
        showContent()
        callback?.onStateShown(ERROR)
    }

    companion object {
        const val LOADING = "loading"
        const val EMPTY = "empty"
        const val ERROR = "error"
    }
}
