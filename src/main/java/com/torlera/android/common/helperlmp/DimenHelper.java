package com.torlera.android.common.helperlmp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes from the design width scaled to the screen, and view sizes set from them; the scaling is
 * ViewScaleUtil's, so init must run first (BaseApplication does it).
 */
public class DimenHelper {

    public static void init(Context context, int uiScreenWidth) {
        ViewScaleUtil.init(context, uiScreenWidth);
    }

    /**
     * A size in design units scaled to this screen, e.g. 130 at a ratio of 1.5 gives 195.
     */
    public static int scale(int uiSize) {
        return ViewScaleUtil.getViewScale(uiSize);
    }

    public static int scaleSize(int uiSize) {
        return scale(uiSize);
    }

    public static int getScaledSize(int uiSize) {
        return scale(uiSize);
    }

    public static int dp2px(int uiSize) {
        return scale(uiSize);
    }

    /**
     * Sets the view's layout width and height; 0 leaves that side as it is. The params are changed
     * in place, so this is meant for views that are about to be laid out.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width != 0) {
            params.width = width;
        }
        if (height != 0) {
            params.height = height;
        }
    }

    public static void setSize(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    /**
     * As setViewSize, for a view whose parent is a RelativeLayout.
     */
    public static void setRelativeSize(View view, int width, int height) {
        ViewScaleUtil.layoutParams(view, width, height);
    }

    /**
     * As setViewSize, for a view whose parent is a LinearLayout.
     */
    public static void setLinearSize(View view, int width, int height) {
        ViewScaleUtil.layoutParamsL(view, width, height);
    }

    /**
     * Gives a map frame its scaled height of 260 design units.
     */
    public static void resizeMapFrame(View view) {
        ViewScaleUtil.refreshBaiduMapScale(view);
    }

    public static void adjustSize(View view) {
        resizeMapFrame(view);
    }
}
