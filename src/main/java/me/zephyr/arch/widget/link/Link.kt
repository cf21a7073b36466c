/*
 * Makes substrings of a TextView clickable. A Link holds a text with an optional typeface and
 * click action, set through chained setters. applyLinks wraps each occurrence of that text in a
 * LinkSpan. On a tap the span calls back into its Link, and it draws the text without an
 * underline.
 */
package me.zephyr.arch.widget.link

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/** A piece of text that becomes clickable wherever it stands in a TextView, see applyLinks. */
class Link(val text: String) {
    var typeface: Typeface? = null
        private set
    var onClick: (() -> Unit)? = null
        private set

    fun setTypeface(typeface: Typeface): Link {
        this.typeface = typeface
        return this
    }

    fun setOnClickListener(listener: () -> Unit): Link {
        onClick = listener
        return this
    }
}

/** Makes every occurrence of each link's text in the view's text clickable. */
fun applyLinks(textView: TextView, vararg links: Link) {
    val text = textView.text.toString()
    val spannable = SpannableString(text)
    for (link in links) {
        // The search resumes after each match, so occurrences don't overlap: "aa" in "aaa" is
        // linked once, at index 0.
        var start = text.indexOf(link.text)
        while (start >= 0) {
            spannable.setSpan(LinkSpan(link), start, start + link.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(link.text, start + link.text.length)
        }
    }
    // The spannable is built from the plain string, so any spans already on the view's text are
    // replaced.
    textView.text = spannable
    // Without LinkMovementMethod the spans would draw but taps would not reach onClick.
    textView.movementMethod = LinkMovementMethod.getInstance()
}

private class LinkSpan(private val link: Link) : ClickableSpan() {

    override fun onClick(widget: View) {
        link.onClick?.invoke()
    }

    /**
     * Keeps the link colour from super, drops the underline, and changes the typeface only when
     * one was set.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        link.typeface?.let { ds.typeface = it }
    }
}
