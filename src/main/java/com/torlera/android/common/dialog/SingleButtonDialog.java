/*
 * Builds a one-button dialog. A frame layout, dialog_one_common unless another is given, receives
 * the caller's content layout inside its rl_layout_dialog container. The tv_commit button
 * dismisses by default. Subclasses fetch their views through findChildView, and showDialog sizes
 * the dialog to 80% of the shorter screen side.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.torlera.android.R;
import com.torlera.android.common.view.DialogLayout;

public class SingleButtonDialog extends BaseDialog {
    private DialogLayout rootView;
    private Button confirmButton;
    private FrameLayout contentLayout;

    public SingleButtonDialog(Activity activity, int contentLayoutId) {
        this(activity,R.layout.dialog_one_common,contentLayoutId);
    }

    /**
     * Despite its name, style is a layout resource inflated as the frame.
     */
    public SingleButtonDialog(Activity activity,int style ,int contentLayoutId) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        rootView = (DialogLayout) inflater.inflate(style, null);
        confirmButton = (Button) rootView.findViewById(R.id.tv_commit);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.rl_layout_dialog);
        // Passing the container as parent attaches the content inside it.
        inflater.inflate(contentLayoutId, contentLayout);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findChildView(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned.
        return (T) rootView.findViewById(id);
    }

    public void showDialog() {
        showWithRatio(0.8f, rootView);
    }

    public void showWithFixedWidth(int width) {
        showWithWidth(width, rootView);
    }

    protected void clearPadding() {
        // Removes the left, top and right padding and keeps only the bottom.
        contentLayout.setPadding(0, 0, 0, contentLayout.getPaddingBottom());
    }

    protected Button getConfirmButton() {
        return confirmButton;
    }
}
