/*
 * Image view whose tint comes from a resource id in its tint attribute. The id is passed through
 * c_2.b and loaded with d_2.d into ImageViewCompat.setImageTintList. A_ runs the base class's A_
 * before reapplying the tint.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.ImageViewCompat
import me.zephyr.arch.skin.R.SkinStyleable
import skin.support.e.a.d_2
import skin.support.widget.SkinCompatImageView
import skin.support.widget.c_2

class ImageView : SkinCompatImageView {
    private var tintRes = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val arr = context.obtainStyledAttributes(attrs, SkinStyleable.ImageView, defStyleAttr, 0)
        tintRes = arr.getResourceId(SkinStyleable.ImageView_tint, 0)
        arr.recycle()
        applyTint()
    }

    private fun applyTint() {
        // The field keeps c_2.b's result, so later calls feed that value back in. A result of 0
        // leaves the current tint unchanged.
        tintRes = c_2.b(tintRes)
        if (tintRes != 0) {
            val tint = d_2.d(context, tintRes)
            ImageViewCompat.setImageTintList(this, tint)
        }
    }

    override fun A_() {
        super.A_()
        applyTint()
    }
}
