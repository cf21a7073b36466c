/*
 * Layout whose divider drawable comes from a resource id in its divider attribute. The constructor
 * hands the attributes to skinHelper, then calls A_. A_ runs skinHelper.a() and sets
 * dividerDrawable from d_2.e whenever c_2.b returns a nonzero id.
 */
package me.zephyr.arch.skin.widget

import android.content.Context
import android.util.AttributeSet
import me.zephyr.arch.skin.R.SkinStyleable
import skin.support.e.a.d_2
import skin.support.widget.a_2
import skin.support.widget.c_2
import skin.support.widget.g

class LinearLayoutCompat : androidx.appcompat.widget.LinearLayoutCompat, g {

    private val skinHelper = a_2(this)

    private var dividerRes = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        skinHelper.a(attrs, defStyleAttr)
        val arr = context.obtainStyledAttributes(attrs, SkinStyleable.LinearLayoutCompat, defStyleAttr, 0)
        dividerRes = arr.getResourceId(SkinStyleable.LinearLayoutCompat_divider, 0)
        arr.recycle()
        A_()
    }

    /**
     * Resource ids set in code are passed to skinHelper as well as applied by the superclass.
     */
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        skinHelper.a(resId)
    }

    override fun A_() {
        skinHelper.a()
        dividerRes = c_2.b(dividerRes)
        if (dividerRes != 0) {
            dividerDrawable = d_2.e(context, dividerRes)
        }
    }

}
