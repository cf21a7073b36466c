/*
 * A MaterialFooter variant that shows only the circle, made larger at 35dp instead of 24dp, and
 * keeps the status text hidden.
 */
package me.zephyr.arch.widget.refresh.footer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.landatro.util.view.DimensionUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

open class MaterialHorizontalFooter @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialFooter(context, set, defStyleAttr) {

    init {
        loadingTv.visibility = View.GONE
        setSize(DimensionUtils.dp2px(this, 35f))
    }

    /**
     * The parent sets the text's visibility on state and no-data changes, so each override calls
     * super first and then hides the text again.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        super.onStateChanged(refreshLayout, oldState, newState)
        loadingTv.visibility = View.GONE
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        super.setNoMoreData(noMoreData)
        loadingTv.visibility = View.GONE
        return false
    }

    companion object
}
