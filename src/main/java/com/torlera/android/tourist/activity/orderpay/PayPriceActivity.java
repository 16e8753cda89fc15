/*
 * Lets the user pay an order's outstanding amount with Alipay or WeChat Pay, then moves on to
 * OrderWaitActivity. Each payment button posts the amount and batch number to the server and hands
 * the response to AlipayHelper or WxPayer. The loading view stays up until a result comes back.
 * Alipay reports through the PayCallback onResult method, while WeChat success is read in onResume
 * from a static flag in WXPayEntryActivity.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.third_pay.alipay.AlipayHelper;
import com.torlera.android.common.third_pay.al.callback.PayCallback;
import com.torlera.android.common.third_pay.wx.WxPayer;
import com.torlera.android.common.utils.AppManager;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.wxapi.WXPayEntryActivity;
import com.torlera.android.common.network.StringCallback;

import java.util.HashMap;

import org.json.JSONException;

public class PayPriceActivity extends BaseActivity implements PayCallback
{
	private TextView priceView, priceTipView;
	
	private WxPayer wxPay;
	private AlipayHelper aliPay;
	
	/**
	 * -1 marks a missing "count_price" extra, and onCreate then closes the screen.
	 */
	private long countPrice;
	private String batchNo;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_select);
		wxPay = new WxPayer(this);
		aliPay = new AlipayHelper(this, this);
		countPrice = getIntent().getLongExtra("count_price", -1);
		batchNo = getIntent().getStringExtra("batchNo");
		if (countPrice == -1 || batchNo == null)
		{
			ToastUtil.show("页面参数不完整");
			finish();
			// Returning skips initViews, so no payment button gets a listener; wxPay was already
			// created, so onDestroy can still call detach on it.
			return;
		}
		initViews();
	}
	
	private void initViews()
	{
		setTitle("选择支付方式");
		priceView = (TextView) findViewById(R.id.price);
		priceTipView = (TextView) findViewById(R.id.tv_pricetip);
		priceView.setText(getString(R.string.price_, PriceFormatter.centsToYuan(countPrice)));
		findViewById(R.id.layout_zhifubao).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				payAlipay();
			}
		});
		findViewById(R.id.layout_weixin).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				payWeixin();
			}
		});
		
		priceTipView.setText(SpanHelper.createColoredRangeText(getString(R.string.payment_tips_), "#fe9500", 0, 3));
	}
	
	private void payWeixin()
	{
		getLoadingView().show();
		HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		params.put("amount", PriceFormatter.centsToYuan(countPrice));
		params.put("attach", batchNo);
		upLoadFile(new StringCallback()
		{
			@Override
			public void onResult(String jsonMap)
			{
				try
				{
					// When payFromJson returns true the loading view stays visible; onResume later
					// dismisses it or moves on to the wait screen.
					if (!wxPay.payFromJson(jsonMap))
					{
						getLoadingView().dismiss();
					}
				} catch (JSONException e)
				{
					getLoadingView().dismiss();
					ToastUtil.show("支付异常");
				}
			}
		}, ApiUrls.baseUrl + "/pay/getappwxpayord", params);
	}
	
	private void payAlipay()
	{
		getLoadingView().show();
		HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		params.put("amount", PriceFormatter.centsToYuan(countPrice));
		params.put("attach", batchNo);
		params.put("payType", "aliDataForApp");
		upLoadFile(new StringCallback()
		{
			@Override
			public void onResult(String payString)
			{
				// A null response means no order string was obtained, so the spinner is hidden and
				// an error toast shown instead of starting Alipay.
				if (payString != null)
				{
					aliPay.startPay(payString);
				}
				else
				{
					getLoadingView().dismiss();
					ToastUtil.show("支付接口异常");
				}
			}
		}, ApiUrls.baseUrl + "/pay/payJson", params);
	}
	
	private void jumpToOrderWait()
	{
		// Reuses the incoming intent so the "orderId" and "product" extras put there by
		// PaySubmitFoodActivity reach OrderWaitActivity; finish drops this screen from the back
		// stack.
		Intent intent = getIntent();
		intent.setClass(this, OrderWaitActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onResult(String resultStatus)
	{
		getLoadingView().dismiss();
		// Only the status string "9000" leads on to the wait screen; any other status leaves the
		// user here with the loading view hidden.
		if (TextUtils.equals(resultStatus, "9000"))
			jumpToOrderWait();
	}
	
	@Override
	protected void onDestroy()
	{
		AppManager.clearTencentField(this);
		wxPay.detach();
		wxPay = null;
		aliPay = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (WXPayEntryActivity.paySuccess)
		{
			// The static flag is cleared before jumping so a later resume does not treat the same
			// payment as new.
			WXPayEntryActivity.paySuccess = false;
			jumpToOrderWait();
		}
		else
		{
			getLoadingView().dismiss();
		}
	}
}
