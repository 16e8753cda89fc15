package com.torlera.android.common.widget.highview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay: outlines target views of the screen and places a help layout next to each, over
 * an optional dimming mask. Built with the setters, then shown with show, addView or
 * showWithConfirmView. A tap on the overlay (when cancelable) removes it and calls the callback,
 * which usually starts the next step; dismiss and remove take it away without the callback.
 */
public class HighView {

    private Activity activity;
    private View baseView;
    private boolean cancelable = true;
    private boolean useMask = true;
    private boolean showArrow = true;
    private boolean showOnStart = false;
    private int lineStyle = 0;
    private HighViewCallback nextCallback;
    private HighViewCallback confirmCallback;
    private final List<Highlight> highlights = new ArrayList<>();
    private HighLayer layer;

    public HighView(Activity activity) {
        this.activity = activity;
    }

    /**
     * The view whose screen the overlay covers: itself when it is a FrameLayout, otherwise the
     * activity's content frame.
     */
    public HighView setBaseView(View baseView) {
        this.baseView = baseView;
        return this;
    }

    public HighView setRootView(View rootView) {
        return setBaseView(rootView);
    }

    /**
     * True lets a tap anywhere on the overlay close it and move on through the callback.
     */
    public HighView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public HighView setClickOutsideDismiss(boolean dismiss) {
        return setCancelable(dismiss);
    }

    /**
     * True dims everything but the highlighted views.
     */
    public HighView setUseMask(boolean useMask) {
        this.useMask = useMask;
        return this;
    }

    public HighView setNeedShow(boolean needShow) {
        return setUseMask(needShow);
    }

