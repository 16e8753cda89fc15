/*
 * Sends error messages to the Android log through two static helpers gated on logLevel, which is 1
 * and so always passes the check against 5. The static block creates lawchat_log.txt on external
 * storage on first use of the class, but nothing here writes to that file.
 */
package com.garnovia.lawchatlib.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class LogUtil
{
  private static int logLevel = 1;
  private static File logFile = null;

  static
  {
    String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lawchat_log.txt";
    logFile = new File(logFilePath);
    if (!logFile.exists())
    {
      try
      {
        logFile.createNewFile();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  public static void logErrorForObject(Object caller, String message)
  {
    // The caller's simple class name becomes the log tag, so caller must not be null.
    if (logLevel <= 5)
      Log.e("" + caller.getClass().getSimpleName(), message);
  }

  public static void logError(String tag, String message)
  {
    if (logLevel <= 5)
      Log.e(tag, message);
  }
}
