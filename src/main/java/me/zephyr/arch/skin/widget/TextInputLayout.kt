/*
 * Extends the skinnable material text input layout so the password visibility toggle tint also
 * follows the skin. The tint id is read once in init, with the default text input style as
 * fallback. It is applied then, and on each applySkin call after the base class has applied its
 * own skin.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet

import me.zephyr.arch.skin.res.SkinDefaultValues
import me.zephyr.arch.skin.res.SkinStyleable

import skin.support.content.res.SkinCompatResources
import skin.support.design.widget.SkinMaterialTextInputLayout
import skin.support.widget.SkinCompatHelper

class TextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.textInputStyle
) : SkinMaterialTextInputLayout(context, attrs, defStyleAttr) {

    private var passwordToggleTintResId = 0

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            SkinStyleable.textInputLayoutStyleable,
            defStyleAttr,
            SkinDefaultValues.textInputLayoutDefaultStyle
        )
        passwordToggleTintResId = a.getResourceId(SkinStyleable.passwordToggleTintAttr, 0)
        a.recycle()
        applyPasswordToggleTint()
    }

    private fun applyPasswordToggleTint() {
        // A zero id after checkResourceId leaves the toggle tint as it is.
        passwordToggleTintResId = SkinCompatHelper.checkResourceId(passwordToggleTintResId)
        if (passwordToggleTintResId != 0) {
            setPasswordVisibilityToggleTintList(SkinCompatResources.getColorStateList(context, passwordToggleTintResId))
        }
    }

    override fun applySkin() {
        super.applySkin()
        applyPasswordToggleTint()
    }
}
