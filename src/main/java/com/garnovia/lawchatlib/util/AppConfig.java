package com.garnovia.lawchatlib.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AppConfig
{
  private static ScreenInfo screenInfo = null;

  private static Context context = null;
  private static String packageName = null;

  public static ScreenInfo getScreenInfo()
  {
    return screenInfo;
  }

  /**
   * Must run before ToastDialog.create, which reads the screen width from here; until then
   * getScreenInfo returns null. It also sets up Universal-Image-Loader, whose displayImage the
   * image picker and browser call.
   */
  public static void initialize(Context appContext)
  {
    context = appContext;
    screenInfo = ScreenUtil.createScreenInfo(context);
    packageName = appContext.getPackageName();
    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
  }
}
