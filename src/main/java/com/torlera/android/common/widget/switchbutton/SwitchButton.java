package com.torlera.android.common.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb, right and coloured when on. A click
 * toggles it; setChecked and clicks both report to the OnCheckedChangeListener when the state
 * changes.
 */
public class SwitchButton extends CompoundButton {

    private static final int ON_COLOR = 0xFF4CD964;
    private static final int OFF_COLOR = 0xFFE5E5E5;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonDrawable(null);
        setClickable(true);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbPaint.setShadowLayer(2 * getResources().getDisplayMetrics().density, 0, 1, 0x33000000);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // The thumb and track colour are drawn from the state, so they are redrawn with it.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (51 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (31 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        trackRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        float radius = trackRect.height() / 2f;
        trackPaint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
        // The thumb sits one pixel inside the track, at its right end when on.
        float thumbRadius = radius - 1;
        float centerX = isChecked() ? trackRect.right - radius : trackRect.left + radius;
        canvas.drawCircle(centerX, trackRect.centerY(), thumbRadius, thumbPaint);
    }
}
