/*
 * Footer that remembers the color resource ids given to setPrimaryColorsId. It converts them into
 * colors for setPrimaryColors, both on that call and whenever A_ runs.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import skin.support.e.a.d_2
import skin.support.widget.c_2
import skin.support.widget.g

class MaterialFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : me.zephyr.arch.widget.refresh.footer.MaterialFooter(context, attrs, defStyleAttr), g {

    private var colors: IntArray? = null

    override fun setPrimaryColorsId(@ColorRes vararg colorsRes: Int): me.zephyr.arch.widget.refresh.footer.MaterialFooter {
        colors = colorsRes
        applyColors()
        return this
    }

    override fun A_() {
        applyColors()
    }


    private fun applyColors() {
        // A null or empty list does nothing. Each id maps to one color, in order:
        // ContextCompat.getColor when c_2.b returns 0, otherwise d_2.c, both applied to the
        // original id.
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
