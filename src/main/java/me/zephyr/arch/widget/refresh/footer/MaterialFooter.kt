/*
 * A Material-style load-more footer for SmartRefreshLayout that shows a spinning progress drawable
 * in a circle view and a status text under it. While the user pulls, onMoving maps the drag offset
 * onto the drawable's trim, arrow scale and rotation. The override a starts the spinner,
 * onStateChanged swaps the text for each state, and onFinish stops the spinner and shrinks the
 * circle. The noMoreData flag overrides all of this: the circle hides, the "nothing" text shows,
 * and the moving, state and finish visuals are skipped.
 */
package me.zephyr.arch.widget.refresh.footer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.landatro.util.view.DimensionUtils
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.internal.InternalAbstract
import me.zephyr.arch.R
import me.zephyr.arch.widget.refresh.header.MaterialProgressDrawable
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

open class MaterialFooter @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InternalAbstract(context, set, defStyleAttr), RefreshFooter {

    /**
     * The last state passed to onStateChanged, recorded even when noMoreData is set; it is null
     * until the first call.
     */
    private var state: RefreshState? = null
    /**
     * Set by onFinish and cleared on PullUpToLoad, so moves that are not drags leave the shrunken
     * circle alone between a finish and the next pull.
     */
    private var finished = false
    private var size: Int = 0
    private var noMoreData = false


    /**
     * Loaded from string resources in init; protected so subclasses can replace any of them before
     * the next state change uses it.
     */
    protected var textPulling: String? = null
    protected var textRelease: String? = null
    protected var textLoading: String? = null
    protected var textFinish: String? = null
    protected var textFailed: String? = null
    protected var textNothing: String? = null


    private val progressDrawable: MaterialProgressDrawable
    private val circleImageView: ImageView
    protected val loadingTv: TextView

