/*
 * Fills a user card with a nickname and a phone line, and wires its chat and call buttons to the
 * bound user's id and mobile. bindUser stores those values for the click handlers. setPhone,
 * showPaidHint and showExpiredHint then set the phone text and whether the call icon is shown.
 */
package com.torlera.android.common.view.card;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.bean.UserBaseInfo;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;

public class UserInfoView {
    private View root;
    private TextView nicknameView;
    private TextView phoneView;
    private TextView iconView;
    private TextView chatView;

    /**
     * Stays 0 until bindUser gets a user; 0 blocks chat with a toast.
     */
    private long userId;
    private String mobile;

    public UserInfoView(Activity activity, int rootId) {
        root = activity.findViewById(rootId);

        nicknameView = (TextView) root.findViewById(R.id.tv_nickname);
        phoneView = (TextView) root.findViewById(R.id.tv_phonenum);
        iconView = (TextView) root.findViewById(R.id.icon);
        chatView = (TextView) root.findViewById(R.id.tv_onlinecommunicate);

        chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId == 0) {
                    ToastUtil.show("当前状态不能联系");
                } else {
                    ContactHelper.startChat((BaseActivity) v.getContext(), userId);
                }
            }
        });

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever mobile bindUser stored; before binding it is still null.
                ContactHelper.dialPhone(v.getContext(), mobile);
            }
        });
    }

    /**
     * 显示订单失效提示
     */
    public void showExpiredHint() {
        phoneView.setText("因订单失效不可见");
        ViewUtils.setVisibilityIfChanged(iconView, View.GONE);
    }

    /**
     * 绑定用户信息
     */
    public void bindUser(UserBaseInfo user) {
        // A null user changes nothing, so the earlier values and text remain.
        if (user != null) {
            userId = user.getUserId();
            mobile = user.getBindMobile();

            nicknameView.setText(user.getNickName() == null ? "" : user.getNickName());
        }
    }

    /**
     * 显示手机号
     */
    public void setPhone(String phone) {
        phoneView.setText(phone == null ? "" : phone);
        // Showing a number brings back the call icon that the hint methods hide.
        ViewUtils.setVisibilityIfChanged(iconView, View.VISIBLE);
    }

    /**
     * 显示付款提示
     */
    public void showPaidHint() {
        phoneView.setText("客户付款后可见");
        ViewUtils.setVisibilityIfChanged(iconView, View.GONE);
    }
}
