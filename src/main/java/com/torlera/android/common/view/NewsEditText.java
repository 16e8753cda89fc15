package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The news page's reply field. Back, pressed while its keyboard shows, closes the keyboard and
 * also clears the field's focus, so no cursor is left blinking in it.
 */
public class NewsEditText extends EditText {

    public NewsEditText(Context context) {
        super(context);
    }

    public NewsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
