/*
 * Asks whether to save edits before leaving a screen. The cancel button dismisses the dialog and
 * finishes the hosting Activity. Once a listener is set, the save button dismisses and then hands
 * the click to that listener. The setters return the dialog so calls can be chained.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class SaveChangesDialog extends TwoButtonDialog {
    private TextView titleView = findViewByIdNoCast(R.id.title);

    public SaveChangesDialog(Activity context) {
        super(context, R.layout.dialog_save_hint_2);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setText("是否保存修改内容？");
        getCancelView().setText("不保存");
        getConfirmView().setText("保存");

        // The clicked view's context is cast to Activity, so the dialog must be built on an
        // Activity context itself.
        getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
                ((Activity) v.getContext()).finish();
            }
        });
    }

    public SaveChangesDialog setOnSaveListener(final View.OnClickListener listener){
        getConfirmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed.
                dismiss();
                listener.onClick(v);
            }
        });
        return  this;
    }

    public SaveChangesDialog setTitle(String tile){
        titleView.setText(tile);
        return  this;
    }

    /**
     * Only the label changes; the button still discards and finishes the Activity.
     */
    public SaveChangesDialog setNegativeText(String negative){
        getCancelView().setText(negative);
        return this;
    }

    public SaveChangesDialog setPositiveText(String positive){
        getConfirmView().setText(positive);
        return this;
    }

}
