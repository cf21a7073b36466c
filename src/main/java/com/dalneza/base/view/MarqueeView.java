/*
 * Scrolls one line of text leftward without end: the view draws back-to-back copies of the text,
 * each textWidth apart, and a ValueAnimator moves the whole view through translationX instead of
 * redrawing. setText measures the text and widens the view by that width through a negative right
 * margin, so the view must already sit in a FrameLayout. start() times one loop so the text moves
 * speed pixels per second, pause() keeps the position for the next start, and reset() drops the
 * animator. applySkin() re-reads the background and text color from the active skin.
 */
package com.dalneza.base.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.dalneza.gknotes.res.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 *  跑马灯
 *
 */
public class MarqueeView extends View implements SkinCompatSupportable {

    private TextPaint paint;

    private int speed;
    private ValueAnimator animator;
    private TimeInterpolator interpolator;
    /**
     * offset is the current translationX; baseOffset is where the next loop starts, set by pause()
     * and zeroed by reset().
     */
    private float offset, baseOffset;

    private CharSequence text;
    /**
     * Width of one text copy plus spacing: the step between drawn copies and the distance one
     * animation loop covers.
     */
    private float textWidth;
    private int spacing;

    private boolean running;

    private SkinCompatBackgroundHelper skinHelper;
    private int colorResId;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        skinHelper = new SkinCompatBackgroundHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);

        paint = new TextPaint();
        paint.setAntiAlias(true);

        baseOffset = 0;
        offset = 0;


        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MarqueeView);
        // Read as a pixel dimension and used in start() as pixels per second; 50 if unset.
        speed = a.getDimensionPixelSize(R.styleable.MarqueeView_speed,50);
        int defaultTextColor = Color.BLACK;
        int textColor = a.getColor(R.styleable.MarqueeView_skin_marquee_textColor,
                defaultTextColor);

        int defaultTextSize = 24;
        int textSize = a.getDimensionPixelSize(R.styleable.MarqueeView_textSize,
                defaultTextSize);

        int shadowColor = a.getColor(R.styleable.MarqueeView_shadowColor, Color.TRANSPARENT);// 阴影颜色
        float shadowRadius = a.getFloat(R.styleable.MarqueeView_shadowRadius, 0f);// 阴影radius
        float shadowdx = a.getFloat(R.styleable.MarqueeView_shadowdx, 0f);// 阴影x轴的偏移
        float shadowdy = a.getFloat(R.styleable.MarqueeView_shadowdy, 0f);// 阴影y轴的偏移

        spacing = a.getDimensionPixelOffset(R.styleable.MarqueeView_spacing,10);

        // Resource id behind the text color, or 0 when the attribute is a literal color or absent;
        // kept so applySkin() can resolve it again.
        int srcColorResId = a.getResourceId(R.styleable.MarqueeView_skin_marquee_textColor, 0);
        a.recycle();

        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setShadowLayer(shadowRadius, shadowdx, shadowdy, shadowColor);
        this.colorResId = srcColorResId;
        // Runs after paint.setColor so a skin-resolved color replaces the raw attribute color.
        applyTextColorRes(colorResId);
        skinHelper.applySkin();
    }

    private void applyTextColorRes(int colorRes) {
        int nextId = SkinCompatHelper.checkResourceId(colorRes);
        // A zero id means there is no color resource to follow, so the current paint color stays.
        if (nextId == 0) {
            return;
        }
        int color = SkinCompatResources.getColor(getContext(), nextId);
        paint.setColor(color);
    }

    /**
     * 创建滚动动画
     */
    private void createAnimator() {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(interpolator == null ? new LinearInterpolator() : interpolator);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Example: textWidth 200, baseOffset -50 and fraction 0.8 give -210, which is
                // moved back by 200 to -10; copies repeat every 200 pixels, so the picture looks
                // the same.
                offset = baseOffset - fraction * textWidth;
                if (offset < -textWidth) {
                    offset += textWidth;
                }
                setTranslationX(offset);
            }
        });
    }

    public void setText(CharSequence text) {
        this.text = text;
        // Text must not be null, since its length is read. Example: text measuring 190 with
        // spacing 10 gives textWidth 200.
        textWidth = paint.measureText(text, 0, text.length()) + spacing;
        // 负的右边距让视图向右多出一段文字宽度，平移时不留空白
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.rightMargin = -((int)textWidth);

        setLayoutParams(layoutParams);
        invalidate();
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        // Read only in createAnimator(), so it applies to the first start() or to the next start()
        // after reset().
        this.interpolator = interpolator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (TextUtils.isEmpty(text) || textWidth == 0) {
            return;
        }

        // The view width includes the extra textWidth from the negative margin, so copies reach
        // far enough that shifting left by up to textWidth leaves no gap.
        for (float i = 0; i < getWidth(); i += textWidth) {
            // Baseline is paddingTop minus the negative ascent, putting the glyph tops at the top
            // padding.
            canvas.drawText(text,
                    0, text.length(), i,
                    getPaddingTop() - paint.ascent(), paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height fits exactly one text line plus vertical padding; width is taken from the spec
        // whatever its mode.
        int height = (int) (paint.descent() - paint.ascent())
                + getPaddingBottom() + getPaddingTop();

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Goes on with a scroll that a detach paused.
        if (animator != null) {
            animator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The infinite animator would otherwise keep running and hold the detached view.
        if (animator != null) {
            animator.pause();
        }
    }

    /**
     * 开始滚动
     */
    public void start() {
        if (animator == null) {
            createAnimator();
        }

        // A call while running neither restarts nor retimes; running stays true across a detach,
        // so resuming then comes from onAttachedToWindow.
        if (running) {
            return;
        }

        running = true;

        // One loop is textWidth at speed pixels per second: 200 pixels at 50 gives 4000 ms. Text
        // set later keeps this timing until pause() and start().
        animator.setDuration((long) (textWidth * 1000 / speed));
        animator.start();
    }

    /**
     * 暂停（不重置界面）
     */
    public void pause() {
        if (animator != null) {
            animator.cancel();

            // Keeps baseOffset within (-textWidth, 0] so the next loop stays inside one period.
            if (offset <= -textWidth) {
                offset += textWidth;
            }
            baseOffset = offset;
            setTranslationX(offset);
        }
        running = false;
    }

    /**
     * 重置（不清数据）
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            offset = 0;
            baseOffset = 0;
            setTranslationX(0);

            // The next start() then builds a new animator, picking up any interpolator set since.
            animator = null;
        }
        running = false;
    }

    @Override
    public void applySkin() {
        // The skinned background is applied first, then the text color is resolved from the id
        // saved in init.
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
        // 更新textColor
        applyTextColorRes(colorResId);
    }
}
