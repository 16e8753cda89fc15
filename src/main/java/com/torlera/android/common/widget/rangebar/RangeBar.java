package com.torlera.android.common.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of evenly spaced ticks with two thumbs that pick a range of them, e.g. a price range. Each
 * thumb is dragged along the bar and snaps to the nearest tick when let go; the left thumb never
 * passes the right one. The listener hears the tick indices of both thumbs whenever they change.
 */
public class RangeBar extends View {

    private static final int DEFAULT_HEIGHT_DP = 60;
    private static final float THUMB_RADIUS_DP = 12;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint connectingLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String[] tickLabels = new String[0];
    private int tickCount = 2;
    private float tickHeight;
    private float thumbRadius;
    private int leftIndex = 0;
    private int rightIndex = 1;
    /**
     * The x of each thumb's centre, which lies on a tick except while a thumb is dragged.
     */
    private float leftX = -1;
    private float rightX = -1;
    /**
     * 0 no thumb, 1 the left one, 2 the right one.
     */
    private int draggedThumb = 0;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = THUMB_RADIUS_DP * density;
        tickHeight = 8 * density;
        barPaint.setColor(0xFFCCCCCC);
        barPaint.setStrokeWidth(2 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        connectingLinePaint.setColor(0xFF33B5E5);
        connectingLinePaint.setStrokeWidth(4 * density);
        connectingLinePaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(0xFFCCCCCC);
        tickPaint.setStrokeWidth(density);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbStrokePaint.setColor(0xFFCCCCCC);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(density);
        labelPaint.setColor(0xFF888888);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * One tick per label, labels written under the ticks; both thumbs go to the ends.
     */
    public void setTickCount(String[] labels) {
        tickLabels = labels;
        boolean wasWhole = leftIndex == 0 && rightIndex == tickCount - 1;
        tickCount = Math.max(2, labels.length);
        leftIndex = 0;
        rightIndex = tickCount - 1;
        placeThumbs();
        invalidate();
        // Only a chosen range that the new ticks reset is reported.
        if (listener != null && !wasWhole) {
            listener.onRangeBarChanged(this, leftIndex, rightIndex);
        }
    }

    /**
     * Height of the tick marks in px; 0 draws none.
     */
    public void setTickHeight(float tickHeight) {
        this.tickHeight = tickHeight;
        invalidate();
    }

    /**
     * Thickness of the bar in px.
     */
    public void setBarWeight(float barWeight) {
        barPaint.setStrokeWidth(barWeight);
        invalidate();
    }

    /**
     * Thickness of the line between the thumbs in px.
     */
    public void setConnectingLineWeight(float connectingLineWeight) {
        connectingLinePaint.setStrokeWidth(connectingLineWeight);
        invalidate();
    }

    public void setBarColor(int barColor) {
        barPaint.setColor(barColor);
        tickPaint.setColor(barColor);
        invalidate();
    }

    public void setConnectingLineColor(int connectingLineColor) {
        connectingLinePaint.setColor(connectingLineColor);
        invalidate();
    }

    /**
     * Puts the thumbs on the given ticks and tells the listener, e.g. (0, tickCount - 1) selects
     * the whole bar. Indices outside the ticks, or a left index above the right one, are ignored.
     */
    public void setSelectedRange(int leftIndex, int rightIndex) {
        if (leftIndex < 0 || rightIndex >= tickCount || leftIndex > rightIndex) {
            return;
        }
        this.leftIndex = leftIndex;
        this.rightIndex = rightIndex;
        placeThumbs();
        invalidate();
        if (listener != null) {
            listener.onRangeBarChanged(this, leftIndex, rightIndex);
        }
    }

    public void setThumbIndices(int leftIndex, int rightIndex) {
        setSelectedRange(leftIndex, rightIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        int height = defaultHeight;
        MeasureSpecMode heightMode = MeasureSpecMode.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpecMode.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpecMode.AT_MOST) {
            height = Math.min(defaultHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
        int width = MeasureSpecMode.getMode(widthMeasureSpec) == MeasureSpecMode.UNSPECIFIED
                ? defaultHeight * 4 : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeThumbs();
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float tickSpacing() {
        return (barRight() - barLeft()) / (tickCount - 1);
    }

    private float barY() {
        return getPaddingTop() + thumbRadius;
    }

    private float tickX(int index) {
        return barLeft() + index * tickSpacing();
    }

    /**
     * The tick nearest to x, e.g. with 6 ticks 100 px apart from 0, x = 260 gives tick 3.
     */
    private int nearestTick(float x) {
        int index = Math.round((x - barLeft()) / tickSpacing());
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    private void placeThumbs() {
        leftX = tickX(leftIndex);
        rightX = tickX(rightIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer to the touch is taken; when both sit on one tick, the side of
                // the touch decides, so they can still be pulled apart.
                float toLeft = Math.abs(x - leftX);
                float toRight = Math.abs(x - rightX);
                if (toLeft < toRight || (toLeft == toRight && x < leftX)) {
                    draggedThumb = 1;
                } else {
                    draggedThumb = 2;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb == 1) {
                    leftX = Math.max(barLeft(), Math.min(x, rightX));
                } else if (draggedThumb == 2) {
                    rightX = Math.min(barRight(), Math.max(x, leftX));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedThumb == 0) {
                    return true;
                }
                int newLeft = leftIndex;
                int newRight = rightIndex;
                if (draggedThumb == 1) {
                    newLeft = Math.min(nearestTick(leftX), rightIndex);
                } else {
                    newRight = Math.max(nearestTick(rightX), leftIndex);
                }
                draggedThumb = 0;
                if (newLeft != leftIndex || newRight != rightIndex) {
                    setSelectedRange(newLeft, newRight);
                } else {
                    placeThumbs();
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = barY();
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            if (tickHeight > 0) {
                canvas.drawLine(x, y - tickHeight / 2f, x, y + tickHeight / 2f, tickPaint);
            }
            if (i < tickLabels.length) {
                canvas.drawText(tickLabels[i], x, y + thumbRadius * 2 + labelPaint.getTextSize(), labelPaint);
            }
        }
        canvas.drawLine(leftX, y, rightX, y, connectingLinePaint);
        canvas.drawCircle(leftX, y, thumbRadius, thumbPaint);
        canvas.drawCircle(leftX, y, thumbRadius, thumbStrokePaint);
        canvas.drawCircle(rightX, y, thumbRadius, thumbPaint);
        canvas.drawCircle(rightX, y, thumbRadius, thumbStrokePaint);
    }

    public interface OnRangeBarChangeListener {
        void onRangeBarChanged(RangeBar rangeBar, int leftIndex, int rightIndex);
    }
}
