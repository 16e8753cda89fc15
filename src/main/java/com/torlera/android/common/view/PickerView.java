package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text picker: five rows show, the middle one is the chosen item. Dragging scrolls the
 * items; on release the item nearest the middle is chosen and reported to the OnSelectListener.
 * setData chooses the first item.
 */
public class PickerView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> dataList = new ArrayList<>();
    private int currentIndex = 0;
    /**
     * How far the items are dragged from their resting place, in px; positive moves them down.
     */
    private float offset = 0;
    private float lastY;
    private float maxTextSize;
    private float minTextSize;
    private OnSelectListener selectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);
    }

    public void setData(List<String> data) {
        dataList = data == null ? new ArrayList<String>() : data;
        currentIndex = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * The chosen item, or null while there is no data.
     */
    public String getCurrentItem() {
        if (dataList.isEmpty()) {
            return null;
        }
        return dataList.get(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private float itemHeight() {
        if (getHeight() > 0) {
            return getHeight() / (float) VISIBLE_ITEMS;
        }
        return maxTextSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(maxTextSize);
        float widest = 0;
        for (String item : dataList) {
            widest = Math.max(widest, textPaint.measureText(item));
        }
        int width = (int) (widest + maxTextSize * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (maxTextSize * 2 * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollBy(event.getY() - lastY);
                // The nearest item is already the current one, so letting go only settles it in
                // the middle.
                offset = 0;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(dataList.get(currentIndex));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the items by dy px. Whenever an item passes half a row, the next one becomes current:
     * dragging up by two rows from item 0 makes item 2 current. The first and last items don't
     * move past the middle by more than half a row.
     */
    private void scrollBy(float dy) {
        float itemHeight = itemHeight();
        offset += dy;
        while (offset > itemHeight / 2 && currentIndex > 0) {
            currentIndex--;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2 && currentIndex < dataList.size() - 1) {
            currentIndex++;
            offset += itemHeight;
        }
        offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getHeight() / 2f;
        float reach = itemHeight * VISIBLE_ITEMS / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentIndex + i;
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // Items shrink and fade with their distance from the middle.
            float nearness = Math.max(0, 1 - Math.abs(y - centerY) / reach);
            textPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * nearness);
            textPaint.setAlpha((int) (80 + 175 * nearness));
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = y - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(dataList.get(index), centerX, baseline, textPaint);
        }
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

    /**
     * The other name of OnSelectListener.
     */
    public interface onSelectListener extends OnSelectListener {
    }
}
