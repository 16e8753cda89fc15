/*
 * Converts sizes taken from a design of a given width into pixels for the current screen and
 * applies them to view layout params. init must run first: it stores the ratio of screen width to
 * design width, rounded half up to six decimals. The scaling methods throw while that ratio is
 * still zero.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlera.android.common.utils.ViewUtils;

import java.math.BigDecimal;

public class ViewScaleUtil {
    private  static double scaleRoule;

    public static void init(Context context,int uiScreenWidht){
        BigDecimal b1=new BigDecimal(uiScreenWidht);
        // Example: a 1080 px screen and a 750 design width give 1.44; a zero design width makes
        // divide throw ArithmeticException.
        scaleRoule=new BigDecimal(ViewUtils.getScreenWidth(context)).divide(b1,6,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static void checkInitialized(){
        if(scaleRoule==0){
            // Also fires when the screen width measured at init was zero.
            throw new NullPointerException("====请调用init（）方法进行实例===");
        }
    }
    public static int getViewScale(int uiScale) {
        checkInitialized();
        BigDecimal b1 = new BigDecimal(scaleRoule);
        BigDecimal b2 = new BigDecimal(uiScale);
        // intValue truncates: with ratio 1.44, 260 becomes 374.4 and then 374.
        return b1.multiply(b2).intValue();
    }

    public static float getViewScaleF(int uiScale) {
        checkInitialized();
        BigDecimal b1 = new BigDecimal(scaleRoule);
        BigDecimal b2 = new BigDecimal(uiScale);
        // Keeps two decimals instead, so 260 gives 374.40.
        return b1.multiply(b2).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static int dp2px(Resources resources, int dp) {
        // The cast truncates: 10 dp at density 2.75 is 27.5 and becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static void layoutParams(View view, int width, int height) {
        // The params must be of RelativeLayout type, or the cast throws ClassCastException; a zero
        // width or height leaves that dimension unchanged.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (width != 0) {
            rl.width = width;
        }
        if (height != 0) {
            rl.height = height;
        }
    }

    public static void layoutParamsL(View view, int width, int height) {
        LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (width != 0) {
            rl.width = width;
        }
        if (height != 0) {
            rl.height = height;
        }
    }

    public static int refreshBaiduMapScale(View view) {
        // Height is 260 design units scaled to the screen; for parents other than the two layout
        // types nothing is changed, but the height is still returned.
        int height = ViewScaleUtil.getViewScale(260);
        if (view.getParent() instanceof LinearLayout) {
            layoutParamsL(view, 0, height);
        } else if (view.getParent() instanceof RelativeLayout) {
            layoutParams(view, 0, height);
        }
        return height;
    }

    public static void intLayoutParams(View view, int width, int height) {
        // Replaces any existing params with plain ViewGroup params, which carry no margins or
        // layout-specific rules.
        ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(rl);
    }
}
