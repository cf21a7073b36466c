/*
 * Header that remembers progress color ids and one circle color id. It converts them in
 * applyColors and applyColor when they are set, and again, in that order, in A_.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import skin.support.e.a.d_2
import skin.support.widget.c_2
import skin.support.widget.g

class MaterialHeader : me.zephyr.arch.widget.refresh.header.MaterialHeader, g {
    private var colors: IntArray? = null
    private var colorRes = 0

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun setProgressColorRes(@ColorRes vararg colorsRes: Int): me.zephyr.arch.widget.refresh.header.MaterialHeader {
        colors = colorsRes
        applyColors()
        return this
    }

    override fun setCircleColorRes(@ColorRes colorResId: Int): me.zephyr.arch.widget.refresh.header.MaterialHeader {
        colorRes = colorResId
        applyColor()
        return this
    }

    override fun A_() {
        applyColors()
        applyColor()
    }

    private fun applyColors() {
        // A null or empty list does nothing. Each id becomes one color, from
        // ContextCompat.getColor if c_2.b gives 0, otherwise from d_2.c with the unchanged id.
        colors?.takeIf { it.isNotEmpty() }?.run {
            setProgressColors(
                *map {
                    if (c_2.b(it) == 0) ContextCompat.getColor(
                        context,
                        it
                    ) else d_2.c(
                        context,
                        it
                    )
                }.toIntArray()
            )
        }
    }

    /**
     * Before setCircleColorRes is called colorRes is 0, and the circle color is left as it is.
     */
    private fun applyColor() {
        if (colorRes == 0) {
            return
        }
        val checkedRes = c_2.b(colorRes)
        // Unlike applyColors, the d_2.c branch gets checkedRes, while the fallback uses the
        // original colorRes. colorRes itself is never overwritten, so A_ always starts again from
        // the caller's id.
        val color = if (checkedRes == 0) ContextCompat.getColor(
            context,
            colorRes
        ) else d_2.c(context, checkedRes)
        setCircleColor(
            color
        )
    }
}
