/*
 * Stand-in for the RangeSeekBar library's API (com.jaygoo.widget), which no registry serves here.
 * Written for this project; holds only the members the project calls. Not the library's code.
 *
 * A two-thumb slider over a range [min, max]: the selected values are clamped into the range and
 * kept at least minInterval apart. Drawn as a track line with two solid circles.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    private static final int TRACK_COLOR = 0xFFCCCCCC;
    private static final int SELECTED_COLOR = 0xFF3F51B5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackWidth;

    private float min = 0f;
    private float max = 100f;
    private float minInterval = 0f;
    private float leftValue = 0f;
    private float rightValue = 100f;

    private OnRangeChangedListener listener;
    private boolean dragging;
    private boolean draggingLeft;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the screen density is read here, and attrs go no further than View; the library's
     * RangeSeekBar also takes its range, interval and look from its own XML attributes.
     */
    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10f * density;
        trackWidth = 2f * density;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        setRange(min, max, minInterval);
    }

    /**
     * Sets the range; the thumbs keep their relative positions on the track. A max below min is
     * taken as min, and an interval wider than the range is narrowed to it.
     */
    public void setRange(float min, float max, float minInterval) {
        float leftFraction = fractionOf(leftValue);
        float rightFraction = fractionOf(rightValue);
        this.min = min;
        // This stub adjusts bad input, but the library's setRange throws IllegalArgumentException
        // when max is not above min, when the interval is negative, or when the interval is not
        // below max minus min.
        this.max = Math.max(min, max);
        this.minInterval = Math.max(0f, Math.min(minInterval, this.max - min));
        leftValue = valueOf(leftFraction);
        rightValue = valueOf(rightFraction);
        keepInterval();
        invalidate();
    }

    /** Sets the selected values, clamped into the range, and reports them with isFromUser false. */
    public void setProgress(float leftValue, float rightValue) {
        this.leftValue = clamp(leftValue, min, max);
        this.rightValue = clamp(rightValue, min, max);
        keepInterval();
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, this.leftValue, this.rightValue, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = (int) Math.ceil(2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float lx = xOf(leftValue);
        float rx = xOf(rightValue);
        paint.setStrokeWidth(trackWidth);
        paint.setColor(TRACK_COLOR);
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, paint);
        paint.setColor(SELECTED_COLOR);
        canvas.drawLine(lx, cy, rx, cy, paint);
        canvas.drawCircle(lx, cy, thumbRadius, paint);
        canvas.drawCircle(rx, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float lx = xOf(leftValue);
                float rx = xOf(rightValue);
                if (lx == rx) {
                    // Thumbs on top of each other: take the one that can still move that way.
                    draggingLeft = leftValue > min && (rightValue >= max || x < lx);
                } else {
                    draggingLeft = Math.abs(x - lx) <= Math.abs(x - rx);
                }
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                float value = valueOf(clamp((x - trackStart()) / (trackEnd() - trackStart()), 0f, 1f));
                // The dragged thumb stops minInterval short of the other one.
                if (draggingLeft) {
                    leftValue = Math.min(value, rightValue - minInterval);
                } else {
                    rightValue = Math.max(value, leftValue + minInterval);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, leftValue, rightValue, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (listener != null) {
                    listener.onStopTrackingTouch(this, draggingLeft);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Keeps the values minInterval apart: the right one moves up, or the left one down at max. */
    private void keepInterval() {
        if (rightValue - leftValue < minInterval) {
            leftValue = Math.min(leftValue, max - minInterval);
            rightValue = Math.min(max, leftValue + minInterval);
        }
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return Math.max(trackStart() + 1f, getWidth() - getPaddingRight() - thumbRadius);
    }

    private float xOf(float value) {
        return trackStart() + fractionOf(value) * (trackEnd() - trackStart());
    }

    private float fractionOf(float value) {
        return max > min ? (value - min) / (max - min) : 0f;
    }

    private float valueOf(float fraction) {
        // The ends are given exactly, so callers truncating the values see whole bounds.
        if (fraction <= 0f) {
            return min;
        }
        return fraction >= 1f ? max : min + fraction * (max - min);
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
