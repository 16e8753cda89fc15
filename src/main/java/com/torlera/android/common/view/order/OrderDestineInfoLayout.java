/*
 * Shows the logged-in user's nickname and bound mobile in a panel found in an Activity. Each
 * setValues call reads the current User from LoginManagerNew. When there is no user, or getD()
 * returns null, the views keep their previous text.
 */
package com.torlera.android.common.view.order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.LoginManagerNew;
import com.torlera.android.tourist.model.entity.User;

/**
 * @ClassName: OrderDestineInfoLayout.java
 * @Description: 预定人信息
 */
public class OrderDestineInfoLayout {

    private TextView tv_nickname;// 昵称
    private TextView tv_phonenum;
    private View layout;

    public OrderDestineInfoLayout(Activity context, int layoutId) {
        layout = context.findViewById(layoutId);
        tv_nickname = (TextView) layout.findViewById(R.id.tv_nickname);
        tv_phonenum = (TextView) layout.findViewById(R.id.tv_phonenum);
    }

    public void setValues() {
        User entity = LoginManagerNew.getInstance().getUserEntity();
        if (entity != null && entity.getD() != null) {
            // A null nickname is shown as an empty string.
            tv_nickname.setText(entity.getD().getNickName() == null ? "" : "" + entity.getD().getNickName());
            // The string concatenation turns the mobile value into text whatever its type.
            tv_phonenum.setText("" + entity.getD().getBindMobile());
        }
    }
}
