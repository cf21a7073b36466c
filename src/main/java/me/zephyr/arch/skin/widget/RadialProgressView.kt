/*
 * Adds skin support to the radial progress view by remembering the resource id of its progress
 * color and resolving it again through SkinColorResolver whenever the skin is applied. The id
 * comes from the layout attribute at construction and is replaced by each setProgressColorRes
 * call.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet

import me.zephyr.arch.res.RadialProgressStyleable
import me.zephyr.arch.skin.SkinColorResolver

import skin.support.widget.SkinCompatSupportable

class RadialProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : me.zephyr.arch.widget.progress.RadialProgressView(context, attrs, defStyleAttr), SkinCompatSupportable {

    private var progressColorResId = 0

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            RadialProgressStyleable.radialProgressViewStyleable,
            defStyleAttr,
            0
        )
        progressColorResId = a.getResourceId(RadialProgressStyleable.progressColorAttr, 0)
        a.recycle()
        applySkin()
    }

    override fun setProgressColorRes(colorRes: Int) {
        super.setProgressColorRes(colorRes)
        // The id is stored after super so the next applySkin resolves this id; a zero id leaves
        // the color as it is.
        progressColorResId = colorRes
        applySkin()
    }

    override fun applySkin() {
        if (progressColorResId != 0) {
            progressColor = SkinColorResolver.resolveColor(context, progressColorResId)
        }
    }
}
