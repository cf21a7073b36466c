/*
 * Horizontal footer that stores color ids from setPrimaryColorsId. It converts them to colors for
 * setPrimaryColors on that call and again whenever A_ runs.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import skin.support.e.a.d_2
import skin.support.widget.c_2
import skin.support.widget.g

class MaterialHorizontalFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : me.zephyr.arch.widget.refresh.footer.MaterialHorizontalFooter(context, attrs, defStyleAttr), g {
    private var colors: IntArray? = null

    /**
     * Returns this for chaining; the declared type is the footer package's MaterialFooter.
     */
    override fun setPrimaryColorsId(@ColorRes vararg colorsRes: Int): me.zephyr.arch.widget.refresh.footer.MaterialFooter {
        colors = colorsRes
        applyColors()
        return this
    }

    override fun A_() {
        applyColors()
    }

    private fun applyColors() {
        // A null or empty list is skipped. Each id gives one color, via ContextCompat.getColor
        // when c_2.b returns 0, otherwise via d_2.c.
        colors?.takeIf { it.isNotEmpty() }?.run {
            setPrimaryColors(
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
}
