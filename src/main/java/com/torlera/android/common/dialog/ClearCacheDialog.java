/*
 * A two-button confirmation with a fixed cache-clearing prompt and a red confirm button. Cancel
 * keeps the base's dismiss handler. Confirm does nothing until setConfirmListener is called.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class ClearCacheDialog extends TwoButtonDialog {

    private TextView titleView;

    public ClearCacheDialog(Activity activity) {
        super(activity, R.layout.dialog_audit);
        titleView = (TextView) findChildView(R.id.title);
        titleView.setText("清除缓存可以让浏览更流畅，确定要清除吗？");
        getConfirmView().setText(R.string.clear_text);
        getConfirmView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_red_color));
    }

    /**
     * The listener replaces nothing on the dialog side, so it must call dismiss itself if the
     * dialog should close.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        getConfirmView().setOnClickListener(listener);
    }
}