    init {
        // The layout must be inflated first, so that the findViewById calls below find the circle
        // and text views.
        View.inflate(context, R.layout.layout_material_footer, this)

        textPulling = context.getString(R.string.material_footer_pulling)
        textRelease = context.getString(R.string.material_footer_release)
        textLoading = context.getString(R.string.material_footer_loading)
        textFinish = context.getString(R.string.material_footer_finish)
        textFailed = context.getString(R.string.material_footer_failed)
        textNothing = context.getString(R.string.material_footer_nothing)

        progressDrawable = MaterialProgressDrawable(this)
        progressDrawable.setColorSchemeColors(
            -0xff6634, -0xbbbc, -0x996700, -0x559934, -0x7800
        )

        circleImageView = findViewById(R.id.mf_circle_image)
        circleImageView.setImageDrawable(progressDrawable)
        circleImageView.setAlpha(1f)
        loadingTv = findViewById(R.id.mf_loading_text)
        mSpinnerStyle = SpinnerStyle.a
        loadingTv.setVisibility(View.VISIBLE)
        // This must run after circleImageView is assigned, because setSize reads that view's
        // layout params.
        setSize(DimensionUtils.dp2px(this, 24f))
    }


    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        extendHeight: Int
    ) {
        if (noMoreData) {
            return
        }

        // The first two branches do nothing on purpose; only dragging outside Loading reshapes the
        // drawable.
        if (state == RefreshState.Loading) {
            // the drawable keeps spinning while loading
        } else if (!isDragging && (progressDrawable.isRunning() || finished)) {
            // released while animating or after finishing: leave the drawable alone
        } else if (state != RefreshState.Loading) {
            // drives the arrow's trim, scale and rotation from the drag distance
            val originalDragPercent = 1f * offset / height
            val dragPercent = min(1f, abs(originalDragPercent))
            // Maps drag 0.4..1 onto 0..1; for example, offset 60 and height 100 give dragPercent
            // 0.6 and adjustedPercent (0.6 - 0.4) * 5 / 3 = 0.333.
            val adjustedPercent = max(dragPercent - 0.4f, 0f) * 5f / 3f
            // This is negative until the offset passes height, which keeps the tension at 0 for
            // shorter pulls.
            val extraOS = abs(offset.toFloat()) - height
            val slingshotFactor = 2f
            // Clamped to 0..2; for example, offset 300 and height 100 give extraOS 200, so the
            // result is min(200, 200) / 100 = 2.
            val tensionSlingshotPercent =
                max(0f, min(extraOS, height * slingshotFactor) / height)
            val tensionQuarter = (tensionSlingshotPercent / 4).toDouble()
            // This is 2(q - q²) with q in 0..0.5, so it grows smoothly to at most 0.5; q = 0.5
            // gives 2 × 0.25 = 0.5.
            val tensionPercent = (tensionQuarter - tensionQuarter.pow(2.0)).toFloat() * 2.0f
            progressDrawable.showArrow(false)
            progressDrawable.setStartEndTrim(0f, min(0.8f, adjustedPercent * 0.8f))
            progressDrawable.setArrowScale(min(1f, adjustedPercent))
            // With offset 60 and height 100: (-0.25 + 0.4 × 0.333 + 0) × 0.5 ≈ -0.058; with offset
            // 300: (-0.25 + 0.4 + 0.5 × 2) × 0.5 = 0.575.
            progressDrawable.setProgressRotation((-0.25f + 0.4f * adjustedPercent + tensionPercent * slingshotFactor) * 0.5f)
        }
    }

    override fun a(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        progressDrawable.start()
    }

    /**
     * The state is stored before the noMoreData check, so onMoving still knows about Loading while
     * the no-data text is shown.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        state = newState
        if (noMoreData) {
            return
        }
        when (newState) {
            RefreshState.None -> {
                loadingTv.setText(null)
                loadingTv.setVisibility(View.GONE)
            }

            RefreshState.PullUpToLoad -> {
                finished = false
                loadingTv.setVisibility(View.VISIBLE)
                circleImageView.setVisibility(View.VISIBLE)
                circleImageView.setTranslationY(0f)
                circleImageView.setScaleX(1f)
                circleImageView.setScaleY(1f)
                loadingTv.setText(textPulling)
            }

            RefreshState.Loading -> loadingTv.setText(textLoading)
            RefreshState.ReleaseToLoad -> loadingTv.setText(textRelease)
            RefreshState.LoadReleased -> loadingTv.setText(textLoading)
            RefreshState.LoadFinish -> {
                // the finish text is set in onFinish
            }

            else -> {
                loadingTv.setText(null)
                loadingTv.setVisibility(View.GONE)
            }
        }
    }

    /**
     * The finished flag is set even when noMoreData is set, although the text and animation are
     * skipped.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        if (!noMoreData) {
            loadingTv.setText(if (success) textFinish else textFailed)
            progressDrawable.stop()
            circleImageView.animate().scaleX(0f).scaleY(0f)
        }
        finished = true
        return 0
    }

    /**
     * Only a change of value touches the views; repeated calls with the same value do nothing, and
     * the method returns false in every case.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData
            if (noMoreData) {
                circleImageView.visibility = View.GONE
                loadingTv.visibility = View.VISIBLE
                loadingTv.setText(textNothing)
            } else {
                circleImageView.visibility = View.VISIBLE
                loadingTv.visibility = View.VISIBLE
                loadingTv.setText(textPulling)
            }
        }
        return false
    }


    fun setProgressColors(vararg colors: Int): MaterialFooter {
        progressDrawable.setColorSchemeColors(*colors)
        return this@MaterialFooter
    }

    /**
     * Resource ids are resolved to colors first; an empty call leaves the current scheme
     * unchanged.
     */
    open fun setPrimaryColorsId(vararg colorId: Int): MaterialFooter {
        if (colorId.isNotEmpty()) {
            progressDrawable.setColorSchemeColors(*colorId.map {
                ContextCompat.getColor(getContext(), it)
            }.toIntArray())
        }

        return this@MaterialFooter
    }


    /**
     * Gives the circle the same width and height; the cast relies on the inflated view already
     * having layout params.
     */
    fun setSize(size: Int) {
        this.size = size
        val lp = circleImageView.getLayoutParams() as ViewGroup.LayoutParams
        lp.width = this.size
        lp.height = this.size
        circleImageView.setLayoutParams(lp)
    }

    companion object
}
