/*
 * Turns a text view into a countdown button. startCountdown saves the text, disables the view and
 * posts itself as a runnable that ticks once a second, showing the seconds left. When the count
 * reaches zero it restores the saved text and re-enables the view.
 */
package me.zephyr.arch.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CountdownView @JvmOverloads constructor(context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle), Runnable {

    companion object {
        private const val DEFAULT_TOTAL_TIME = 60
    }

    private var totalTime = DEFAULT_TOTAL_TIME
    private var remaining = 0
    private var originalText: CharSequence? = null

    fun setTotalTime(totalTime: Int) {
        this.totalTime = totalTime
    }

    fun startCountdown() {
        originalText = text
        isEnabled = false
        remaining = totalTime
        // With totalTime 60, the first tick shows "59 S" at once and "0 S" 59 seconds later; the
        // next tick resets, about 60 seconds in all.
        post(this)
    }

    fun reset() {
        // Also ends a running countdown: the next pending tick sees 0 and only resets again.
        remaining = 0

        text = originalText

        isEnabled = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending ticks so the runnable does not keep posting after the view leaves the
        // window.
        removeCallbacks(this)
    }

    override fun run() {
        if (remaining == 0) {
            reset()
        } else {
            remaining--

            text = "$remaining S"

            postDelayed(this, 1000)
        }
    }
}
