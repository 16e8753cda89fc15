/*
 * Shows a homestay order's payment summary and submits the payment. onCreate binds the views, then
 * starts two requests that can finish in either order: the order detail and the user's points
 * balance. When the order detail arrives, dealData fills the summary and starts a count of usable
 * vouchers. The fields totalPrice, deductionAmount, integralBalance and the points switch all feed
 * updateActualPayAmount, which runs again whenever the switch is toggled or a voucher selection
 * returns. payOrder sends the order, the chosen coupon ids and the points used, then opens
 * OrderWaitActivity when nothing is left to pay or PayPriceActivity otherwise, and closes this
 * screen.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.VoucherAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.DayCountUtils;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.StringUtils;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.widget.switchbutton.SwitchButton;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.entity.OrderDetailInfo;
import com.torlera.android.tourist.model.entity.PaySubmit;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.UserIntegral;
import com.torlera.android.tourist.model.entity.Vouchers;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 民宿 订单支付
 */
public class PaySubmitHouseActivity extends BaseActivity implements View.OnClickListener {

    // 代金券可用数量
    private int voucherCount = 0;
    // 支付金额
    private long orderPayAmount;
    // 代金券抵扣金额
    private long deductionAmount;
    // 积分余额
    private long integralBalance;
    // 代金券id
    private String couponId;
    // 订单号
    private String orderId;
    // 接待方用户ID
    private long receptionId;
    // 总价
    private long totalPrice;
    // 实际使用积分
    private long actualUseIntegralAmount;
    // 产品
    private Product product;

    /**
     * These view references are assigned in initViews and stay null until then, so initViews must
     * run before any network callback or updateActualPayAmount uses them.
     */
    private TextView tvOrderId;
    private TextView tvOrderContent;
    private TextView tvOrderTime;
    private TextView tvOrderPersonCount;
    private TextView tvOrderPrice;
    private TextView tvIntegralCash;
    private TextView tvVouchers;
    private SwitchButton switchBtnIntegralUse;
    private TextView tv_pricetip;
    private TextView tvPayPrice;

    /**
     * Computes the amount to pay: totalPrice, minus voucher deductions, minus points if the switch
     * is on. It then refreshes the points label and tvPayPrice. Example: totalPrice 10000 and
     * deductionAmount 3000 leave 7000. With the switch on and integralToUse 2000, orderPayAmount
     * becomes 5000 and actualUseIntegralAmount takes the full integralBalance. If integralToUse
     * were 9000 instead, orderPayAmount becomes 0 and actualUseIntegralAmount becomes
     * roundYuan(7000).
     */
    private void updateActualPayAmount() {
        //需要支付的总金额
        orderPayAmount = totalPrice - deductionAmount;
        //积分余额按分计算
        long integralToUse = PriceFormatter.roundCents(integralBalance);
        //积分使用开关
        if (!switchBtnIntegralUse.isChecked()) integralToUse = 0L;
        //积分抵扣金额大于需要支付的金额
        if (integralToUse > orderPayAmount) {
            // The points are worth more than the amount left, so only the part matching that
            // amount, passed through roundYuan, is kept for submission, and nothing is left to
            // pay.
            actualUseIntegralAmount = PriceFormatter.roundYuan(orderPayAmount);
            orderPayAmount = 0;
        } else {
            // With the switch off, integralToUse is 0, so this branch runs and the amount stays
            // the same. actualUseIntegralAmount still takes the balance, which is why payOrder
            // also checks the switch before sending it.
            actualUseIntegralAmount = integralBalance;
            orderPayAmount = orderPayAmount - integralToUse;
        }
        //使用积分抵扣
        if (integralToUse > 0) {
            // The label shows the points actually used and their cash value, converted with the
            // same roundCents call used in the comparison above.
            long displayIntegralBalance = PriceFormatter.roundCents(actualUseIntegralAmount);
            tvIntegralCash.setText("已用" + actualUseIntegralAmount + "积分抵" + getString(R.string.price_, PriceFormatter.centsToYuan(displayIntegralBalance)));
        } else {
            // Switch off or no points: the label shows what is available rather than what is used,
            // with the same text getIntegral sets.
            long displayIntegralBalance = PriceFormatter.roundCents(integralBalance);
            if (integralBalance == 0) {
                tvIntegralCash.setText("无可用积分");
            } else {
                tvIntegralCash.setText("可用" + integralBalance + "积分抵" + getString(R.string.price_, PriceFormatter.centsToYuan(displayIntegralBalance)));
            }
        }
        // orderPayAmount, as last computed here, is also what payOrder uses to choose the next
        // screen and passes on as count_price.
        tvPayPrice.setText(getString(R.string.price_, PriceFormatter.centsToYuan(orderPayAmount)));
    }

