/*
 * One-button warning dialog with an acknowledge label on its confirm button. Chaining setters
 * change the message text and padding, and showDialog shows it at a width read from a dimension
 * resource.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.torlera.android.R;

public class WarnDialog extends SingleButtonDialog {

    private TextView messageView;

    public WarnDialog(Activity activity) {
        super(activity, R.layout.dialog_one_common2, R.layout.dialog_hitn_view);
        // Found by id in the constructor, so both setters can use it at once.
        messageView = (TextView) findChildView(R.id.tv_dialog_msg);
        getConfirmButton().setText("知道了");
    }

    public WarnDialog setMessagePadding() {
        // The padding order is left, top, right, bottom. getDimension returns pixels as a float
        // and the int cast truncates, so 12.75 becomes 12.
        messageView.setPadding((int) messageView.getResources().getDimension(R.dimen.type_info_padding),
                (int) messageView.getResources().getDimension(R.dimen.file_number_padding),
                (int) messageView.getResources().getDimension(R.dimen.type_info_padding),
                (int) messageView.getResources().getDimension(R.dimen.map_marker_offset));
        return this;
    }

    public WarnDialog setMessage(String message) {
        messageView.setText(message);

        return this;
    }

    @Override
    public void showDialog() {
        // The width comes from a dimension resource and so scales with screen density.
        showWithFixedWidth((int) getContext().getResources().getDimension(R.dimen.warn_dialog_width));
    }

}
