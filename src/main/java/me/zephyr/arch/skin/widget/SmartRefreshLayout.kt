/*
 * Makes the refresh layout usable where a skinnable view is expected; both constructors forward to
 * the base class, and skin changes alter nothing.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet

import skin.support.widget.SkinCompatSupportable

class SmartRefreshLayout : com.scwang.smartrefresh.layout.SmartRefreshLayout, SkinCompatSupportable {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun applySkin() {
        // Nothing to apply.
    }
}
