/*
 * Shows an order that is waiting for confirmation. The order number and product arrive as intent
 * extras. The server supplies the product owner's avatar and nickname, and two tap targets open a
 * chat with that owner or the product's order screen. onCreate binds views first and only then
 * reads the extras, so the product field that both click listeners dereference is set before any
 * tap can happen. PaySubmitFoodActivity places the extras "orderId" and "product", and
 * PayPriceActivity forwards its own intent here unchanged after payment.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.bean.UserBaseInfo;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

/**
 * 等待确认
 */
public class OrderWaitActivity extends BaseActivity
{
	/**预定状态Image*/
	private ImageView statusImage;
	private TextView stateText,waitHint;
	private CircleImageView userImage;
	private TextView userName,orderNumber,orderContent;
	/**
	 * Set only in showOrderInfo; the chat and detail listeners read its user id and type id when
	 * tapped, not when the listeners are created.
	 */
	private Product product;//该订单对应的产品对象
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_wait);
		initViews();
		showOrderInfo();
    }
	
	private void initViews()
	{
		setTitle("等待确认");
		statusImage = findViewById(R.id.status_image);
		stateText = findViewById(R.id.state_text);
		waitHint = findViewById(R.id.wait_hint);
		userImage = findViewById(R.id.user_image);
		userName = findViewById(R.id.user_name);
		orderNumber = findViewById(R.id.order_number);
		orderContent = findViewById(R.id.order_content);
		findViewById(R.id.link).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ContactHelper.startChat(OrderWaitActivity.this, product.getUserId());
			}
		});
		findViewById(R.id.layout_info).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Type 1 opens the house order, 2 the food order and 4 the vehicle order; any
				// other type id makes the tap do nothing.
				switch (product.getTypeId())
				{
					case 1:
						ProductNavigator.openHouseOrder(OrderWaitActivity.this, product.getId());
						break;
					case 2:
						ProductNavigator.openFoodOrder(OrderWaitActivity.this, product.getId());
						break;
					case 4:
						ProductNavigator.openVehicleOrder(OrderWaitActivity.this,product.getId());
						break;
				}
			}
		});
	}
	
	/**加载接待者用户信息*/
	private void loadUserInfo(long userId)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		params.put("userId", userId);
		requstGet(new TypedCallback(UserBaseInfo.class)
		{
			@Override
			public void onResult(Result result, Object m)
			{
				if(result.getS()&&m!=null)
				{
					UserBaseInfo userBaseInfo = (UserBaseInfo) m;
					// The avatar path from the response is concatenated onto ApiUrls.imageBaseUrl
					// before loading, and a null nickname is shown as an empty string.
					ImageLoader.loadIconImageAlt(userImage, ApiUrls.imageBaseUrl+userBaseInfo.getHeadPortrait());
					userName.setText(userBaseInfo.getNickName()==null?"":userBaseInfo.getNickName());
				}
			}
		}, ApiUrls.selectBaseInfoUrl(), params);
	}
	
	private void showOrderInfo()
	{
		String orderNumberText = getIntent().getStringExtra("orderId");
		product = (Product) getIntent().getSerializableExtra("product");
		// A missing order number or title is shown as an empty string rather than handing null to
		// setText.
		orderNumber.setText(orderNumberText==null?"":orderNumberText);
		orderContent.setText(product.getTitle()==null?"":product.getTitle());
		loadUserInfo(product.getUserId());
	}
}
