/*
 * Two-button confirm dialog for clearing the cache: the left button closes it through the base
 * class, and the right one, labelled from a string resource and coloured red, runs whatever
 * setOnClickCommit installs.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class CleanDataDialog extends CommonTwoDialog {

    private TextView title;

    public CleanDataDialog(Activity context) {
        super(context, R.layout.dialog_audit);
        title = (TextView) findViewById(R.id.title);
        title.setText("清除缓存可以让浏览更流畅，确定要清除吗？");
        getRightButton().setText(R.string.clear_text);
        getRightButton().setTextColor(ContextCompat.getColor(getContext(), R.color.text_red_color));
    }

    /**
     * Until this is called the right button has no listener and tapping it does nothing.
     */
    public void setOnClickCommit(View.OnClickListener l) {
        getRightButton().setOnClickListener(l);
    }
}
