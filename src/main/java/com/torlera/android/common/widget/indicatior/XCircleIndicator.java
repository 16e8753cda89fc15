/*
 * Draws count dots in a horizontal row, centred in the padded area, with an outline on every dot
 * and a fill on the dot at currentPage. initData stores count and page and asks for a new layout,
 * because the measured width depends on count; setCurrentPage only redraws. bindViewPager adds a
 * page listener that feeds setCurrentPage, so the filled dot tracks the pager with no further
 * calls.
 */
package com.torlera.android.common.widget.indicatior;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.torlera.android.R;

/**
 * A row of page dots, one per page, with the current page's dot filled. It can follow a ViewPager
 * by itself once bound to it.
 */
public class XCircleIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float circleInterval;
    private int count;
    private int currentPage;

    public XCircleIndicator(Context context) {
        this(context, null);
    }

    public XCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Colours default to opaque white, radius to 3 dp and spacing to 6 dp when the XML leaves
        // them out; recycle comes after the last read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XCircleIndicator);
        int fillColor = array.getColor(R.styleable.XCircleIndicator_fillColor, 0xFFFFFFFF);
        int strokeColor = array.getColor(R.styleable.XCircleIndicator_strokeColor, 0xFFFFFFFF);
        radius = array.getDimension(R.styleable.XCircleIndicator_radius, 3 * density);
        circleInterval = array.getDimension(R.styleable.XCircleIndicator_circleInterval, 6 * density);
        array.recycle();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is 1 dp wide, and that width is added to the measured size so the stroke is
        // not clipped.
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(strokeColor);
    }

    /**
     * Shows count dots with the dot of currentPage filled.
     */
    public void initData(int count, int currentPage) {
        this.count = count;
        this.currentPage = currentPage;
        // requestLayout re-measures because the row width grows with count; invalidate alone would
        // keep the old size.
        requestLayout();
        invalidate();
    }

    public void initIndicator(int count, int currentPage) {
        initData(count, currentPage);
    }

    public void setup(int count, int currentPage) {
        initData(count, currentPage);
    }

    public void setCurrentPage(int currentPage) {
        // A page outside 0..count-1 leaves every dot unfilled, as no index in onDraw matches it.
        this.currentPage = currentPage;
        invalidate();
    }

    /**
     * From now on the filled dot follows the pager's selected page.
     */
    public void bindViewPager(ViewPager viewPager) {
        // Each call adds one more listener to the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentPage(position);
            }
        });
    }

    public void setViewPager(ViewPager viewPager) {
        bindViewPager(viewPager);
    }

    public void autonPage(ViewPager viewPager) {
        bindViewPager(viewPager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots of diameter 2r are spaced circleInterval apart, e.g. 3 dots of r 3 with 6 between
        // them need 3 * 6 + 2 * 6 = 30 px plus padding.
        int contentWidth = (int) Math.ceil(count * radius * 2 + Math.max(0, count - 1) * circleInterval
                + strokePaint.getStrokeWidth());
        // Height is one diameter plus the full stroke width, since half the stroke lies outside
        // the circle at top and at bottom.
        int contentHeight = (int) Math.ceil(radius * 2 + strokePaint.getStrokeWidth());
        // resolveSize keeps this size unless the parent's spec is EXACTLY or a smaller AT_MOST
        // limit.
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no dots nothing is drawn, which also keeps (count - 1) below from going negative.
        if (count <= 0) {
            return;
        }
        // The row is centred in the view.
        float rowWidth = count * radius * 2 + (count - 1) * circleInterval;
        // startX is the first dot's centre: e.g. a 50 px wide view with no padding and the 30 px
        // row gives (50 - 30) / 2 + 3 = 13.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f + radius;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Each centre steps by one diameter plus one interval, 12 px in that example, giving
            // 13, 25 and 37.
            float centerX = startX + i * (radius * 2 + circleInterval);
            if (i == currentPage) {
                canvas.drawCircle(centerX, centerY, radius, fillPaint);
            }
            // The outline is drawn after the fill so it stays visible around the filled dot.
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
        }
    }
}