    /**
     * Runs once, when the order detail arrives. It stores product, totalPrice and receptionId,
     * which the voucher count, the checks in onClick and payOrder all depend on, then fills the
     * summary views.
     */
    private void dealData(OrderDetailInfo orderDetailInfo) {

        //订单产品
        product = orderDetailInfo.getProductVo().getProduct();
        //总金额
        totalPrice = orderDetailInfo.getOrder().getTotalCost();
        //订单留言
        String orderContent = orderDetailInfo.getOrder().getLeaveMessage();
        //入住人数
        int size = orderDetailInfo.getCheckIn().size();
        //入住时间
        Date orderStartTime = new Date(orderDetailInfo.getOrder().getStartTime());
        //离开时间
        Date orderEndTime = new Date(orderDetailInfo.getOrder().getEndTime());
        //接待方用户ID
        receptionId = product.getUserId();

        tvOrderContent.setText(product.getTitle());
        tvOrderId.setText(orderId);
        tv_pricetip.setText(orderContent);
        tvOrderPrice.setText(getString(R.string.price_, PriceFormatter.centsToYuan(totalPrice)));
        tvOrderPersonCount.setText("共" + size + "位房客");
        StringBuilder orderTimeBuilder = new StringBuilder();
        String orderStartTimeFormat = TimeUtils.formatDate(orderStartTime, "MM月dd日");
        String orderEndTimeFormat = TimeUtils.formatDate(orderEndTime, "MM月dd日");
        // The number of nights comes from DayCountUtils using the start and end timestamps, and
        // appears after the two MM月dd日 dates.
        int day = DayCountUtils.daysBetween(orderStartTime.getTime(), orderEndTime.getTime());

        orderTimeBuilder.append(orderStartTimeFormat)
                .append("-")
                .append(orderEndTimeFormat)
                .append(" 共")
                .append(day)
                .append("晚");
        tvOrderTime.setText(orderTimeBuilder.toString());
        tvVouchers.setText("选择");
        // Turns the points switch off and recomputes, so the first amount shown is totalPrice less
        // any deduction, with no points used.
        switchBtnIntegralUse.setChecked(false);
        updateActualPayAmount();
    }

    /**
     * Must run before getOrderData and getIntegral, because their callbacks write to these views.
     * The voucher row, the pay button and the points switch all go to onClick.
     */
    private void initViews() {
        setTitle("支付界面");
        setTitleLeftText("");
        tvOrderId = (TextView) findViewById(R.id.order_number);
        tvOrderContent = (TextView) findViewById(R.id.order_content);
        tvOrderTime = (TextView) findViewById(R.id.order_time);
        tvOrderPersonCount = (TextView) findViewById(R.id.order_porsion_number);
        tvOrderPrice = (TextView) findViewById(R.id.price);
        tvIntegralCash = (TextView) findViewById(R.id.use_integral);
        tvVouchers = (TextView) findViewById(R.id.vouchers_number);
        switchBtnIntegralUse = (SwitchButton) findViewById(R.id.tb_integral);
        tv_pricetip = (TextView) findViewById(R.id.tv_pricetip);
        tvPayPrice = (TextView) findViewById(R.id.pay_price);

        findViewById(R.id.vouchers_layout).setOnClickListener(this);
        findViewById(R.id.bottom_button).setOnClickListener(this);
        switchBtnIntegralUse.setOnClickListener(this);

    }

