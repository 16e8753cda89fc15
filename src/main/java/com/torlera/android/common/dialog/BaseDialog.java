/*
 * Wraps a platform Dialog in the common style and sizes it against the display, which is measured
 * once at construction. Subclasses supply a content view and show it through showWithRatio or
 * showWithWidth. Plain show only puts up the dialog and doesn't set content or width. A fixed
 * internal dismiss listener forwards to dismissListener when that field is non-null.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.torlera.android.R;

public class BaseDialog {

    private Dialog dialog;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * The shorter display side in pixels, captured at construction and not updated after a
     * rotation.
     */
    private int screenMinSize;
    private int screenHeight;

    public BaseDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.common_dialog_style);

        Display d = activity.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        // For a 1080×1920 display this is 1080, so ratios scale the width in portrait and the
        // height in landscape.
        screenMinSize = p.x < p.y ? p.x : p.y;
        screenHeight = p.y;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null)
                    dismissListener.onDismiss(dialogInterface);
            }
        });
    }

    protected Context getContext() {
        return dialog.getContext();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    public void setOutsideCancelable(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    protected void setContentView(View contentView) {
        dialog.getWindow().setContentView(contentView);
    }

    public void showWithRatio(float widthRatio, View contentView) {
        // Example: a ratio of 0.8 on a 1080 px short side gives (int) 864.0 = 864 px.
        showWithWidth((int) (screenMinSize * widthRatio), contentView);
    }

    public void showWithWidth(int width, View contentView) {
        // The dialog is shown first. The content is then set, and the width is written into the
        // live window attributes. Each call replaces the content view and width, even when the
        // dialog is already showing.
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.width = width;
        dialog.getWindow().setAttributes(wlp);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void show() {
        // Guards against showing twice. dialog.show on a visible dialog would only bring it
        // forward.
        if (!dialog.isShowing())
            dialog.show();
    }

    public void showDialog() {
        show();
    }

}
