/*
 * Draws the rows around the view's vertical centre, offset by position, so scrolling only changes
 * position and redraws. A drag moves position directly through moveTo. On release the Scroller
 * takes over with a fling or a snap, and computeScroll feeds its values back into moveTo until it
 * stops. When it stops, snap either starts a short scroll onto the nearest row or reports that
 * row. scrollIndex always holds the row nearest position; it is both the highlighted row and the
 * one given to the listener.
 */
package com.zenratra.zhaobu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.zenratra.zhaobu.StyleableAttrs;

import java.util.ArrayList;

/**
 * Wheel picker: shows itemNumber rows of text, the centre row in the selected colour and size
 * between two lines. Dragging or flinging scrolls it; it always stops with one row at the centre.
 */
public class ScrollerNumberPicker extends View {

    /**
     * Rows in display order, copied from the list given to setData, so later changes to the
     * caller's list don't show here.
     */
    private final ArrayList<String> data = new ArrayList<String>();
    private OnNumberSelectListener listener;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint maskPaint = new Paint();
    /**
     * Height of one row in pixels; every conversion between position and row index multiplies or
     * divides by it.
     */
    private final int unitHeight;
    /**
     * Number of rows the wanted height fits, 5 by default: with 40dp rows that is 200dp plus
     * padding.
     */
    private final int itemNumber;
    /**
     * Height of the fade at the top and bottom; 0, the default, draws no fade.
     */
    private final int maskHeight;
    private final boolean touchEnabled;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Scroll position in pixels: row i is at the centre when position == i * unitHeight.
     */
    private int position;
    /**
     * Row nearest to position, rounded; it is drawn with selectedPaint and reported to the
     * listener.
     */
    private int scrollIndex;
    /**
     * Y of the previous touch event, so each move scrolls by the distance since that event, not
     * since the press.
     */
    private float lastY;

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.NumberPicker);
        normalPaint.setColor(a.getColor(StyleableAttrs.NumberPicker_normalTextColor, 0xff999999));
        normalPaint.setTextSize(a.getDimension(StyleableAttrs.NumberPicker_normalTextSize, sp(14)));
        selectedPaint.setColor(a.getColor(StyleableAttrs.NumberPicker_selecredTextColor, 0xff333333));
        selectedPaint.setTextSize(a.getDimension(StyleableAttrs.NumberPicker_selecredTextSize, sp(17)));
        unitHeight = (int) a.getDimension(StyleableAttrs.NumberPicker_unitHight, dp(40));
        itemNumber = a.getInt(StyleableAttrs.NumberPicker_itemNumber, 5);
        linePaint.setColor(a.getColor(StyleableAttrs.NumberPicker_lineColor, 0xffcccccc));
        maskHeight = (int) a.getDimension(StyleableAttrs.NumberPicker_maskHight, 0);
        touchEnabled = a.getBoolean(StyleableAttrs.NumberPicker_isEnable, true);
        a.recycle();
        normalPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Replaces the rows and goes back to the first one.
     */
    public void setData(ArrayList<String> list) {
        // Stops any running fling first; otherwise computeScroll would keep moving position across
        // the new rows.
        scroller.forceFinished(true);
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        position = 0;
        scrollIndex = 0;
        invalidate();
    }

    /**
     * Puts row index at the centre without telling the listener.
     */
    public void setDefault(int index) {
        // Indexes out of range are ignored, so setData must come before setDefault.
        if (index >= 0 && index < data.size()) {
            scroller.forceFinished(true);
            position = index * unitHeight;
            scrollIndex = index;
            invalidate();
        }
    }

    public void setOnSelectListener(OnNumberSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a height of exactly itemNumber rows plus padding, which resolveSize limits by
        // the parent's spec; the width takes what the parent offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemNumber * unitHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float centreY = getHeight() / 2f;
        final float centreX = getWidth() / 2f;
        for (int i = 0; i < data.size(); i++) {
            // Row i sits i rows below the centre, shifted up by position: with unitHeight 40 and
            // position 60, row 1 is drawn 20 pixels above the centre and row 2 20 below it, and
            // Math.round(1.5) makes row 2 the selected one.
            final float y = centreY + i * unitHeight - position;
            // Rows more than one row beyond the view's edges are skipped; rows partly outside are
            // still drawn and get clipped.
            if (y < -unitHeight || y > getHeight() + unitHeight) {
                continue;
            }
            final Paint paint = i == scrollIndex ? selectedPaint : normalPaint;
            // 文字垂直居中
            canvas.drawText(data.get(i), centreX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        // The two lines frame the centre row, each half a row from the middle.
        canvas.drawLine(0, centreY - unitHeight / 2f, getWidth(), centreY - unitHeight / 2f, linePaint);
        canvas.drawLine(0, centreY + unitHeight / 2f, getWidth(), centreY + unitHeight / 2f, linePaint);
        if (maskHeight > 0) {
            // Each gradient runs from opaque white at the edge to transparent toward the middle,
            // fading the rows near the edges toward white.
            maskPaint.setShader(new LinearGradient(0, 0, 0, maskHeight, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), maskHeight, maskPaint);
            maskPaint.setShader(new LinearGradient(0, getHeight() - maskHeight, 0, getHeight(), 0x00ffffff,
                    0xffffffff, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - maskHeight, getWidth(), getHeight(), maskPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when touch is disabled or there are no rows means the view never takes
        // the gesture.
        if (!touchEnabled || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Moving the finger down lowers position, which brings earlier rows to the centre.
            moveTo(position - (int) (event.getY() - lastY));
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Velocity in pixels per second, capped at the system maximum.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            final int velocity = (int) velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            if (Math.abs(velocity) > minFlingVelocity) {
                // Velocity is negated because position grows as the finger moves up; the fling is
                // bounded by 0 and the last row's position.
                scroller.fling(0, position, 0, -velocity, 0, 0, 0, (data.size() - 1) * unitHeight);
                invalidate();
            } else {
                // A slow release skips the fling and goes straight to the nearest row.
                snap();
            }
            break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing while a scroll is active; moveTo invalidates, which asks for the
        // next step.
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrY());
            // When a scroll ends, snap runs again: after a fling it starts the settling scroll,
            // and after that scroll position equals the row, so it reports the selection.
            if (scroller.isFinished()) {
                snap();
            }
        }
    }

    /**
     * Scrolls to the given position, kept within the rows, and reports a new centre row.
     */
    private void moveTo(int newPosition) {
        // Clamps between 0 and the last row; with no rows the upper bound is negative, and the
        // min/max still yields 0.
        position = Math.max(0, Math.min(newPosition, (data.size() - 1) * unitHeight));
        // Rounding picks the nearest row, so the highlight moves once position passes halfway
        // between two rows.
        final int index = Math.round(position / (float) unitHeight);
        if (index != scrollIndex) {
            scrollIndex = index;
            if (listener != null) {
                listener.onPickerScroll(index, data.get(index));
            }
        }
        invalidate();
    }

    /**
     * Moves the nearest row to the centre, then reports it as selected.
     */
    private void snap() {
        final int target = scrollIndex * unitHeight;
        if (position != target) {
            // A 200 ms scroll to the row; computeScroll drives it and calls snap at its end, which
            // then reports the selection.
            scroller.startScroll(0, position, 0, target - position, 200);
            invalidate();
        } else if (listener != null && !data.isEmpty()) {
            listener.onPickerSelect(scrollIndex, data.get(scrollIndex));
        }
    }
}
