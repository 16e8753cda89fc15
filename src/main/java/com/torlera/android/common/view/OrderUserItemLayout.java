/*
 * Shows a user's name and number in two text views inflated into a FrameLayout; setUserInfo writes
 * both at once.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torlera.android.R;

public class OrderUserItemLayout extends FrameLayout {

    /**
     * Public so callers can also reach the text view directly; it is set once in initView by every
     * constructor.
     */
    public TextView userNameText;

    public TextView userNumberText;

    public OrderUserItemLayout(Context context) {
        super(context);
        initView();
    }

    public OrderUserItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderUserItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot true, so the ids below are found among this view's own
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_order_user_item, this, true);
        userNameText = (TextView) findViewById(R.id.user_name);
        userNumberText = (TextView) findViewById(R.id.user_number);
    }

    /**
     * Both values go straight to setText with no formatting or checks.
     */
    public void setUserInfo(String name, String number) {
        userNameText.setText(name);
        userNumberText.setText(number);
    }
}
