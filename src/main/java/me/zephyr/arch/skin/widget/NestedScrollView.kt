/*
 * Nested scroll view that forwards its attributes, background resource ids and A_ calls to
 * skinHelper.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet
import skin.support.widget.a_2
import skin.support.widget.g

class NestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.core.widget.NestedScrollView(context, attrs, defStyleAttr), g {

    // Still null while the super constructor runs.
    private val skinHelper: a_2? = a_2(this)

    init {
        skinHelper?.a(attrs, defStyleAttr)
    }

    /**
     * The ?. skips forwarding for background calls made before skinHelper is assigned; the
     * superclass still applies those calls.
     */
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        skinHelper?.a(resId)
    }


    override fun A_() {
        skinHelper?.a()
    }
}
