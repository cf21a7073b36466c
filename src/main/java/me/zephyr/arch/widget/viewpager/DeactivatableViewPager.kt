/*
 * A ViewPager that ignores touch input until setPagingEnable(true) is called, since paging starts
 * disabled.
 */
package me.zephyr.arch.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class DeactivatableViewPager : ViewPager {

    private var pagingEnabled: Boolean = false

    fun setPagingEnable(enable: Boolean) {
        pagingEnabled = enable
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return pagingEnabled && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While disabled, this short-circuits to false without asking the pager, so it never
        // claims a drag and touches stay with its children.
        return pagingEnabled && super.onInterceptTouchEvent(ev)
    }
}
