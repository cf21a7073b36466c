/*
 * Extends the skinnable toolbar to keep the resource ids of its background and title text color
 * and to expose them through ToolbarThemeTarget. The title color id is resolved to a
 * ColorStateList and used to tint both the title and the navigation icon. This happens once at
 * construction and again after each base-class applySkin.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet

import me.zephyr.arch.app.internal.ToolbarTintHelper
import me.zephyr.arch.skin.res.SkinDefaultStyles
import me.zephyr.arch.skin.res.SkinStyleable
import me.zephyr.arch.widget.ToolbarThemeTarget

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatHelper
import skin.support.widget.SkinCompatToolbar

class Toolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = SkinDefaultStyles.toolbarStyle
) : SkinCompatToolbar(context, attrs, defStyleAttr), ToolbarThemeTarget {

    private var backgroundResId = 0
    private var titleTextColorResId = 0

    init {
        val backgroundArray = context.obtainStyledAttributes(
            attrs,
            SkinStyleable.backgroundHelperStyleable,
            defStyleAttr,
            0
        )
        // The background id stays 0 when the attribute is absent.
        if (backgroundArray.hasValue(SkinStyleable.backgroundAttr)) {
            backgroundResId = backgroundArray.getResourceId(SkinStyleable.backgroundAttr, 0)
        }
        backgroundArray.recycle()

        val toolbarArray = context.obtainStyledAttributes(
            attrs,
            SkinStyleable.toolbarStyleable,
            defStyleAttr,
            0
        )
        // An explicit title text color wins; otherwise the textColor of the title text appearance
        // is used, and with neither the id stays 0. The array is recycled in both branches before
        // any second array is obtained.
        if (toolbarArray.hasValue(SkinStyleable.titleTextColorAttr)) {
            titleTextColorResId = toolbarArray.getResourceId(SkinStyleable.titleTextColorAttr, 0)
            toolbarArray.recycle()
        } else {
            val ta = toolbarArray.getResourceId(SkinStyleable.titleTextAppearanceAttr, 0)
            toolbarArray.recycle()
            if (ta != 0) {
                val taArray = context.obtainStyledAttributes(
                    ta,
                    SkinStyleable.skinTextAppearanceStyleable
                )
                titleTextColorResId = taArray.getResourceId(SkinStyleable.textColorAttr, 0)
                taArray.recycle()
            }
        }
        applyTitleTextColor()
    }

    override fun getTitleTextColorResId(): Int = titleTextColorResId

    override fun getBackgroundResId(): Int = backgroundResId

    private fun applyTitleTextColor() {
        titleTextColorResId = SkinCompatHelper.checkResourceId(titleTextColorResId)
        if (titleTextColorResId != 0) {
            val color = SkinCompatResources.getColorStateList(context, titleTextColorResId)
            ToolbarTintHelper.tintTitle(this, color)
            ToolbarTintHelper.tintNavigation(this, color)
        }
    }

    override fun applySkin() {
        // The base class applies its skin first, so the title and navigation tint from this class
        // is set last.
        super.applySkin()
        applyTitleTextColor()
    }
}
