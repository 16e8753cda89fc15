/*
 * ViewDragHelper drives the drag: onInterceptTouchEvent and onTouchEvent pass touches to it, and
 * it calls DragCallback. A child is captured only through left-edge detection, which takes the
 * topmost child. After release, the helper animates the child to 0 or to the full width, and
 * computeScroll steps that animation frame by frame. When the child reaches the right edge,
 * onViewPositionChanged finishes the activity.
 */
package com.torlera.android.common.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame whose content can be dragged to the right from the left edge. Let go past a third of the
 * width (or flung rightwards), the content slides out and the hosting activity finishes; otherwise
 * it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sensitivity 1f keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps this layout receiving the rest of the gesture, so the helper sees
        // the moves and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the settle animation and returns true while frames remain, so
        // another frame is requested.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a drag that starts at the left edge moves the content.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (getChildCount() > 0) {
                // The last child is drawn on top, so it is the one dragged.
                dragHelper.captureChildView(getChildAt(getChildCount() - 1), pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The child moves only between 0 and the layout's width, never left of its start.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Example: on a 900 px wide layout, a release at left 301 slides out, while 300 slides
            // back unless the rightward speed exceeds eight times the helper's minimum fling
            // velocity.
            boolean out = releasedChild.getLeft() > getWidth() / 3 || xvel > dragHelper.getMinVelocity() * 8;
            dragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Fires once the child reaches the full width; isFinishing keeps later reported
            // positions from finishing twice, and the zero transition plays no close animation
            // after the content has already slid away.
            if (left >= getWidth() && getWidth() > 0 && getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (!activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }
}
