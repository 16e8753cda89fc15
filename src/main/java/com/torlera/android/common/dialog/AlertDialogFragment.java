/*
 * Shows a two-button or single-button alert as a support DialogFragment. Callers set the texts,
 * listeners and the layout flag through the setters, then call showInActivity. onCreateDialog
 * reads those fields when the framework builds the dialog, so setter calls made after that don't
 * reach the views already built. Each button gets the caller's listener if one was set, or a
 * listener that only dismisses. Showing and dismissing both use the variants that tolerate state
 * loss, so they don't throw after the activity has saved its state.
 */
package com.torlera.android.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class AlertDialogFragment extends DialogFragment {
    private View.OnClickListener commitListener;
    private View.OnClickListener cancelListener;
    private View.OnClickListener oneCancelListener;
    /**
     * True hides the ll_clean group and keeps the single tv_one_cancel button. False hides the
     * single button and keeps the group.
     */
    private boolean showCleanLayout;
    private String titleText;
    private String contentText;
    private String topText;
    private String bottomText;

    /**
     * The fragment is added under a fixed tag. The commit runs asynchronously, so the dialog
     * appears on a later frame, not inside this call.
     */
    public void showInActivity(FragmentActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(this, "loginDialog");
        ft.commitAllowingStateLoss();
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public void setShowCleanLayout(boolean showCleanLayout) {
        this.showCleanLayout = showCleanLayout;
    }

    public void setCommitListener(View.OnClickListener commitListener) {
        this.commitListener = commitListener;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    @Override
    public void dismiss() {
        // Every dismissal goes through dismissAllowingStateLoss, including the default button
        // handlers below, so closing doesn't throw once state is saved.
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getContext(), R.style.home_dialog_style);
        View alertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_home_alert, null);
        TextView titleTv = (TextView) alertView.findViewById(R.id.dialog_title);
        TextView contentTv = (TextView) alertView.findViewById(R.id.dialog_content);
        View llClean = alertView.findViewById(R.id.ll_clean);

        TextView cancelTv = (TextView) alertView.findViewById(R.id.tv_cancel);
        TextView commitTv = (TextView) alertView.findViewById(R.id.tv_commit);

        TextView cancelTvOne = (TextView) alertView.findViewById(R.id.tv_one_cancel);

        // Null texts are shown as empty.
        titleTv.setText(titleText == null ? "" : titleText);
        contentTv.setText(contentText == null ? "" : contentText);

        // A caller's listener replaces the default dismiss handler. It must call dismiss itself if
        // the dialog should close.
        if (null != cancelListener) {
            cancelTv.setOnClickListener(cancelListener);
        } else {
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (null != commitListener) {
            commitTv.setOnClickListener(commitListener);
        } else {
            commitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (null != oneCancelListener) {
            cancelTvOne.setOnClickListener(oneCancelListener);
        } else {
            cancelTvOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (showCleanLayout) {
            llClean.setVisibility(View.GONE);
        } else {
            cancelTvOne.setVisibility(View.GONE);
        }

        dialog.setContentView(alertView);
        // A touch outside doesn't close the dialog. Back can still cancel it, because
        // cancelability isn't changed here.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
