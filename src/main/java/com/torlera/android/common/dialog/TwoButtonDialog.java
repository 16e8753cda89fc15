/*
 * A two-button dialog. A frame layout, dialog_common unless another is given, holds a cancel
 * button and a confirm button, and the caller's content layout is inflated into its
 * rl_layout_dialog container. Cancel dismisses by default. Confirm has no handler until a subclass
 * attaches one. Both show and showDialog display the frame at 80% of the shorter screen side.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torlera.android.R;

public class TwoButtonDialog extends BaseDialog {

    private View rootView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Uses the dialog_common frame. Apart from that fixed frame, this constructor matches the
     * three-argument one.
     */
    public TwoButtonDialog(Activity activity, int contentLayoutId) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(R.layout.dialog_common, null);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        confirmView = (TextView) rootView.findViewById(R.id.tv_commit);
        FrameLayout contentLayout = (FrameLayout) rootView.findViewById(R.id.rl_layout_dialog);
        inflater.inflate(contentLayoutId, contentLayout);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * styleId is a layout resource inflated as the frame, not a theme.
     */
    public TwoButtonDialog(Activity activity, int styleId, int contentLayoutId) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(styleId, null);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        confirmView = (TextView) rootView.findViewById(R.id.tv_commit);
        FrameLayout contentLayout = (FrameLayout) rootView.findViewById(R.id.rl_layout_dialog);
        inflater.inflate(contentLayoutId, contentLayout);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * Looks up views anywhere in the frame, so both the content and the buttons can be reached.
     */
    protected View findChildView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * findChildView typed as the variable it is assigned to.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByIdNoCast(int id) {
        return (T) rootView.findViewById(id);
    }

    protected TextView getCancelView() {
        return cancelView;
    }

    protected TextView getConfirmView() {
        return confirmView;
    }

    public void showDialog() {
        // Example: on a 1080×1920 display the dialog is 864 px wide.
        showWithRatio(0.8f, rootView);
    }

    /** Shown with its content and width: the base's show() alone puts up an empty window. */
    @Override
    public void show() {
        showDialog();
    }
}
