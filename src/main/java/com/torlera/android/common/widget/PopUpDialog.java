/*
 * Bottom-anchored dialog with three text buttons, inflated from a layout resource and shown full
 * width with a window animation style. Each button starts with a click handler that dismisses the
 * dialog. The set...ViewOnClick methods swap that handler, and passing null puts the dismissing
 * one back. The nested Builder records texts, visibility flags and DialogInterface listeners in a
 * PopUpParams object. Its create() builds a fresh dialog and has the params apply themselves to
 * that dialog's views, so settings made after create() do not reach it.
 */
package com.torlera.android.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlera.android.R;

/**
 * PopUpDialog 用于创建 底部 弹出窗口 的提示框。 默认设置 View.OnClickListener 会在dismiss 对话框。
 * 自定义setFirstViewOnClick 会覆盖默认的View.OnClickListener。 自定义setSecondViewOnClick
 * 会覆盖默认的View.OnClickListener。 自定义setThirdViewOnClick 会覆盖默认的View.OnClickListener。
 */

public class PopUpDialog extends SoAlertDialog {
  /**
   * Found in the constructor. Each stays null if the layout lacks its id, which is why the click
   * setters check for null.
   */
  private TextView firstView;
  private TextView secondView;
  private TextView thirdView;

  public PopUpDialog(Context context) {
    super(context);
    // The content is set first so the findViewById lookups below can find the three buttons.
    setContentView(R.layout.popup_select_pic2);
    // The window is full width, as tall as its content, and pinned to the bottom of the screen.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);
    getWindow().setWindowAnimations(R.style.PopwindowAnimStyle);
    firstView = (TextView) findViewById(R.id.btn_take_photo);
    secondView = (TextView) findViewById(R.id.btn_pick_photo);
    thirdView = (TextView) findViewById(R.id.btn_cancel);
    // Null installs the default handler, so a tap on any button dismisses the dialog until the
    // handler is replaced.
    setFirstViewOnClick(null);
    setSecondViewOnClick(null);
    setThirdViewOnClick(null);
  }

  /**
   * After the one-argument setup, this listener replaces the dismiss handler on all three buttons.
   * It must tell the buttons apart by view id and must dismiss the dialog itself if needed.
   */
  public PopUpDialog(Context context, View.OnClickListener onClickListener) {
    this(context);
    firstView.setOnClickListener(onClickListener);
    secondView.setOnClickListener(onClickListener);
    thirdView.setOnClickListener(onClickListener);

  }

  public void setText(String first, String second, String third) {
    firstView.setText(first);
    secondView.setText(second);
    thirdView.setText(third);
  }

  /**
   * Resolves the three string resource ids through the dialog's context, then delegates to the
   * String overload.
   */
  public void setText(int first, int second, int third) {
    setText(getContext().getString(first), getContext().getString(second), getContext().getString(third));
  }

  public void setFirstText(String first) {
    firstView.setText(first);
  }

