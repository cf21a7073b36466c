/*
 * Adds skin support to the material tab layout by recording the resource ids of its background,
 * indicator color, tab text color and selected text color, then resolving them through
 * SkinCompatResources in applySkin. The init block reads the ids once and calls applySkin, and
 * every later call resolves the same ids again against the current skin.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet

import me.zephyr.arch.skin.res.SkinDefaultValues
import me.zephyr.arch.skin.res.SkinStyleable

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatHelper
import skin.support.widget.SkinCompatSupportable

class TabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.google.android.material.tabs.TabLayout(context, attrs, defStyleAttr), SkinCompatSupportable {

    private val backgroundHelper = SkinCompatBackgroundHelper(this)

    private var tabIndicatorColorResId = 0
    private var tabTextColorResId = 0
    private var tabSelectedTextColorResId = 0

    init {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        val a = context.obtainStyledAttributes(
            attrs,
            SkinStyleable.tabLayoutStyleable,
            defStyleAttr,
            0
        )
        tabIndicatorColorResId = a.getResourceId(SkinStyleable.tabIndicatorColorAttr, 0)
        // The text color starts from the tab text appearance, or from a default appearance when
        // none is set; an explicit tabTextColor attribute read afterwards overrides it.
        val taResourceId = a.getResourceId(
            SkinStyleable.tabTextAppearanceAttr,
            SkinDefaultValues.textAppearanceDefault
        )
        val ta = context.obtainStyledAttributes(
            taResourceId,
            SkinStyleable.skinTextAppearanceStyleable
        )
        try {
            tabTextColorResId = ta.getResourceId(SkinStyleable.textColorAttr, 0)
        } finally {
            ta.recycle()
        }
        if (a.hasValue(SkinStyleable.tabTextColorAttr)) {
            tabTextColorResId = a.getResourceId(SkinStyleable.tabTextColorAttr, 0)
        }
        if (a.hasValue(SkinStyleable.tabSelectedTextColorAttr)) {
            tabSelectedTextColorResId = a.getResourceId(SkinStyleable.tabSelectedTextColorAttr, 0)
        }
        a.recycle()

        applySkin()
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
        // Each id is passed through checkResourceId before use, and a zero result skips that color
        // so the view keeps its current one.
        tabIndicatorColorResId = SkinCompatHelper.checkResourceId(tabIndicatorColorResId)
        if (tabIndicatorColorResId != 0) {
            setSelectedTabIndicatorColor(SkinCompatResources.getColor(context, tabIndicatorColorResId))
        }
        tabTextColorResId = SkinCompatHelper.checkResourceId(tabTextColorResId)
        if (tabTextColorResId != 0) {
            tabTextColors = SkinCompatResources.getColorStateList(context, tabTextColorResId)
        }
        // This runs after tabTextColors is set, so the selected color is paired with the skinned
        // normal list, whose default color becomes the unselected color; nothing happens if no
        // text colors exist yet.
        tabSelectedTextColorResId = SkinCompatHelper.checkResourceId(tabSelectedTextColorResId)
        if (tabSelectedTextColorResId != 0) {
            val selectedTextColor = SkinCompatResources.getColor(context, tabSelectedTextColorResId)
            tabTextColors?.let { normal ->
                setTabTextColors(normal.defaultColor, selectedTextColor)
            }
        }
    }
}