    /**
     * True draws a line from each highlight to the corner where its help view is placed.
     */
    public HighView setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        return this;
    }

    /**
     * True shows the overlay as soon as a highlight is added, without a call to show.
     */
    public HighView setShowOnStart(boolean showOnStart) {
        this.showOnStart = showOnStart;
        return this;
    }

    /**
     * One of the LineStyle values, for the outlines and lines; solid unless set.
     */
    public HighView setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
        return this;
    }

    /**
     * Its onNext runs after a tap has closed the overlay.
     */
    public HighView setCallback(HighViewCallback callback) {
        this.nextCallback = callback;
        return this;
    }

    /**
     * Its onConfirm runs after a tap has closed the overlay.
     */
    public HighView setConfirmCallback(HighViewCallback callback) {
        this.confirmCallback = callback;
        return this;
    }

    /**
     * Outlines target with the given HighlightShape and shows the help layout at the offset that
     * the callback fills in, measured from the overlay's top left corner.
     */
    public HighView addHelpView(View target, int helpLayoutId, OnLayoutCallback callback, int shape) {
        Highlight highlight = new Highlight();
        highlight.target = target;
        highlight.layoutId = helpLayoutId;
        highlight.callback = callback;
        highlight.shape = shape;
        highlights.add(highlight);
        if (layer != null) {
            addHelpLayout(highlight);
            layer.requestLayout();
        }
        if (showOnStart) {
            show();
        }
        return this;
    }

    public HighView addHighlight(View target, int helpLayoutId, OnLayoutCallback callback, int shape) {
        return addHelpView(target, helpLayoutId, callback, shape);
    }

    public void show() {
        if (activity == null || (layer != null && layer.getParent() != null)) {
            return;
        }
        if (layer == null) {
            layer = new HighLayer(activity);
            for (Highlight highlight : highlights) {
                addHelpLayout(highlight);
            }
        }
        ViewGroup container;
        if (baseView instanceof FrameLayout) {
            container = (ViewGroup) baseView;
        } else {
            container = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        container.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds a view of the caller's own, such as a confirm button, to the overlay and shows it.
     */
    public void addView(View view, FrameLayout.LayoutParams params) {
        show();
        if (layer != null) {
            layer.addView(view, params);
        }
    }

    public void showWithConfirmView(View view, FrameLayout.LayoutParams params) {
        addView(view, params);
    }

    /**
     * Takes the overlay away without calling any callback.
     */
    public void dismiss() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }

    public void remove() {
        dismiss();
    }

    /**
     * Removes the overlay and drops the activity and views, for the activity's onDestroy.
     */
    public void release() {
        dismiss();
        layer = null;
        baseView = null;
        highlights.clear();
        nextCallback = null;
        confirmCallback = null;
        activity = null;
    }

    private void addHelpLayout(Highlight highlight) {
        highlight.helpView = LayoutInflater.from(activity).inflate(highlight.layoutId, layer, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        layer.addView(highlight.helpView, params);
    }

    private void onOverlayTapped() {
        HighViewCallback next = nextCallback;
        HighViewCallback confirm = confirmCallback;
        dismiss();
        if (next != null) {
            next.onNext();
        }
        if (confirm != null) {
            confirm.onConfirm();
        }
    }

    /**
     * The overlay view: measures where each target sits, places the help views and draws the
     * mask, outlines and lines.
     */
    private class HighLayer extends FrameLayout {
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path maskPath = new Path();
        private final int[] layerLocation = new int[2];
        private final int[] targetLocation = new int[2];

        HighLayer(Context context) {
            super(context);
            setWillNotDraw(false);
            maskPaint.setColor(0xB2000000);
            linePaint.setColor(Color.WHITE);
            linePaint.setStyle(Paint.Style.STROKE);
            float density = getResources().getDisplayMetrics().density;
            linePaint.setStrokeWidth(2 * density);
            if (lineStyle == LineStyle.DASH_LINE) {
                linePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
            }
            // The overlay takes every tap, so the screen under it can't be used while it shows.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelable) {
                        onOverlayTapped();
                    }
                }
            });
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            getLocationInWindow(layerLocation);
            for (Highlight highlight : highlights) {
                highlight.target.getLocationInWindow(targetLocation);
                float x = targetLocation[0] - layerLocation[0];
                float y = targetLocation[1] - layerLocation[1];
                highlight.rect.set(x, y, x + highlight.target.getWidth(), y + highlight.target.getHeight());
                HelpOffset offset = new HelpOffset();
                highlight.callback.onLayout(getWidth() - highlight.rect.right,
                        getHeight() - highlight.rect.bottom, highlight.rect, offset);
                highlight.offset = offset;
                if (highlight.helpView != null) {
                    LayoutParams params = (LayoutParams) highlight.helpView.getLayoutParams();
                    params.leftMargin = (int) offset.leftMargin;
                    params.topMargin = (int) offset.topMargin;
                }
            }
            super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (useMask) {
                // Even-odd filling leaves each highlight shape as a hole in the dimmed screen.
                maskPath.reset();
                maskPath.setFillType(Path.FillType.EVEN_ODD);
                maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                for (Highlight highlight : highlights) {
                    addShape(maskPath, highlight);
                }
                canvas.drawPath(maskPath, maskPaint);
            }
            for (Highlight highlight : highlights) {
                Path outline = new Path();
                addShape(outline, highlight);
                canvas.drawPath(outline, linePaint);
                if (showArrow && highlight.offset != null) {
                    canvas.drawLine(highlight.rect.centerX(), highlight.rect.bottom,
                            highlight.offset.leftMargin, highlight.offset.topMargin, linePaint);
                }
            }
        }

        private void addShape(Path path, Highlight highlight) {
            RectF rect = highlight.rect;
            if (highlight.shape == HighlightShape.CIRCULAR) {
                // The circle passes through the target's corners.
                float radius = (float) Math.hypot(rect.width(), rect.height()) / 2f;
                path.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
            } else {
                path.addRect(rect, Path.Direction.CW);
            }
        }
    }

    private static class Highlight {
        View target;
        int layoutId;
        OnLayoutCallback callback;
        int shape;
        View helpView;
        HelpOffset offset;
        final RectF rect = new RectF();
    }

    /**
     * Where a help view goes, filled in by OnLayoutCallback: its top left corner in the overlay.
     */
    public static class HelpOffset {
        public float leftMargin;
        public float topMargin;
    }

    public static class HighlightShape {
        public static final int CIRCULAR = 1;
    }

    public static class LineStyle {
        public static final int DASH_LINE = 1;
    }

    public interface OnLayoutCallback {
        /**
         * rightMargin and bottomMargin are the target's distances from the overlay's right and
         * bottom edges, rect its bounds in the overlay.
         */
        void onLayout(float rightMargin, float bottomMargin, RectF rect, HelpOffset offset);
    }

    /**
     * Both steps do nothing unless overridden; setCallback's runs onNext, setConfirmCallback's
     * runs onConfirm.
     */
    public static abstract class HighViewCallback {
        public void onNext() {
        }

        public void onConfirm() {
        }
    }
}
