/*
 * Shows a user's nickname, name, phone and address on an order card, with a dial button and an
 * online chat entry. bind first fills every field from UserBaseInfo. Then, for status 1 or 7 per
 * the status comment, it masks the name and phone and hides the dial button. This order lets the
 * mask overwrite what was just filled. The nickname and the chat click stay active in those
 * states.
 */
package com.torlera.android.common.view.card;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.bean.UserBaseInfo;
import com.torlera.android.common.helperlmp.ContactHelper;

public class UserBaseInfoHolder {
    private View view;
    private TextView nicknameView;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private View callView;
    private TextView onlineView;

    public UserBaseInfoHolder(Activity activity, int resId) {
        view = activity.findViewById(resId);
        nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        phoneView = (TextView) view.findViewById(R.id.tv_phonenum);
        addressView = (TextView) view.findViewById(R.id.tv_address);
        callView = view.findViewById(R.id.call_tel);
        // The dial button starts hidden. fillInfo shows it only when a bound mobile number exists.
        callView.setVisibility(View.GONE);

        onlineView = (TextView) view.findViewById(R.id.tv_onlinecommunicate);
    }

    private void hideInfo() {
        nameView.setText("付款后可见");
        phoneView.setText("付款后可见");
        callView.setVisibility(View.GONE);
    }

    private void fillInfo(UserBaseInfo userBaseInfo) {
        // A null user changes nothing, so fields and listeners from an earlier bind stay in place,
        // though bind still applies any status mask.
        if (userBaseInfo != null) {

            nicknameView.setText(userBaseInfo.getNickName() == null ? "" : userBaseInfo.getNickName());
            nameView.setText(userBaseInfo.getName() == null ? "" : userBaseInfo.getName());
            phoneView.setText(userBaseInfo.getBindMobile() == null ? "" : userBaseInfo.getBindMobile());

            if (userBaseInfo.getBindMobile() != null) {
                callView.setVisibility(View.VISIBLE);
                final String mobile = userBaseInfo.getBindMobile();
                callView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactHelper.dialPhone(v.getContext(), mobile);
                    }
                });
            } else {
                callView.setVisibility(View.GONE);
                // Clearing the listener as well as hiding the button keeps a number from an
                // earlier bind from being dialled.
                callView.setOnClickListener(null);
            }

            final long userId = userBaseInfo.getUserId();

            onlineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's context must be a BaseActivity, or this cast throws when the chat
                    // entry is tapped.
                    ContactHelper.startChat((BaseActivity) v.getContext(), userId);
                }
            });
        }
    }

    private void showExpiredInfo() {
        nameView.setText("因为订单失效不可见");
        phoneView.setText("因为订单失效不可见");
        callView.setVisibility(View.GONE);
    }

    public void bind(int orderStatus, UserBaseInfo userBaseInfo) {
        fillInfo(userBaseInfo);
        // 1：待付款，7：订单失效
        if (orderStatus == 1) {
            hideInfo();
        } else if (orderStatus == 7) {
            showExpiredInfo();
        }
    }

    /**
     * Independent of bind. A null address shows an empty field.
     */
    public void setAddress(String address) {
        addressView.setText(address == null ? "" : address);
    }
}
