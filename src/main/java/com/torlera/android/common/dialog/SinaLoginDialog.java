/*
 * A login-choice dialog with app and web entries whose click handlers callers supply. The single
 * button is relabelled, greyed, and keeps the base's dismiss handler. The dialog can't be
 * cancelled, so the back key doesn't close it. It is shown at the warn_dialog_width dimension.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.torlera.android.R;

public class SinaLoginDialog extends SingleButtonDialog {

    private View appLoginView;
    private View wabLoginView;

    public SinaLoginDialog(Activity activity) {
        super(activity, R.layout.dialog_sina_login);
        appLoginView = findChildView(R.id.app_login);
        wabLoginView = findChildView(R.id.wab_login);
        getConfirmButton().setText("取消");
        getConfirmButton().setTextColor(ContextCompat.getColor(getContext(), R.color.tab_textColor_unseletet));
        // The button and the caller's listeners are the only ways out, since back is ignored.
        setCancelable(false);
    }

    public void setAppLoginListener(View.OnClickListener listener) {
        appLoginView.setOnClickListener(listener);
    }

    @Override
    public void showDialog() {
        int width = (int) getContext().getResources().getDimension(R.dimen.warn_dialog_width);
        showWithFixedWidth(width);
    }

    public void setWabLoginListener(View.OnClickListener listener) {
        wabLoginView.setOnClickListener(listener);
    }
}
