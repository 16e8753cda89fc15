/*
 * A non-cancelable dialog that shows four text lines taken from its layout. The constructor
 * recolours characters 2 to 7 of each line with a blue span, writes the styled text back and calls
 * gonePadding. setOnClickCommit attaches the button handler, and showDialog uses the
 * warn_dialog_width dimension.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class IntegralDialog extends CommonOneDialog {
    private TextView text_01;
    private TextView text_02;
    private TextView text_03;
    private TextView text_04;

    public IntegralDialog(Activity context) {
        super(context, R.layout.pop_integraldescription);
        setCancelable(false);
        text_01 = (TextView) findViewById(R.id.text_01);
        text_02 = (TextView) findViewById(R.id.text_02);
        text_03 = (TextView) findViewById(R.id.text_03);
        text_04 = (TextView) findViewById(R.id.text_04);
        // Each builder copies only the plain string, so any styling already in the layout text is
        // dropped before the new span is applied.
        SpannableStringBuilder builder = new SpannableStringBuilder(text_01.getText().toString());
        SpannableStringBuilder builder2 = new SpannableStringBuilder(text_02.getText().toString());
        SpannableStringBuilder builder3 = new SpannableStringBuilder(text_03.getText().toString());
        SpannableStringBuilder builder4 = new SpannableStringBuilder(text_04.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#36aeff"));
        // The span covers indices 2 to 7, because the end index 8 is exclusive. Each layout string
        // must therefore be at least 8 characters long, or setSpan throws. In a 12-character line,
        // for example, the 3rd to 8th characters are coloured. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge uncoloured.
        builder.setSpan(redSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder2.setSpan(redSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder3.setSpan(redSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder4.setSpan(redSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_01.setText(builder);
        text_02.setText(builder2);
        text_03.setText(builder3);
        text_04.setText(builder4);
        gonePadding();
    }

    public void setOnClickCommit(View.OnClickListener l) {
        getButton().setOnClickListener(l);
    }

    @Override
    public void showDialog() {
        int w = (int) getContext().getResources().getDimension(R.dimen.warn_dialog_width);
        showDialogWidth(w);
    }
}
