/*
 * Reads the default display's DisplayMetrics through WindowManager and packs width, height and
 * density into a float array. createScreenInfo unpacks that array into a ScreenInfo.
 */
package com.garnovia.lawchatlib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil
{
  public static float[] getScreenMetrics(Context context)
  {
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
    return new float[]{metrics.widthPixels, metrics.heightPixels, metrics.density};
  }

  public static ScreenInfo createScreenInfo(Context context)
  {
    ScreenInfo screenInfo = new ScreenInfo();
    float[] values = getScreenMetrics(context);
    // Width and height started as int pixels, so casting them back to int loses nothing.
    screenInfo.setWidth((int)values[0]);
    screenInfo.setHeight((int)values[1]);
    screenInfo.setDensity(values[2]);
    return screenInfo;
  }
}
