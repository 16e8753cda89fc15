/*
 * Shows the payment summary for a food order and submits it. onCreate starts two independent
 * requests: the user's point balance, and the order detail. A successful order detail fills the
 * header and dish rows, sets totalCost and product, then triggers the voucher count.
 * calculatePayment derives needPay from totalCost, the chosen vouchers and, with the switch on,
 * the points. It reruns when the order loads, the switch toggles or vouchers come back from
 * VouchersListActivity. submitOrder posts the order and forwards needPay as "count_price" to
 * PayPriceActivity, or goes straight to OrderWaitActivity when nothing is left to pay.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.VoucherAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.NumberUtils;
import com.torlera.android.common.utils.StringUtils;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.common.widget.switchbutton.SwitchButton;
import com.torlera.android.tourist.model.cateEntity.OrderUpProduct;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.entity.OrderDetail;
import com.torlera.android.tourist.model.entity.OrderDetailInfo;
import com.torlera.android.tourist.model.entity.PaySubmit;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.UserIntegral;
import com.torlera.android.tourist.model.entity.Vouchers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_submit_food) public class PaySubmitFoodActivity extends BaseActivity
{
	
	@ViewInject(R.id.order_number) private TextView orderNumberView;
	@ViewInject(R.id.imageview) private CircleImageView foodImage;
	@ViewInject(R.id.tv_title) private TextView titleView;
	@ViewInject(R.id.tv_time) private TextView timeView;
	@ViewInject(R.id.food_info_layout) private LinearLayout foodInfoLayout;
	
	@ViewInject(R.id.vouchers_number) private TextView vouchersNumber;
	@ViewInject(R.id.use_integral) private TextView useIntegral;
	@ViewInject(R.id.tb_integral) private SwitchButton integralSwitch;
	@ViewInject(R.id.tv_pricetip) private TextView priceTip;
	@ViewInject(R.id.pay_price) private TextView payPrice;
	
	/**
	 * Amount still owed after vouchers and points; passed on as "count_price", and 0 skips the
	 * payment screen.
	 */
	private long needPay;
	private long voucherDiscount;
	/**
	 * Points to deduct: calculatePayment sets it to the whole balance, or to
	 * PriceFormatter.roundYuan of the remaining amount when the points are worth more than is
	 * owed.
	 */
	private long integralUsed;
	private long integralBalance;
	private long totalCost;
	/**
	 * couponId holds the selected voucher ids as a JSON array string, or null when none are
	 * chosen.
	 */
	private String couponId, orderNumberText;
	private Product product;
	
	/**
	 * Count of vouchers the comparator accepts; shown again when the user returns from the voucher
	 * list with nothing selected.
	 */
	private int voucherCount = 0;//可选代金券数量
	
	private void calculatePayment()
	{
		//如果不用代金券:needPay = price_all(产品大概结算金额)
		needPay = totalCost - voucherDiscount;//优惠后待支付总金额
		// The point balance is turned into a cash value with PriceFormatter.roundCents; with the
		// switch off that cash is forced to 0, so only vouchers reduce the amount.
		long integralCash = PriceFormatter.roundCents(integralBalance);
		if (!integralSwitch.isChecked())
			integralCash = 0L;
		
		//判断积分够不够
		if (integralCash > needPay)
		{
			integralUsed = PriceFormatter.roundYuan(needPay);
			needPay = 0;
		}
		else
		{
			integralUsed = integralBalance;
			needPay = needPay - integralCash;
		}
		
		if (integralCash > 0)
		{
			// The label converts only the points actually used back to cash, which is less than
			// the full balance when only part is needed.
			long integralCashSure = PriceFormatter.roundCents(integralUsed);
			useIntegral.setText("已用" + integralUsed + "积分抵" + getString(R.string.price_, PriceFormatter.centsToYuan(integralCashSure)));
		}
		else
		{
			long integralCashHave = PriceFormatter.roundCents(integralBalance);
			if (integralBalance == 0)
			{
				useIntegral.setText("无可用积分");
			}
			else
			{
				useIntegral.setText("可用" + integralBalance + "积分抵" + getString(R.string.price_, PriceFormatter.centsToYuan(integralCashHave)));
			}
		}
		//修改实际需要支付的金额
		payPrice.setText(getString(R.string.price_, PriceFormatter.formatYuan(needPay)));
	}
	
	/**
	 * 新增一个产品到界面
	 */
	private void addProductView(OrderUpProduct product2)
	{
		// Each dish row is inflated without a parent and appended to foodInfoLayout in list order.
		View foodInfo = getLayoutInflater().inflate(R.layout.item_food_pay_info, null);
		TextView name = foodInfo.findViewById(R.id.name);
		TextView priceAll = foodInfo.findViewById(R.id.price_all);
		TextView priceNumber = foodInfo.findViewById(R.id.price_number);
		
		name.setText(product2.getReserveContent() == null ? "" : product2.getReserveContent());
		priceNumber.setText(getString(R.string.price_, PriceFormatter.formatYuan(product2.getPrice())) + "x" + product2.getReserveCount());
		// The line total is price times count via NumberUtils.multiplyByInt, e.g. price 2500 with
		// count 3 formats 7500.
		priceAll.setText(getString(R.string.price_, PriceFormatter.formatYuan(NumberUtils.multiplyByInt(product2.getPrice(), product2.getReserveCount()))));
		foodInfoLayout.addView(foodInfo);
	}
	
	private void showOrderDetail(final OrderDetailInfo orderDetailInfo)
	{
		List<OrderDetail> orderDetail = orderDetailInfo.getOrderDetail();
		// Without a detail list the method returns before product and totalCost are assigned.
		if (orderDetail == null)
			return;
		
		List<OrderUpProduct> oderProductList = new ArrayList<>();
		
		for (OrderDetail odList : orderDetail)
		{
			OrderUpProduct orderUpProduct = new OrderUpProduct();
			orderUpProduct.setProductId(odList.getProductId());
			orderUpProduct.setPrice(odList.getPrice());
			orderUpProduct.setReserveCount(odList.getReserveCount());
			orderUpProduct.setReserveContent(odList.getReserveContent());
			oderProductList.add(orderUpProduct);
		}
		
		product = orderDetailInfo.getProductVo().getProduct();
		totalCost = orderDetailInfo.getOrder().getTotalCost();
		String leaveMessage = orderDetailInfo.getOrder().getLeaveMessage();
		// Dinner date formatted as yyyy.MM.dd with the dinner period appended directly, with no
		// separator.
		String timeText = TimeUtils.formatTimestamp(orderDetailInfo.getOrder().getDinnerTime(), "yyyy.MM.dd") + orderDetailInfo.getOrder().getDinnerPeriod();
		
		orderNumberView.setText(orderNumberText);
		priceTip.setText(leaveMessage);
		timeView.setText(timeText);
		titleView.setText(product.getTitle());
		ImageLoader.loadIconImage(foodImage, ApiUrls.imageBaseUrl + orderDetailInfo.getProductVo().getPicUrl());
		showProducts(oderProductList);
		// The switch is reset to off before the first calculation, so the first amount shown
		// ignores points.
		integralSwitch.setChecked(false);
		calculatePayment();
	}
	
	private void showProducts(List<OrderUpProduct> modeMyProduct)
	{
		if (modeMyProduct == null)
			return;
		// Existing rows are removed first so a repeated call does not duplicate dishes.
		if (foodInfoLayout.getChildCount() > 0)
		{
			foodInfoLayout.removeAllViews();
		}
		for (int i = 0; i < modeMyProduct.size(); i++)
		{
			addProductView(modeMyProduct.get(i));
		}
	}
	
	private void initTitle()
	{
		setTitle("支付详情");
		setTitleLeftText("");
	}
	
	@Event(R.id.bottom_button)
	private void bottom_button(View view)
	{
		submitOrder();
	}
	
	private void loadOrderDetail()
	{
		orderNumberText = getIntent().getStringExtra("order_number");
		getLoadingView().show();
		HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		params.put("orderId", orderNumberText);
		requstGet(new TypedCallback(OrderDetailInfo.class)
		{
			@Override
			public void onResult(Result result, Object m)
			{
				getLoadingView().dismiss();
				if (result.getS() && m != null)
				{
					OrderDetailInfo d = (OrderDetailInfo) m;
					showOrderDetail(d);
					// Vouchers load only after the order detail because the usability check needs
					// totalCost.
					loadVouchers();
				}
				else
				{
					ToastUtil.show(result.getM());
				}
			}
		}, ApiUrls.orderDetailUrl(), params);
	}
	
	private void loadIntegral()
	{
		getLoadingView().show();
		HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		requstGet(new TypedCallback(UserIntegral.class)
		{
			@Override
			public void onResult(Result result, Object m)
			{
				getLoadingView().dismiss();
				if (result.getS() && m != null)
				{
					UserIntegral uIntegral = (UserIntegral) m;
					integralBalance = uIntegral.getNumerical();
					long integralCash = PriceFormatter.roundCents(integralBalance);
					// This only updates the label; needPay is not recomputed here, so points take
					// effect the next time calculatePayment runs.
					if (integralBalance == 0)
					{
						useIntegral.setText("无可用积分");
					}
					else
					{
						useIntegral.setText("可用" + integralBalance + "积分抵" + getString(R.string.price_, PriceFormatter.centsToYuan(integralCash)));
					}
				}
				else
				{
					ToastUtil.show(result.getM());
				}
			}
		}, ApiUrls.usablePointUrl, params);
	}
	
	private void loadVouchers()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		params.put("l", 1000);
		params.put("p", 1);
		requstGet(new TypedCallback(Vouchers.class)
		{
			@Override
			public void onResult(Result result, Object m)
			{
				if (result.getS() && m != null)
				{
					List<Vouchers> vouchersList = (List<Vouchers>) m;
					// Each voucher is tested with a VoucherAdapter.VoucherComparator built from a
					// category string and totalCost, and only those isUsable accepts are counted.
					VoucherAdapter.VoucherComparator comparator = new VoucherAdapter.VoucherComparator("美食",totalCost);
					for (Vouchers vouchers : vouchersList)
					{
						if (comparator.isUsable(vouchers))
						{
							voucherCount++;
						}
					}
					vouchersNumber.setText(voucherCount + "张可用");
				}
			}
		}, ApiUrls.selectCouponUrl(), params);
	}
	
	private void submitOrder()
	{
		if (product == null) return;

		getLoadingView().show();
		HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		// The server receives the full totalCost plus coupons and points; needPay stays local and
		// is only forwarded to the next screen.
		params.put("amount", totalCost);
		params.put("orderType", "1");
		params.put("orderId", orderNumberText);
		params.put("tourismId", UserSession.getInstance().getUser().getD().getUserId());
		params.put("recrptionId", product.getUserId());
		if (couponId != null)
			params.put("couponId", StringUtils.extractNumber(couponId));
		// Points are sent only when some are used and the switch is on, because integralUsed keeps
		// the whole balance even with the switch off.
		if (integralUsed != 0 && integralSwitch.isChecked())
			params.put("numerical", integralUsed);
		requstGet(new TypedCallback(PaySubmit.class)
		{
			@Override
			public void onResult(Result result, Object m)
			{
				getLoadingView().dismiss();
				if (result.getS() && m != null)
				{
					PaySubmit paySubmit = (PaySubmit) m;
					Intent intent = new Intent();
					intent.putExtra("orderId", orderNumberText)
							.putExtra("product", product)
							.putExtra("count_price", needPay)
							.putExtra("batchNo", paySubmit.getBatchNo());
					if (needPay == 0)//不需支付,直接提交成功
					{
						startActivity(intent.setClass(PaySubmitFoodActivity.this, OrderWaitActivity.class));
					}
					else//需要支付,跳到支付界面
					{
						startActivity(intent.setClass(PaySubmitFoodActivity.this, PayPriceActivity.class));
					}
					// finish runs in both branches, so this screen leaves the back stack once the
					// order is submitted.
					finish();
				}
				else
				{
					ToastUtil.show(result.getM());
				}
			}
		}, ApiUrls.payUrl(), params);
	}
	
	/**
	 * 积分开关
	 */
	@Event(R.id.tb_integral)
	private void tb_integral(View view)
	{
		// Turning the switch on with a zero balance flips it back and shows a toast; the amount is
		// recalculated either way.
		if (integralSwitch.isChecked() && integralBalance == 0)
		{
			integralSwitch.setChecked(false);
			ToastUtil.show("您目前没有可以积分");
		}
		calculatePayment();
	}
	
	/**
	 * 代金券条目点击
	 */
	@Event(R.id.vouchers_layout)
	private void vouchers_layout(View view)
	{
		Intent intent = new Intent(this, VouchersListActivity.class);
		// Request code 0 is what onActivityResult checks for; the order total goes along as
		// "price_all".
		intent.putExtra("type", 2).putExtra("price_all", totalCost);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 回显代金券信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK && requestCode == 0)
		{
			List<Vouchers> vouchersSelect = (List<Vouchers>) data.getSerializableExtra("Vouchers_List");
			if (vouchersSelect.size() == 0)
			{
				voucherDiscount = 0L;
				couponId = null;
			}
			else
			{
				// The discount is summed from scratch on every return, e.g. vouchers of 500 and
				// 300 give 800, and ids 7 and 9 are serialized with JsonUtils.toJson into
				// couponId.
				voucherDiscount = 0L;
				String[] couponIds = new String[vouchersSelect.size()];
				for (int i = 0; i < vouchersSelect.size(); i++)
				{
					voucherDiscount += vouchersSelect.get(i).getDecrease();
					couponIds[i] = vouchersSelect.get(i).getId() + "";
				}
				couponId = JsonUtils.toJson(couponIds);
			}
			
			if (vouchersSelect.size() == 0)
			{
				vouchersNumber.setText(voucherCount + "张可用");
			}
			else {
				vouchersNumber.setText("已选择" + vouchersSelect.size() + "张");
			}
			//修改实际需要支付的金额
			calculatePayment();
		}
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initTitle();
		// Order detail and points load in parallel; each request shows the loading view and
		// dismisses it on its own result.
		loadOrderDetail();
		loadIntegral();
	}
}
