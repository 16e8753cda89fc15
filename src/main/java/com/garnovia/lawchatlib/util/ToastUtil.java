/*
 * Shows a long Android toast with the given text. The last toast is kept in a static field, so
 * each new message cancels the previous one instead of queuing behind it. init must supply a
 * Context first; before that, or for empty text, showToast does nothing.
 */
package com.garnovia.lawchatlib.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil
{
  private static Toast lastToast = null;
  private static Context context = null;

  public static void init(Context appContext)
  {
    context = appContext;
  }

  public static void showToast(String message)
  {
    try
    {
      if ((!TextUtils.isEmpty(message)) && (context != null))
      {
        if (lastToast == null)
        {
          lastToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
          lastToast.setText(message);
          lastToast.show();
          return;
        }
        // Cancelling hides the previous toast at once, so the new message shows without waiting.
        lastToast.cancel();
        lastToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        lastToast.setText(message);
        lastToast.show();
        return;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
  }
}
