/*
 * Shows a fixed points explanation held in four text views from the layout, recolouring the same
 * stretch of each text. The dialog cannot be closed with the back key and opens at the fixed
 * warning-dialog width.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.torlera.android.R;

/**
 * 积分说明
 */
public class IntegralDescriptionDialog extends SingleButtonDialog {

    /**
     * Each view's text comes from the layout; the constructor only restyles it.
     */
    private TextView textView1,textView2,textView3,textView4;

    public IntegralDescriptionDialog(Activity context) {
        super(context, R.layout.pop_integraldescription);
        textView1 = findChildView(R.id.text_01);
        textView2 = findChildView(R.id.text_02);
        textView3 = findChildView(R.id.text_03);
        textView4 = findChildView(R.id.text_04);
        setCancelable(false);
        // Each builder copies the plain string, so any styling already in the layout text is
        // dropped before the new span goes on.
        SpannableStringBuilder spannableString1 = new SpannableStringBuilder(
                textView1.getText().toString());

        SpannableStringBuilder spannableString2 = new SpannableStringBuilder(
                textView2.getText().toString());

        SpannableStringBuilder spannableString3 = new SpannableStringBuilder(
                textView3.getText().toString());

        SpannableStringBuilder spannableString4 = new SpannableStringBuilder(
                textView4.getText().toString());
        // A single span object, with its colour given as a hex RGB string, is attached to all four
        // builders.
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#36aeff"));
        // Offsets 2 to 8 with exclusive ends colour the six characters at indices 2 through 7.
        // Each text must be at least 8 characters long, or setSpan throws.
        spannableString1.setSpan(blueSpan, 2, 8,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(blueSpan, 2, 8,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString3.setSpan(blueSpan, 2, 8,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString4.setSpan(blueSpan, 2, 8,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Setting the styled builders back on the views is what makes the colour visible; building
        // them alone changes nothing on screen.
        textView1.setText(spannableString1);
        textView2.setText(spannableString2);
        textView3.setText(spannableString3);
        textView4.setText(spannableString4);
        clearPadding();
    }


    @Override
    public void showDialog() {
        showWithFixedWidth((int) getContext().getResources().getDimension(R.dimen.warn_dialog_width));
    }
}
