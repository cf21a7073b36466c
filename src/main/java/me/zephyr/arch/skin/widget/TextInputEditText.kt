/*
 * Adds skin support to the material text input field by handing background and text attributes to
 * the skin library helpers, which load ids from attributes in init and resolve them again in
 * applySkin. Each setter that changes a background, text appearance or compound drawable calls
 * super first and then informs the matching helper, so the next skin change uses the new resource.
 * getHint also reads the hint by reflection on some devices.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView

import java.util.Locale

import me.zephyr.arch.skin.res.SkinDefaultStyles

import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextHelper

class TextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = SkinDefaultStyles.textInputEditTextStyle
) : com.google.android.material.textfield.TextInputEditText(context, attrs, defStyleAttr), SkinCompatSupportable {

    private val backgroundHelper: SkinCompatBackgroundHelper? = SkinCompatBackgroundHelper(this)
    private val textHelper: SkinCompatTextHelper? = SkinCompatTextHelper.create(this)

    /**
     * Exposes the text color id held by the text helper, or 0 when there is no helper.
     */
    val textColorResId: Int
        get() = textHelper?.textColorResId ?: 0

    init {
        backgroundHelper?.loadFromAttributes(attrs, defStyleAttr)
        textHelper?.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundHelper?.onSetBackgroundResource(resId)
    }

    override fun setTextAppearance(resId: Int) {
        // Routed through the two-argument overload so the text helper also records the new
        // appearance.
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        textHelper?.onSetTextAppearance(context, resId)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        start: Int,
        top: Int,
        end: Int,
        bottom: Int
    ) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        textHelper?.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        textHelper?.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun applySkin() {
        backgroundHelper?.applySkin()
        textHelper?.applySkin()
    }

    override fun getHint(): CharSequence? {
        val manufacturer = Build.MANUFACTURER.uppercase(Locale.getDefault())
        // Meizu devices below API 28 read the hint straight from TextView's field.
        if (manufacturer.contains("MEIZU") && Build.VERSION.SDK_INT < 28) {
            // Any exception from the reflective read, such as a missing field, falls back to the
            // normal getter.
            return try {
                getSuperHintHack()
            } catch (e: Exception) {
                super.getHint()
            }
        }
        return super.getHint()
    }

    @Throws(NoSuchFieldException::class, IllegalAccessException::class)
    private fun getSuperHintHack(): CharSequence? {
        val textViewClass = TextView::class.java
        val field = textViewClass.getDeclaredField("mHint")
        field.isAccessible = true
        // The field value is returned only when it is a CharSequence; anything else, including
        // null, gives null.
        val hintValue = field[this]
        return if (hintValue is CharSequence) hintValue else null
    }
}