  /**
   * A null listener gets a handler that calls the superclass dismiss; any other listener replaces
   * the current handler. Nothing happens if the view was not found.
   */
  public void setFirstViewOnClick(View.OnClickListener onClickListener) {
    if (firstView != null) {
      if (onClickListener == null) {
        firstView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            PopUpDialog.super.dismiss();
          }
        });
      } else {
        firstView.setOnClickListener(onClickListener);
      }
    }
  }

  /**
   * Follows the same rule as setFirstViewOnClick, for the second button.
   */
  public void setSecondViewOnClick(View.OnClickListener onClickListener) {
    if (secondView != null) {
      if (onClickListener == null) {
        secondView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            PopUpDialog.super.dismiss();

          }
        });
      } else {
        secondView.setOnClickListener(onClickListener);
      }
    }
  }

  /**
   * Follows the same rule as setFirstViewOnClick, for the third button.
   */
  public void setThirdViewOnClick(View.OnClickListener onClickListener) {
    if (thirdView != null) {
      if (onClickListener == null) {
        thirdView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            PopUpDialog.super.dismiss();

          }
        });
      } else {
        thirdView.setOnClickListener(onClickListener);
      }
    }
  }

  /**
   * Null is ignored, so this method cannot clear an earlier touch listener.
   */
  public void setFirstViewOnTouch(View.OnTouchListener onTouchListener) {
    if (firstView != null && onTouchListener != null) {
      firstView.setOnTouchListener(onTouchListener);
    }
  }

  public static class Builder {

    /**
     * Every setter writes into this holder. Each create() applies its current contents to a new
     * dialog, so one Builder can produce several dialogs.
     */
    private final PopUpParams P;

    public Builder(Context context) {
      P = new PopUpParams(context);
    }

    public Builder setFirstVisible(boolean visible) {
      P.firstViewVisible = visible;
      return this;
    }

    public Builder setSecondVisible(boolean visible) {
      P.secondViewVisible = visible;
      return this;
    }

    public Builder setThirdVisible(boolean visible) {
      P.thirdViewVisible = visible;
      return this;
    }

    /**
     * The listener later receives the dialog and the clicked view's id as its which argument.
     */
    public Builder setFirstView(CharSequence firstViewText, DialogInterface.OnClickListener onClickListener) {
      P.firstText = firstViewText;
      P.firstOnClickListener = onClickListener;
      return this;
    }

    public Builder setSecondView(CharSequence secondViewText, DialogInterface.OnClickListener onClickListener) {
      P.secondText = secondViewText;
      P.secondOnClickListener = onClickListener;
      return this;
    }

    public Builder setThirdView(CharSequence thirdViewText, DialogInterface.OnClickListener onClickListener) {
      P.thirdText = thirdViewText;
      P.thirdOnClickListener = onClickListener;
      return this;
    }

    /**
     * The text is resolved immediately with getText, so any styling in the resource is kept.
     */
    public Builder setFirstView(int firstViewText, DialogInterface.OnClickListener onClickListener) {
      P.firstText = P.mContext.getText(firstViewText);
      P.firstOnClickListener = onClickListener;
      return this;
    }

    public Builder setSecondView(int secondViewText, DialogInterface.OnClickListener onClickListener) {
      P.secondText = P.mContext.getText(secondViewText);
      P.secondOnClickListener = onClickListener;
      return this;
    }

    public Builder setThirdView(int thirdViewText, DialogInterface.OnClickListener onClickListener) {
      P.thirdText = P.mContext.getText(thirdViewText);
      P.thirdOnClickListener = onClickListener;
      return this;
    }

    public Dialog create() {
      final PopUpDialog dialog = new PopUpDialog(P.mContext);
      P.apply(dialog);
      return dialog;
    }

    public Dialog show() {
      Dialog dialog = create();
      dialog.show();
      return dialog;
    }

  }

  private static class PopUpParams {
    public final Context mContext;
    /**
     * first text.
     */
    public CharSequence firstText;
    public DialogInterface.OnClickListener firstOnClickListener;
    /**
     * All three buttons default to hidden unless a flag or a non-empty text turns them on in
     * apply.
     */
    public boolean firstViewVisible = false;
    /**
     * second text.
     */
    public CharSequence secondText;
    public DialogInterface.OnClickListener secondOnClickListener;
    public boolean secondViewVisible = false;
    /**
     * third text.
     */
    public CharSequence thirdText;
    public DialogInterface.OnClickListener thirdOnClickListener;
    public boolean thirdViewVisible = false;

    public PopUpParams(Context context) {
      mContext = context;
    }

    /**
     * The flags set visibility first, then any non-empty text forces its button visible, so text
     * wins over setXVisible(false). Example: with only setSecondView("Gallery", l), the first and
     * third buttons are gone and the second shows Gallery.
     */
    public void apply(final PopUpDialog dialog) {
      dialog.firstView.setVisibility(firstViewVisible ? View.VISIBLE : View.GONE);
      dialog.secondView.setVisibility(secondViewVisible ? View.VISIBLE : View.GONE);
      dialog.thirdView.setVisibility(thirdViewVisible ? View.VISIBLE : View.GONE);

      if (!TextUtils.isEmpty(firstText)) {
        dialog.firstView.setVisibility(View.VISIBLE);
        dialog.firstView.setText(firstText);
      }
      if (!TextUtils.isEmpty(secondText)) {
        dialog.secondView.setVisibility(View.VISIBLE);
        dialog.secondView.setText(secondText);
      }

      if (!TextUtils.isEmpty(thirdText)) {
        dialog.thirdView.setText(thirdText);
        dialog.thirdView.setVisibility(View.VISIBLE);
      }
      // These wrappers replace the constructor's dismiss handlers. If the first or second button
      // has no listener, a tap on it does nothing. Only the third button falls back to dismissing
      // the dialog.
      dialog.setFirstViewOnClick(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (firstOnClickListener != null) {
            // Because v.getId() is passed as which, callers compare it with the layout's button
            // ids.
            firstOnClickListener.onClick(dialog, v.getId());
          }
        }
      });
      dialog.setSecondViewOnClick(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (secondOnClickListener != null) {
            secondOnClickListener.onClick(dialog, v.getId());
          }
        }
      });
      dialog.setThirdViewOnClick(new View.OnClickListener() {
        @Override public void onClick(View v) {

          if (thirdOnClickListener != null) {
            thirdOnClickListener.onClick(dialog, v.getId());
          } else {
            dialog.dismiss();
          }
        }
      });
    }

  }

}
