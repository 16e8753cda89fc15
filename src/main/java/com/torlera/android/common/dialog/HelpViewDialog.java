/*
 * A DialogFragment that shows a title, a content text and either one button or a pair of buttons,
 * all set through setters before it is shown. The setters only store values in fields, and
 * onCreateDialog reads them when the fragment builds its Dialog, so a change made after that point
 * does not reach the views on screen. Each button uses the listener supplied for it, if any, and
 * otherwise just dismisses the dialog. The isOneButton flag decides which button group stays
 * visible.
 */
package com.torlera.android.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class HelpViewDialog extends DialogFragment {
    private String leftBtn;
    private String rightBtn;
    private String oneBtn;
    private String title;
    private String content;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener oneListener;
    private boolean isOneButton;

    /**
     * Shows the dialog through the activity's support FragmentManager under the fixed tag
     * "loginDialog". Call every setter before this, because the views are built later, in
     * onCreateDialog.
     */
    public void show(FragmentActivity activity) {
        super.show(activity.getSupportFragmentManager(), "loginDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.home_dialog_style);
        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_help_view, null);
        TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView) layout.findViewById(R.id.dialog_content);
        View ll_clean = layout.findViewById(R.id.ll_clean);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tv_commit = (TextView) layout.findViewById(R.id.tv_commit);
        TextView tv_one_cancel = (TextView) layout.findViewById(R.id.tv_one_cancel);
        // A null label leaves the text the layout already defines on that button.
        if (leftBtn != null) {
            tv_cancel.setText(leftBtn);
        }
        if (rightBtn != null) {
            tv_commit.setText(rightBtn);
        }
        if (oneBtn != null) {
            tv_one_cancel.setText(oneBtn);
        }
        // Title and content fall back to empty strings, so null never reaches setText.
        dialog_title.setText(title == null ? "" : title);
        dialog_content.setText(content == null ? "" : content);
        // A custom listener replaces the dismiss behaviour completely, so it must call dismiss
        // itself if the dialog should close.
        if (leftListener != null) {
            tv_cancel.setOnClickListener(leftListener);
        } else {
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (rightListener != null) {
            tv_commit.setOnClickListener(rightListener);
        } else {
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (oneListener != null) {
            tv_one_cancel.setOnClickListener(oneListener);
        } else {
            tv_one_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // When isOneButton is true, the two-button row ll_clean is hidden and tv_one_cancel shows.
        // Otherwise tv_one_cancel is hidden and the pair shows.
        if (isOneButton) {
            ll_clean.setVisibility(View.GONE);
        } else {
            tv_one_cancel.setVisibility(View.GONE);

        }
        dialog.setContentView(layout);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public boolean isOneButton() {
        return isOneButton;
    }

    public void setOneButton(boolean oneButton) {
        isOneButton = oneButton;
    }

    public void setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setOneListener(View.OnClickListener oneListener) {
        this.oneListener = oneListener;
    }

    /**
     * leftBtn, rightBtn and oneBtn, when set, are applied to the button labels in
     * onCreateDialog.
     */
    public String getLeftBtn() {
        return leftBtn;
    }

    public void setLeftBtn(String leftBtn) {
        this.leftBtn = leftBtn;
    }

    public String getRightBtn() {
        return rightBtn;
    }

    public void setRightBtn(String rightBtn) {
        this.rightBtn = rightBtn;
    }

    public String getOneBtn() {
        return oneBtn;
    }

    public void setOneBtn(String oneBtn) {
        this.oneBtn = oneBtn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
