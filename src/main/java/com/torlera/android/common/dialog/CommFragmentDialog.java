/*
 * Alert dialog shown as a support DialogFragment, with a title, body text and either two buttons
 * or one. show adds the fragment in a transaction committed allowing state loss, and the framework
 * then calls onCreateDialog, which inflates dialog_home_alert and copies the stored texts and
 * listeners onto its views. Each button without its own listener closes the dialog; dismiss is
 * routed to dismissAllowingStateLoss so closing, like showing, does not fail once the activity's
 * state is saved.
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

/**
 * Setters must be called before show, because onCreateDialog reads the fields only once. leftBtn,
 * rightBtn and oneBtn, when set, replace the button labels.
 */
public class CommFragmentDialog extends DialogFragment {

    /**
     * Picks the layout variant: true hides the two-button row ll_clean, false hides the single
     * button.
     */
    private boolean isOneButton;
    private String leftBtn;
    private String rightBtn;
    private String oneBtn;
    private String title;
    private String content;
    /**
     * 右边按钮点击事件
     */
    private View.OnClickListener rightListener;
    /**
     * 左边按钮点击事件
     */
    private View.OnClickListener leftListener;
    /**
     * 一个按钮的系弹框点击事件
     */
    private View.OnClickListener oneListener;

    public CommFragmentDialog() {
    }

    public void show(FragmentActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The tag is fixed, so every instance shown this way uses the same one.
        ft.add(this, "loginDialog");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.home_dialog_style);
        // Inflated with no parent; the Dialog takes it through setContentView below.
        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_home_alert, null);
        TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView) layout.findViewById(R.id.dialog_content);
        View ll_clean = layout.findViewById(R.id.ll_clean);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tv_commit = (TextView) layout.findViewById(R.id.tv_commit);
        TextView tv_one_cancel = (TextView) layout.findViewById(R.id.tv_one_cancel);
        // Null labels keep the text the layout defines for each button.
        if (leftBtn != null) {
            tv_cancel.setText(leftBtn);
        }
        if (rightBtn != null) {
            tv_commit.setText(rightBtn);
        }
        if (oneBtn != null) {
            tv_one_cancel.setText(oneBtn);
        }

        // Null title or content shows as empty text instead of the layout's own text.
        dialog_title.setText(title == null ? "" : title);
        dialog_content.setText(content == null ? "" : content);

        // A caller's listener replaces the closing default entirely, so it must call dismiss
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

        // All three buttons are wired above either way; only visibility decides which ones appear.
        if (isOneButton) {
            ll_clean.setVisibility(View.GONE);
        } else {
            tv_one_cancel.setVisibility(View.GONE);
        }


        dialog.setContentView(layout);
        // Touches outside the window do not close it.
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
