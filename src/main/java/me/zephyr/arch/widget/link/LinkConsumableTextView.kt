/*
 * A TextView whose hasFocusable always returns false, so parents asking it for focusable content
 * get none, whatever its text holds; the constructors only forward to TextView.
 */
package me.zephyr.arch.widget.link

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class LinkConsumableTextView : TextView {
    override fun hasFocusable(): Boolean {
        return false
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}
}
