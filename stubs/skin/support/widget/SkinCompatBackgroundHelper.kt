/*
 * Stand-in for the skin library (skin.support): see SkinCompatSupportable.
 */
package skin.support.widget

import android.util.AttributeSet
import android.view.View
import skin.support.content.res.SkinCompatResources

/** Keeps a view's background resource so that applySkin() can set it again from the skin. */
class SkinCompatBackgroundHelper(private val view: View) {
    private var backgroundResId = SkinCompatHelper.INVALID_ID

    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val a = view.context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.background), defStyleAttr, 0)
        backgroundResId = a.getResourceId(0, SkinCompatHelper.INVALID_ID)
        a.recycle()
    }

    fun applySkin() {
        val resId = SkinCompatHelper.checkResourceId(backgroundResId)
        if (resId != SkinCompatHelper.INVALID_ID) {
            view.background = SkinCompatResources.getDrawable(view.context, resId)
        }
    }
}
