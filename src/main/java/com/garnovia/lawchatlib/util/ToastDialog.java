/*
 * Shows a centered message in a Dialog that closes itself after showDuration, 1500 ms, like a
 * toast. create sizes it to two thirds of the screen width taken from AppConfig's ScreenInfo, so
 * AppConfig.initialize must have run first. createWithSize applies the theme, window gravity, dim,
 * message, cancel behaviour and size. show posts dismissTask on the handler for the auto-close.
 */
package com.garnovia.lawchatlib.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garnovia.lawchatlib.LawChatResources;

public class ToastDialog extends Dialog
{
  private ViewGroup contentView;
  private TextView messageView;
  private long showDuration = 1500L;

  /**
   * A Handler built without a Looper binds to the constructing thread's looper, so the dialog must
   * be created on a looper thread such as the main thread.
   */
  private Handler handler = new Handler()
  {
  };

  private Runnable dismissTask = new Runnable()
  {
    public void run()
    {
      // The isShowing check skips a dialog that is already gone. cancel also fires the
      // OnCancelListener, so the auto-close counts as a cancel.
      if (ToastDialog.this.isShowing())
        ToastDialog.this.cancel();
    }
  };

  public ToastDialog(Context context, int theme)
  {
    super(context, theme);
    initView(context);
  }

  public static ToastDialog create(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
  {
    // The integer division runs first: a width of 1080 gives 1080/3*2 = 720, and a width of 1000
    // gives 333*2 = 666.
    return createWithSize(context, message, cancelable, cancelListener, 0, 0, 2 * (AppConfig.getScreenInfo().getWidth() / 3), 0);
  }

  public static ToastDialog createWithSize(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int reserved, int theme, int width, int height)
  {
    int themeResId = theme;
    // A theme of 0 selects the library's RoundProgressDialog style.
    if (theme == 0)
      themeResId = LawChatResources.StyleRes.RoundProgressDialog_Theme;
    ToastDialog dialog = new ToastDialog(context, themeResId);
    dialog.setTitle("");
    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
    // The dialog sits in the middle of the screen with a light 10% dim behind it.
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.dimAmount = 0.1F;
    dialog.getWindow().setAttributes(layoutParams);
    // A null or empty message is shown as blank text.
    if (!TextUtils.isEmpty(message))
      dialog.setMessage(message);
    else
      dialog.setMessage("");
    dialog.setCancelable(cancelable);
    // Touching outside closes the dialog only when it is cancelable.
    if (cancelable)
      dialog.setCanceledOnTouchOutside(true);
    dialog.setOnCancelListener(cancelListener);
    // When width and height are both 0, the dialog keeps the size from its layout.
    if ((width != 0) || (height != 0))
      dialog.setSize(width, height);
    return dialog;
  }

  private void initView(Context context)
  {
    this.contentView = ((ViewGroup)LayoutInflater.from(getContext()).inflate(LawChatResources.LayoutRes.toast_dialog, null));
    this.messageView = ((TextView)this.contentView.findViewById(LawChatResources.IdRes.tv_msg));
    // setSize later edits the layout params that contentView receives here as the dialog content.
    setContentView(this.contentView);
  }

  public void setSize(int width, int height)
  {
    ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
    // A zero for either dimension keeps that dimension's current value.
    if (width != 0)
      layoutParams.width = width;
    if (height != 0)
      layoutParams.height = height;
  }

  public void setMessage(String message)
  {
    this.messageView.setText(message);
  }

  public void show()
  {
    // An exception from showing is printed and not passed on, so callers see no error.
    try
    {
      super.show();
      // Cancel the dialog automatically once showDuration has passed
      if (this.showDuration > 0L)
      {
        this.handler.postDelayed(this.dismissTask, this.showDuration);
        return;
      }
      // A showDuration of 0 or less removes any pending auto-close, and the dialog stays until it
      // is dismissed.
      this.handler.removeCallbacks(this.dismissTask);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
