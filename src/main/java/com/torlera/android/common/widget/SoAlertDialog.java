package com.torlera.android.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Base of the app's own dialogs: a window with no title bar and a transparent background, so the
 * content view that a subclass sets is all that shows.
 */
public class SoAlertDialog extends Dialog {

    public SoAlertDialog(Context context) {
        super(context);
        // The title feature must be dropped before a subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
