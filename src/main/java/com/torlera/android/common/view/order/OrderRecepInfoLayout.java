/*
 * Shows the customer's contact details for an order and wires the call and online-chat actions.
 * The constructor hides the call button. The public setValues fills nickname, name and phone from
 * UserBaseInfo and shows the call button only when a mobile exists. For state 1 or 7 it then
 * overwrites name and phone with a notice and hides the call button again. The address is set
 * separately through setValuesAddress.
 */
package com.torlera.android.common.view.order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.bean.UserBaseInfo;
import com.torlera.android.common.helperlmp.ContactHelper;

/**
 * @ClassName: OrderRecepInfoLayout.java
 * @Description: 客户信息
 */
public class OrderRecepInfoLayout{

    private TextView tv_nickname;// 昵称
    private TextView tv_name;// 入住人姓名
    private TextView tv_phonenum; // 入住人电话
    private TextView tv_address; // 入住人地址
    private TextView tv_onlinecommunicate; // 在线联系
    private View layout;
    private View call_tel;

    public OrderRecepInfoLayout(Activity context, int layoutId) {
        layout = context.findViewById(layoutId);
        tv_nickname = (TextView) layout.findViewById(R.id.tv_nickname);
        tv_name = (TextView) layout.findViewById(R.id.tv_name);
        tv_phonenum = (TextView) layout.findViewById(R.id.tv_phonenum);
        tv_address = (TextView) layout.findViewById(R.id.tv_address);
        call_tel = layout.findViewById(R.id.call_tel);
        // Hidden by default, so the button appears only when setValues finds a mobile.
        call_tel.setVisibility(View.GONE);
        tv_onlinecommunicate = (TextView) layout.findViewById(R.id.tv_onlinecommunicate);
    }

    public void setValues(int state, UserBaseInfo entity) {
        // The details are filled first so that the state-specific masking below overrides the real
        // name and phone.
        setValues(entity);
        if (state == 1) {
            // State 1 replaces the details with "visible after payment".
            setValuesPay();
        } else if (state == 7) {
            // State 7 replaces the details with "not visible because the order has expired".
            setValuesExpired();
        }
    }

    private void setValues(UserBaseInfo entity) {
        if (entity != null) {
            tv_nickname.setText(entity.getNickName() != null ? entity.getNickName() : "");
            tv_name.setText(entity.getName() != null ? entity.getName() : "");
            tv_phonenum.setText(entity.getBindMobile() != null ? entity.getBindMobile() : "");
            if (entity.getBindMobile() != null) {
                call_tel.setVisibility(View.VISIBLE);
                // The number is copied to a final local so the anonymous listener can capture it.
                final String tel = entity.getBindMobile();
                call_tel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactHelper.gotoCallTelphone(v.getContext(), tel);
                    }
                });
            }
            // The chat listener is attached whenever entity is non-null, including in the masked
            // states.
            final long userId = entity.getUserId();
            // 在线联系
            tv_onlinecommunicate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the view's context to be a BaseActivity.
                    ContactHelper.gotoContact((BaseActivity) v.getContext(), userId);
                }
            });
        }
    }

    public void setValuesAddress(String link) {
        tv_address.setText(link != null ? link : "");
    }

    private void setValuesPay() {
        tv_name.setText("付款后可见");
        tv_phonenum.setText("付款后可见");
        call_tel.setVisibility(View.GONE);
    }

    private void setValuesExpired() {
        tv_name.setText("因为订单失效不可见");
        tv_phonenum.setText("因为订单失效不可见");
        call_tel.setVisibility(View.GONE);
    }
}
