/*
 * Shows a vehicle order's payment summary and submits the payment, with views and click handlers
 * bound by xUtils annotations. onCreate requests the order detail and the points balance. The
 * order detail fills the summary through dealData and then starts the voucher count. The price
 * fields and the points switch feed updateActualPayAmount, whose result orderPayAmount decides
 * whether payOrder opens OrderWaitActivity or PayPriceActivity. The usage time lists each day from
 * the start date to the end date.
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from this annotation and the ViewInject fields below, which is why onCreate
 * calls no setContentView and initViews calls no findViewById.
 */
@ContentView(R.layout.activity_pay_submit_vehicle)
public class PaySubmitVehicleActivity extends BaseActivity {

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
    // 总价
    private long totalPrice;
    // 实际使用积分
    private long actualUseIntegralAmount;
    // 订单号
    private String orderId;
    // 产品
    private Product product;

    @ViewInject(R.id.order_number)
    private TextView tvOrderId;
    @ViewInject(R.id.order_content)
    private TextView tvOrderContent;
    /**
     * This field is bound to the order_porsion_number view and shows the list of usage days built
     * in dealData.
     */
    @ViewInject(R.id.order_porsion_number)
    private TextView tvOrderTime;
    /**
     * dealData sets this to an empty string.
     */
    @ViewInject(R.id.price_number)
    private TextView tvOrderQuantity;
    @ViewInject(R.id.price_all)
    private TextView tvOrderPrice;
    @ViewInject(R.id.vouchers_number)
    private TextView tvVouchers;
    @ViewInject(R.id.use_integral)
    private TextView tvIntegralCash;
    @ViewInject(R.id.tb_integral)
    private SwitchButton switchBtnIntegralUse;
    @ViewInject(R.id.tv_pricetip)
    private TextView tv_pricetip;
    @ViewInject(R.id.pay_price)
    private TextView tvPayPrice;

    /**
     * Computes the amount to pay: totalPrice, minus voucher deductions, minus points if the switch
     * is on. Example: totalPrice 8000 with no vouchers, and the switch on with integralToUse 1000,
     * gives orderPayAmount 7000 and sets actualUseIntegralAmount to integralBalance. If
     * integralToUse were 9000, the amount becomes 0 and actualUseIntegralAmount becomes
     * roundYuan(8000).
     */
    private void updateActualPayAmount() {
        orderPayAmount = totalPrice - deductionAmount;
        //积分余额按分计算
        long integralToUse = PriceFormatter.roundCents(integralBalance);
        //积分使用开关
        if (!switchBtnIntegralUse.isChecked()) integralToUse = 0L;
        //积分抵扣金额大于需要支付的金额
        if (integralToUse > orderPayAmount) {
            // The points are worth more than the amount left, so only the part matching that
            // amount, passed through roundYuan, is recorded, and nothing is left to pay.
            actualUseIntegralAmount = PriceFormatter.roundYuan(orderPayAmount);
            orderPayAmount = 0;
        } else {
            // With the switch off, integralToUse is 0 and the amount is unchanged. That is why
            // payOrder checks the switch again before sending points.
            actualUseIntegralAmount = integralBalance;
            orderPayAmount = orderPayAmount - integralToUse;
        }
        //使用积分抵扣
        if (integralToUse > 0) {
            // Shows the points actually used and their cash value, converted with roundCents.
            long displayIntegralBalance = PriceFormatter.roundCents(actualUseIntegralAmount);
            tvIntegralCash.setText("已用" + actualUseIntegralAmount + "积分抵" + getString(R.string.price_, PriceFormatter.centsToYuan(displayIntegralBalance)));
        } else {
            long displayIntegralBalance = PriceFormatter.roundCents(integralBalance);
            if (integralBalance == 0) {
                tvIntegralCash.setText("无可用积分");
            } else {
                tvIntegralCash.setText("可用" + integralBalance + "积分抵" + getString(R.string.price_, PriceFormatter.centsToYuan(displayIntegralBalance)));
            }
        }
        // The last value set here is what payOrder uses to choose the next screen and passes on as
        // count_price.
        tvPayPrice.setText(getString(R.string.price_, PriceFormatter.centsToYuan(orderPayAmount)));
    }