    private void getOrderData() {
        Intent intent = getIntent();
        // orderId comes from the launching intent's "order_number" extra. It is shown in dealData,
        // checked in onClick and sent by payOrder.
        orderId = intent.getStringExtra("order_number");
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("orderId", orderId);
        requstGet(new TypedCallback(OrderDetailInfo.class) {
            @Override
            public void onResult(Result result, Object s) {
                getLoadingView().dismiss();
                // Only a successful result with a non-null body goes on. getVouchers is started
                // here because its usability check needs totalPrice, which dealData has just set.
                if (result.getS() && s != null) {
                    dealData((OrderDetailInfo) s);
                    getVouchers();
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.orderDetailUrl(), params);
    }

    /**
     * Stores the points balance in integralBalance and shows it. It does not call
     * updateActualPayAmount, so the new balance changes orderPayAmount only when that method next
     * runs. A failed request leaves the label as it was.
     */
    private void getIntegral() {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        requstGet(new TypedCallback(UserIntegral.class) {
            @Override
            public void onResult(Result result, Object s) {
                getLoadingView().dismiss();
                if (result.getS() && s != null) {
                    integralBalance = ((UserIntegral) s).getNumerical();
                    long displayIntegralBalance = PriceFormatter.roundCents(integralBalance);
                    if (integralBalance == 0) {
                        tvIntegralCash.setText("无可用积分");
                    } else {
                        tvIntegralCash.setText("可用" + integralBalance + "积分抵" + getString(R.string.price_, PriceFormatter.centsToYuan(displayIntegralBalance)));
                    }
                }
            }
        }, ApiUrls.usablePointUrl, params);
    }

    /**
     * Sends fixed "l" and "p" values, then counts the returned vouchers that VoucherComparator
     * accepts for "民宿" at totalPrice. voucherCount is kept so onActivityResult can restore the
     * label when a selection is cleared.
     */
    private void getVouchers() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("l", 1000);
        params.put("p", 1);

        requstGet(new TypedCallback(Vouchers.class) {
            @Override
            public void onResult(Result result, Object s) {
                if (result.getS() && s != null) {
                    VoucherAdapter.VoucherComparator voucherComparator = new VoucherAdapter.VoucherComparator("民宿", totalPrice);
                    for (Vouchers v : (List<Vouchers>) s) {
                        if (voucherComparator.isUsable(v))
                            voucherCount++;
                    }
                    tvVouchers.setText(voucherCount + "张可用");
                }

            }
        }, ApiUrls.selectCouponUrl(), params);
    }

    /**
     * Submits the full totalPrice with any selected coupon ids and the points actually used. The
     * server's batchNo and the last computed orderPayAmount are passed to the next screen.
     */
    private void payOrder() {

        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("amount", totalPrice);
        params.put("orderType", "1");
        params.put("orderId", orderId);
        params.put("tourismId", UserSession.getInstance().getUser().getD().getUserId());
        params.put("recrptionId", receptionId);
        if (couponId != null)
            params.put("couponId", StringUtils.extractNumber(couponId));
        // Points are sent only when the switch is on and the computed amount is not zero.
        if (actualUseIntegralAmount != 0 && switchBtnIntegralUse.isChecked())
            params.put("numerical", actualUseIntegralAmount);
        requstGet(new TypedCallback(PaySubmit.class) {
            @Override
            public void onResult(Result result, Object s) {

                getLoadingView().dismiss();
                if (result.getS() && s != null) {
                    Intent intent = new Intent();
                    intent.putExtra("orderId", orderId)
                            .putExtra("product", product)
                            .putExtra("count_price", orderPayAmount)
                            .putExtra("batchNo", ((PaySubmit) s).getBatchNo());

                    // Zero left to pay means vouchers and points covered the whole order, so the
                    // payment screen is skipped.
                    if (orderPayAmount == 0) {
                        startActivity(intent.setClass(PaySubmitHouseActivity.this, OrderWaitActivity.class));
                    } else {
                        startActivity(intent.setClass(PaySubmitHouseActivity.this, PayPriceActivity.class));
                    }
                    finish();
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.payUrl(), params);
    }

    /**
     * Request code 0 is the voucher picker started from onClick. The returned list replaces any
     * earlier selection: deductionAmount is summed again from each voucher's getDecrease, and the
     * ids become a JSON string array in couponId. Example: vouchers worth 500 and 1000 give a
     * deductionAmount of 1500.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    List<Vouchers> vouchersList = (List<Vouchers>) data.getSerializableExtra("Vouchers_List");
                    if (vouchersList.size() == 0) {
                        deductionAmount = 0;
                        couponId = null;
                    } else {
                        deductionAmount = 0;
                        String[] s = new String[vouchersList.size()];

                        for (int i = 0; i < vouchersList.size(); i++) {
                            deductionAmount += vouchersList.get(i).getDecrease();
                            s[i] = vouchersList.get(i).getId() + "";
                        }
                        couponId = JsonUtils.toJson(s);


                    }
                    // An empty selection shows the usable-voucher count again instead of a
                    // selected count.
                    if (vouchersList.size() == 0) {
                        tvVouchers.setText(voucherCount + "张可用");
                    } else
                        tvVouchers.setText("已选择" + vouchersList.size() + "张");
                    updateActualPayAmount();
                    break;
            }

        }
    }


    /**
     * The layout and views must be ready before the two requests start, because either callback
     * can be the first to touch the views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_submit);
        initViews();
        getOrderData();
        getIntegral();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vouchers_layout:
                startActivityForResult(new Intent(PaySubmitHouseActivity.this, VouchersListActivity.class)
                        .putExtra("type", 1)
                        .putExtra("price_all", totalPrice), 0);
                break;
            case R.id.bottom_button:
                // Payment is refused until the order detail has loaded: totalPrice and receptionId
                // stay zero until dealData runs, and orderId may be missing from the intent.
                if (totalPrice == 0) {
                    ToastUtil.show("价格异常");
                } else if (orderId == null || orderId.equals("")) {
                    ToastUtil.show("订单异常");
                } else if (receptionId == 0) {
                    ToastUtil.show("产品异常");
                } else {
                    payOrder();
                }
                break;
            // The switch has already changed state when the click arrives. Turning it on with no
            // points turns it back off, and the amount is recomputed in both cases.
            case R.id.tb_integral:
                if (switchBtnIntegralUse.isChecked() && integralBalance == 0) {
                    switchBtnIntegralUse.setChecked(false);
                    ToastUtil.show("您目前没有可以积分");
                }
                updateActualPayAmount();
                break;
        }
    }

}
