/*
 * One-button hint dialog that shows a text message, with the button labelled "知道了" and a width
 * read from a dimension resource. setText and setPadd return the dialog, so calls can be chained
 * before showDialog.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class SceneryHintDialog extends CommonOneDialog {

    public SceneryHintDialog(Activity context) {
        super(context, R.layout.dialog_one_common2,R.layout.dialog_hitn_view);
        getButton().setText("知道了");
    }

    /**
     * Field initializers run after the super constructor call, so this lookup happens after the
     * layouts passed there were given.
     */
    private TextView content=(TextView) findViewById(R.id.tv_dialog_msg);
    public SceneryHintDialog setPadd(){
        // Left and right padding share one dimension; top and bottom each use a different one.
        content.setPadding((int) content.getResources().getDimension(R.dimen.type_info_padding),(int)content.getResources().getDimension(R.dimen.file_number_padding),(int)content.getResources().getDimension(R.dimen.type_info_padding),(int)content.getResources().getDimension(R.dimen.map_marker_offset));
        return this;
    }
    public SceneryHintDialog setText(String text) {
        content.setText(text);
        return this;
    }


    public void setOnClickCommit(View.OnClickListener l) {
        getButton().setOnClickListener(l);
    }

    @Override
    public void showDialog() {
        int w = (int) getContext().getResources().getDimension(
                R.dimen.warn_dialog_width);

        showDialogWidth(w);
    }
}
