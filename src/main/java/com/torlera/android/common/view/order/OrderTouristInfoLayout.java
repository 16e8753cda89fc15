/*
 * Binds the customer contact panel on an order screen: nickname, phone text, a call icon and an
 * online-chat button. The setValues variants decide what the phone line says and whether the call
 * icon shows. setValuesName and setValuesShow store the user id and number that the two click
 * handlers read later.
 */
package com.torlera.android.common.view.order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.bean.UserBaseInfo;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;

public class OrderTouristInfoLayout {
	private View layout;
	private TextView tv_nickname;
	private TextView tv_phonenum;
	private TextView icon;
	private TextView tv_onlinecommunicate;
	private String tel;
	private long userId;

	public OrderTouristInfoLayout(Activity context, int layoutId) {
		layout = context.findViewById(layoutId);
		tv_nickname = (TextView) layout.findViewById(R.id.tv_nickname);
		tv_phonenum = (TextView) layout.findViewById(R.id.tv_phonenum);
		icon = (TextView) layout.findViewById(R.id.icon);
		tv_onlinecommunicate = (TextView) layout
				.findViewById(R.id.tv_onlinecommunicate);
		tv_onlinecommunicate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// userId stays 0 until setValuesName receives a non-null info, so chat is refused
				// until then.
				if (userId == 0) {
					ToastUtil.show("当前状态不能联系");
				} else {
					ContactHelper.gotoContact((BaseActivity) v.getContext(),
							userId);
				}
			}
		});
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials whatever number was stored last, which is null if neither setValuesName
				// nor setValuesShow has run.
				ContactHelper.gotoCallTelphone(v.getContext(), tel);
			}
		});
	}

	public void setValues() {
		tv_nickname.setText("快乐阳光");
		tv_phonenum.setText("付款后可见");
		if (tv_phonenum.getText().toString().matches("^1[0-9]{10}$")) {
			ViewUtils.visibility(icon, View.VISIBLE);
		} else {
			ViewUtils.visibility(icon, View.GONE);
		}

	}

	public void setValuesName(UserBaseInfo valuesName) {
		// A null info leaves the earlier id, number and nickname in place.
		if (valuesName != null) {
			userId = valuesName.getUserId();
			tel = valuesName.getBindMobile();
			tv_nickname.setText(valuesName.getNickName() == null ? "" : valuesName
					.getNickName());
		}

	}

	public void setValuesGoneData() {
		tv_phonenum.setText("因订单失效不可见");
		ViewUtils.visibility(icon, View.GONE);

	}

	public void setValuesGonePay() {
		tv_phonenum.setText("客户付款后可见");
		ViewUtils.visibility(icon, View.GONE);

	}

	/**
	 * Overwrites any number stored by setValuesName; a null number shows as empty text, but the
	 * call icon is still made visible.
	 */
	public void setValuesShow(String tel) {
		this.tel = tel;
		tv_phonenum.setText(tel == null ? "" : tel);
		ViewUtils.visibility(icon, View.VISIBLE);
	}

}
