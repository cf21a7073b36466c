/*
 * Bottom navigation bar that reads background, active and inactive color resource ids from its
 * styled attributes and resolves them through c_2.b and d_2.c. Each resolved color is formatted as
 * an eight-digit hex string and passed to c, a or b. The background color is also set directly on
 * the child found by id. A_ runs skinHelper.a() and both apply steps, then, in a posted block,
 * calls a() and a(currIndex, false).
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ashokvarma.bottomnavigation.d_2
import skin.support.widget.c_2
import skin.support.widget.g

class BottomNavigationBar : com.ashokvarma.bottomnavigation.BottomNavigationBar, g {

    private var backgroundColorRes = 0
    private var activeColorRes = 0
    private var inactiveColorRes = 0

    private val skinHelper = skin.support.widget.a_2(this)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both constructors that take defStyleAttr run initAttributes; the shorter ones reach it
     * through the three-argument one, with defStyleRes 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs, defStyleAttr, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        skinHelper.a(attrs, defStyleAttr)
        val arr = context.theme.obtainStyledAttributes(
            attrs,
            d_2.e_2.u,
            defStyleAttr,
            defStyleRes
        )

        backgroundColorRes = arr.getResourceId(d_2.e_2.y, 0)
        activeColorRes = arr.getResourceId(d_2.e_2.v, 0)
        inactiveColorRes = arr.getResourceId(d_2.e_2.B, 0)
        arr.recycle()

        applyBackgroundColor()
        applyItemColors()
    }

    private fun applyBackgroundColor() {
        // The field keeps c_2.b's result, so each later call passes that value back in rather than
        // the attribute id. The skip check below tests this result.
        backgroundColorRes = c_2.b(backgroundColorRes)
        if (backgroundColorRes == 0) {
            return
        }
        val color = skin.support.e.a.d_2.c(context, backgroundColorRes)
        // Masking to the low 32 bits keeps the hex at eight digits: opaque black, -16777216,
        // formats as #FF000000 instead of a sign-extended sixteen-digit value.
        val str = String.format("#%08X", (0xFFFFFFFFL and color.toLong()))
        c(str)

        // If no child has that id, only the c(str) call above takes effect.
        findViewById<View>(d_2.c_2.a)?.setBackgroundColor(color)
    }

    /**
     * Active and inactive colors are checked independently, so one can be applied while the other
     * is skipped.
     */
    private fun applyItemColors() {
        activeColorRes = c_2.b(activeColorRes)
        if (activeColorRes != 0) {
            val color = skin.support.e.a.d_2.c(context, activeColorRes)
            val str = String.format("#%08X", (0xFFFFFFFFL and color.toLong()))
            a(str)
        }
        inactiveColorRes = c_2.b(inactiveColorRes)
        if (inactiveColorRes != 0) {
            val color = skin.support.e.a.d_2.c(context, inactiveColorRes)
            val str = String.format("#%08X", (0xFFFFFFFFL and color.toLong()))
            b(str)
        }
    }

    override fun A_() {
        skinHelper.a()
        applyBackgroundColor()
        applyItemColors()
        // The block is deferred to the view's message queue. currentSelectedPosition is read when
        // it runs, after both apply steps have finished.
        post {
            val currIndex = currentSelectedPosition
            a()
            a(currIndex, false)
        }
    }
}