    /**
     * Runs once, when the order detail arrives. It stores product and totalPrice, which the
     * voucher count and payOrder depend on, and fills the summary views.
     */
    private void dealData(OrderDetailInfo orderDetailInfo) {
        //订单产品
        product = orderDetailInfo.getProductVo().getProduct();
        //总金额
        totalPrice = orderDetailInfo.getOrder().getTotalCost();
        //订单留言
        String orderContent = orderDetailInfo.getOrder().getLeaveMessage();
        //开始时间
        Date orderStartTime = new Date(orderDetailInfo.getOrder().getStartTime());
        //结束时间
        Date orderEndTime = new Date(orderDetailInfo.getOrder().getEndTime());

        tvOrderId.setText(orderId);

        tv_pricetip.setText(orderContent);

        tvOrderContent.setText(product.getTitle());

        StringBuilder timeBuilder = new StringBuilder();
        // The first entry uses the full yyyy.MM.dd form. Later days use only MM.dd.
        String start = TimeUtils.addDaysFormatted(orderStartTime, 0, "yyyy.MM.dd");
        timeBuilder.append(start); //出发时间
        String startShort = TimeUtils.addDaysFormatted(orderStartTime, 0, "MM.dd");
        String endShort = TimeUtils.addDaysFormatted(orderEndTime, 0, "MM.dd");
        int day = 0;
        // 逐日列出直到结束日期
        while (!startShort.equals(endShort)) {
            timeBuilder.append("、");
            day = day + 1;
            startShort = TimeUtils.addDaysFormatted(orderStartTime, day, "MM.dd");
            timeBuilder.append(startShort);
        }
        tvOrderTime.setText(timeBuilder.toString()); //使用时间

        tvOrderQuantity.setText("");

        tvOrderPrice.setText(getString(R.string.price_, PriceFormatter.centsToYuan(totalPrice)));

        // Turns the points switch off and recomputes, so the first amount shown uses no points.
        switchBtnIntegralUse.setChecked(false);
        updateActualPayAmount();
    }


    /**
     * Sets only the title bar, because the views are already injected.
     */
    private void initViews() {
        setTitle("支付界面");
        setTitleLeftText("");
    }

    /**
     * Calls payOrder with no checks on price or order id. payOrder reads product.getUserId(), so
     * it sends nothing until dealData has run.
     */
    @Event(R.id.bottom_button)
    private void onBottomButton(View view) {
        payOrder();
    }

    private void getOrderData() {
        Intent intent = getIntent();
        // orderId is read from the "order_number" extra before the request, and is later shown and
        // submitted.
        orderId = intent.getStringExtra("order_number");
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("orderId", orderId);
        requstGet(new TypedCallback(OrderDetailInfo.class) {
            @Override
            public void onResult(Result result, Object s) {

                getLoadingView().dismiss();
                // getVouchers is started only after dealData has set totalPrice, which its
                // usability check needs.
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
     * Stores the points balance in integralBalance and shows it, or shows the server message if
     * the request fails. It does not recompute the amount to pay.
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
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.usablePointUrl, params);
    }

    /**
     * Sends fixed "l" and "p" values and counts the vouchers VoucherComparator accepts for the
     * "车辆" category at totalPrice. voucherCount is kept so the label can be restored when a
     * selection is cleared.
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
                    VoucherAdapter.VoucherComparator voucherComparator = new VoucherAdapter.VoucherComparator("车辆", totalPrice);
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
     * Submits the full totalPrice, the coupon ids and the points used. The receiving user's id is
     * read from product at this point, not stored in a field.
     */
    private void payOrder() {
        if (product == null) return;

        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();

        params.put("k", BaseApplication.getChannel());
        params.put("amount", totalPrice);
        params.put("orderType", "1");
        params.put("orderId", orderId);
        params.put("tourismId", UserSession.getInstance().getUser().getD().getUserId());
        params.put("recrptionId", product.getUserId());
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

                    // Zero left to pay means vouchers and points covered everything, so the
                    // payment screen is skipped.
                    if (orderPayAmount == 0) {
                        startActivity(intent.setClass(PaySubmitVehicleActivity.this, OrderWaitActivity.class));
                    } else {
                        startActivity(intent.setClass(PaySubmitVehicleActivity.this, PayPriceActivity.class));
                    }
                    finish();
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.payUrl(), params);
    }

    /**
     * The switch has already changed state. Turning it on with no points turns it back off, and
     * the amount is recomputed in both cases.
     */
    @Event(R.id.tb_integral)
    private void onIntegralSwitch(View view) {
        if (switchBtnIntegralUse.isChecked() && integralBalance == 0) {
            switchBtnIntegralUse.setChecked(false);
            ToastUtil.show("您目前没有可以积分");
        }
        updateActualPayAmount();
    }

    /**
     * Opens the voucher picker with type 4 and the order total. Its result comes back to
     * onActivityResult with request code 0.
     */
    @Event(R.id.vouchers_layout)
    private void onVouchersLayout(View view) {
        startActivityForResult(new Intent(PaySubmitVehicleActivity.this, VouchersListActivity.class)
                .putExtra("type", 4)
                .putExtra("price_all", totalPrice), 0);
    }

    /**
     * The returned voucher list replaces any earlier selection. deductionAmount is summed again
     * from each voucher's getDecrease and the ids become a JSON string array in couponId. Example:
     * one voucher worth 800 gives a deductionAmount of 800.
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
                    // An empty selection shows the usable-voucher count again.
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
     * No setContentView here, because the layout comes from the class annotation. The order detail
     * and points requests start together and may finish in either order.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getOrderData();
        getIntegral();

    }


}
