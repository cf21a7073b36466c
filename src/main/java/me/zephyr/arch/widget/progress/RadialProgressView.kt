/*
 * Draws an indeterminate spinner: an arc that rotates while its sweep grows and shrinks. Each
 * onDraw paints the arc, then calls advance, which moves rotation, sweep and phase forward by the
 * elapsed time and posts the next frame, so the animation keeps itself going while the view is
 * visible. onVisibilityChanged restarts the loop after it stopped. Colour, size and stroke start
 * from a theme attribute and built-in defaults, then XML attributes override them.
 */
package me.zephyr.arch.widget.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.github.landatro.util.ui.DimensionUtils
import me.zephyr.arch.res.Attr
import me.zephyr.arch.res.Color
import me.zephyr.arch.res.RadialProgressStyleable
import me.zephyr.arch.skin.SkinColorResolver

open class RadialProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val paint: Paint
    private var size: Int
    private var progressColorRes: Int
    /**
     * When true, setAlpha also applies the alpha to the background drawable and the paint, on top
     * of the view's own alpha.
     */
    var useSelfAlpha = false
    private val arcBounds = RectF()
    private val decelerator = DecelerateInterpolator()
    private val accelerator = AccelerateInterpolator()
    /**
     * Starts at 0, so the first frame's elapsed time is huge and is clamped by advance.
     */
    private var lastFrameTime: Long = 0
    private var rotation = 0f
    private var sweepAngle = 0f
    /**
     * Selects the half cycle: true while the arc grows, false while it shrinks; phase counts
     * milliseconds from 0 to 500 within the current half.
     */
    private var forward = false
    private var phase = 0f
    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        if (useSelfAlpha) {
            val drawable = background
            // Maps alpha 0..1 to 0..255, e.g. 0.5 gives 127.
            val value = (255 * alpha).toInt()
            drawable?.alpha = value
            paint.alpha = value
        }
    }

    private fun advance() {
        // Returning without posting a redraw stops the animation loop while hidden;
        // onVisibilityChanged calls this again to restart it.
        if (visibility != VISIBLE) {
            return
        }
        val newTime = System.currentTimeMillis()
        var dt = newTime - lastFrameTime
        // Caps each step at one frame of about 60 fps, so after a pause the spinner does not jump
        // ahead.
        if (dt > 17) {
            dt = 17
        }
        lastFrameTime = newTime

        // One full turn every 2000 ms; a 17 ms step adds 3.06 degrees.
        rotation += 360 * dt / 2000f
        // Wraps rotation back into 0..360, e.g. 365 becomes 5.
        rotation -= (rotation / 360.0f).toInt() * 360.0f
        phase += dt.toFloat()
        if (phase >= 500f) {
            phase = 500f
        }
        // Growing half: the sweep runs from 4 up to 270, accelerating. Shrinking half: at phase 0
        // it is 4 - 270 = -266, and it rises to 4 while decelerating.
        sweepAngle = if (forward) {
            4 + 266 * accelerator.getInterpolation(phase / 500f)
        } else {
            4 - 270 * (1f - decelerator.getInterpolation(phase / 500f))
        }
        // At the end of a growing half the arc covers r..r+270. The new start r+270 with sweep
        // -266 covers r+4..r+270, so the leading end stays put and the tail begins to catch up.
        if (phase == 500f) {
            if (forward) {
                rotation += 270f
                sweepAngle = -266f
            }
            forward = !forward
            phase = 0f
        }
        // Asks for another frame; the next onDraw calls advance again.
        postInvalidateOnAnimation()
    }

    /**
     * Diameter in pixels of the square box the arc is drawn in.
     */
    fun setSize(size: Int) {
        this.size = size
        invalidate()
    }

    fun setStrokeWidth(width: Float) {
        // No invalidate is requested here, so the new width shows on the next draw.
        paint.strokeWidth = DimensionUtils.toPx(this, width).toFloat()
    }

    /**
     * Resolves through ContextCompat.getColor, while init goes through SkinColorResolver.
     */
    open fun setProgressColorRes(colorRes: Int) {
        progressColorRes = colorRes
        setProgressColor(ContextCompat.getColor(context, colorRes))
    }

    fun setProgressColor(color: Int) {
        paint.color = color
    }

    override fun onDraw(canvas: Canvas) {
        // Centres the arc box, e.g. width 100 and size 35 gives x = 65 / 2 = 32 by integer
        // division.
        val x = (measuredWidth - size) / 2
        val y = (measuredHeight - size) / 2
        arcBounds.set(x.toFloat(), y.toFloat(), (x + size).toFloat(), (y + size).toFloat())
        canvas.drawArc(arcBounds, rotation, sweepAngle, false, paint)
        advance()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        advance()
    }

    companion object {
    }

    init {
        // Uses the theme's progress colour attribute if it resolves, else the fallback colour
        // resource.
        progressColorRes = DimensionUtils.resolveAttrValue(context, Attr.progressColor) ?: Color.fallbackProgress
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = DimensionUtils.toPx(this, 3.5f).toFloat()
        paint.color = SkinColorResolver.resolveColor(context, progressColorRes)
        size = DimensionUtils.toPx(this, 35f)
        // Each XML lookup takes the value computed above as its default, so attributes only
        // override what they set; getDimensionPixelOffset truncates the stroke width to whole
        // pixels.
        val typedArray = context.obtainStyledAttributes(attrs, RadialProgressStyleable.styleable, defStyleAttr, 0)
        size = typedArray.getDimensionPixelSize(RadialProgressStyleable.sizeAttr, size)
        paint.strokeWidth = typedArray.getDimensionPixelOffset(RadialProgressStyleable.strokeWidthAttr, paint.strokeWidth.toInt()).toFloat()
        paint.color = typedArray.getColor(RadialProgressStyleable.colorAttr, SkinColorResolver.resolveColor(context, progressColorRes))
        typedArray.recycle()
    }
}
