/*
 * Collects a price typed by the user in a two-button dialog that the back key cannot close. The
 * caller sets the title and can store an integer type and read it back. On confirm, the caller
 * calls getPrice, which shows a toast and returns an empty string for empty or invalid input.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceEditDialog extends TwoButtonDialog {

    private EditText editText = findViewByIdNoCast(R.id.edit_text);
    private TextView titleView = findViewByIdNoCast(R.id.title);
    private int type;

    public PriceEditDialog(Activity context) {
        super(context, R.layout.dialog_price_edit);
        setCancelable(false);
    }

    /**
     * The whole text must be zero to six digits: "980" passes, while "1234567" and "12.5" fail.
     */
    private boolean isValidPrice(String priceStr) {
        String regex = "\\d{0,6}";
        Pattern p;
        p = Pattern.compile(regex);
        Matcher m;
        m = p.matcher(priceStr);
        return m.matches();

    }

    public void setConfirmListener(View.OnClickListener listener){
        getConfirmView().setOnClickListener(listener);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setType(int t){
        type = t;
    }

    /**
     * An empty result always means the input was rejected and a toast has explained why, so
     * callers must check for it before using the value.
     */
    public String getPrice(){
        if (TextUtils.isEmpty(editText.getText().toString())) {
            ToastUtil.show("请输入价格");
            return "";
        } else if (!isValidPrice(editText.getText().toString())) {
            ToastUtil.show("请输入真实有效的价格");
            return  "";
        }else
            return editText.getText().toString();
    }

    public int getType(){
        return type;
    }
}
