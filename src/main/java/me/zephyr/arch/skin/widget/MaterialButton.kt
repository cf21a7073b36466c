/*
 * Material button that keeps resource ids for background tint, ripple and stroke color and applies
 * them in applySkinColors, alongside a background helper and a text helper. The constructor reads
 * the three ids, runs both helpers, then applies the colors. The background, text appearance and
 * compound drawable setters call the superclass first and then forward the same ids to the
 * matching helper. A_ reruns both helpers before applying the colors again.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.core.view.ViewCompat
import skin.support.e.a.d_2
import skin.support.widget.c_2
import skin.support.widget.g
import skin.support.widget.h

class MaterialButton : com.google.android.material.button.MaterialButton, g {
    private val textHelper = h.a(this)
    private val backgroundHelper = skin.support.widget.a_2(this)

    private var backgroundTintRes = 0
    private var rippleColorRes = 0
    private var strokeColorRes = 0

    constructor(context: Context) : this(context, null)

    /**
     * The two-argument constructor supplies com.google.android.material.a_2.b_2.x as the default
     * style attribute instead of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, com.google.android.material.a_2.b_2.x)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val arr = context.obtainStyledAttributes(attrs, com.google.android.material.a_2.l.cO, defStyleAttr, 0)
        backgroundTintRes = arr.getResourceId(com.google.android.material.a_2.l.cU, 0)
        rippleColorRes = arr.getResourceId(com.google.android.material.a_2.l.de, 0)
        strokeColorRes = arr.getResourceId(com.google.android.material.a_2.l.df, 0)
        arr.recycle()
        // applySkinColors runs after both helpers, so its tint, ripple and stroke settings are the
        // last ones applied during construction.
        backgroundHelper.a(attrs, defStyleAttr)
        textHelper.a(attrs, defStyleAttr)
        applySkinColors()
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundHelper.a(resId)
    }


    /**
     * Routed to the two-argument form so textHelper receives the id on either path.
     */
    override fun setTextAppearance(resId: Int) {
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        textHelper.a(context, resId)
    }


    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        start: Int,
        top: Int,
        end: Int,
        bottom: Int
    ) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        textHelper.a(start, top, end, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        textHelper.b(left, top, right, bottom)
    }


    /**
     * The superclass sets the stroke from the raw id first. applySkinColors then replaces it if
     * c_2.b of the stored id is nonzero.
     */
    override fun setStrokeColorResource(@ColorRes strokeColorResId: Int) {
        super.setStrokeColorResource(strokeColorResId)
        strokeColorRes = strokeColorResId
        applySkinColors()
    }


    override fun A_() {
        backgroundHelper.a()
        textHelper.d()
        applySkinColors()
    }


    private fun applySkinColors() {
        // Each field keeps c_2.b's result, so later calls pass that value back in. A result of 0
        // leaves that property as the superclass set it.
        backgroundTintRes = c_2.b(backgroundTintRes)
        rippleColorRes = c_2.b(rippleColorRes)
        strokeColorRes = c_2.b(strokeColorRes)

        if (backgroundTintRes != 0) {
            ViewCompat.setBackgroundTintList(this, d_2.d(context, backgroundTintRes))
        }
        if (rippleColorRes != 0) {
            rippleColor = d_2.d(context, rippleColorRes)
        }
        if (strokeColorRes != 0) {
            strokeColor = d_2.d(context, strokeColorRes)
        }
    }
}
