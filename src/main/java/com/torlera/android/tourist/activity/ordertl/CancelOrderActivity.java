/*
 * Lets a user cancel an order. onCreate reads the order id and state, and checks whether a
 * "travel" extra is present. It then shows one of two reason radio groups and fetches the order's
 * refund figures through loadOrderDetail. onCheckedChanged stores the chosen preset reason as the
 * "complaint_type" extra of complaintIntent, while a free-text reason goes into contentEdit,
 * capped at 30 characters. Tapping the title's right text runs confirmCancel, which checks the
 * reason and opens a confirmation dialog whose confirm button calls submitCancel; on success the
 * screen closes with RESULT_OK.
 */
package com.torlera.android.tourist.activity.ordertl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.CancelOrderDialog;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.entity.CancelOrder;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

public class CancelOrderActivity extends BaseActivity
        implements TextWatcher,
        RadioGroup.OnCheckedChangeListener {

    private TextView numberText;
    private EditText contentEdit;
    private RadioGroup cancelReasonGroup;
    private RadioGroup travelReasonGroup;
    private View vehicleTypeLayout;
    private TextView paidPriceText;
    private TextView couponRefundText;
    private TextView pointRefundText;
    private TextView cashRefundText;
    private TextView refundHintText;
    /**
     * Used only as a string holder: onCheckedChanged writes the selected preset label into its
     * "complaint_type" extra and confirmCancel reads it back; it is never started.
     */
    private Intent complaintIntent;
    private CancelOrderDialog dialog;
    /**
     * Character cap for the free-text reason, enforced in onTextChanged and shown in the counter
     * as current/30.
     */
    private final int maxLength = 30;
    private long orderId;
    /**
     * Read from the "orderState" extra, 0 when absent; a value of 1 makes loadOrderDetail skip
     * filling the refund breakdown.
     */
    private int orderState;
    /**
     * Sent as "expiredReason" in both requests; onCreate picks one of two fixed texts depending on
     * whether the "travel" extra exists.
     */
    private String cancelSource;
    /**
     * Filled only by a successful loadOrderDetail; submitCancel reads its four money fields, so
     * until that load has completed it refuses with a toast.
     */
    private CancelOrder mCancelOrder;

    private void initTitleBar() {
        setTitle("取消原因");
        setTitleRightText("确定");
        setTitleRightTextColor(ContextCompat.getColor(this, R.color.text_gray));
        setTitleRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmCancel();
            }
        });
    }

    /**
     * Fills the refund texts. The total paid goes through centsToYuan and the cash refund through
     * formatYuan, while coupon and points get fixed texts. The hint uses return_price_hint_1 only
     * when the refund decision is exactly "全额退款" (full refund), otherwise hint_2. A null order
     * leaves the views untouched.
     */
    private void showRefundInfo(CancelOrder order) {
        if (order != null) {

            paidPriceText.setText("客户已付：" + PriceFormatter.centsToYuan(order.getTotalMoney()) + "元");
            couponRefundText.setText("退代金券：0元");
            pointRefundText.setText("退积分：**元");
            cashRefundText.setText("退现金：" + PriceFormatter.formatYuan(mCancelOrder.getActualMoney()) + "元");

            if (order.getRefundDecision().equals("全额退款")) {
                refundHintText.setText(R.string.return_price_hint_1);
            } else {
                refundHintText.setText(R.string.return_price_hint_2);
            }
        }
    }

    /**
     * Sends the reason with orderId, cancelSource and the total, actual, point and coupon amounts
     * from mCancelOrder to the cancel endpoint. On success it dismisses the dialog, sets RESULT_OK
     * and finishes; on failure it shows the server message and leaves the dialog open.
     */
    private void submitCancel(String reason) {
        if (mCancelOrder == null) {
            ToastUtil.show("订单信息尚未加载，请稍后重试");
            return;
        }
        getLoadingView().showLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("orderId", orderId);
        map.put("expiredReason", cancelSource);
        map.put("cancelReason", reason);
        map.put("totalMoney", mCancelOrder.getTotalMoney());
        map.put("actualMoney", mCancelOrder.getActualMoney());
        map.put("pointMoney", mCancelOrder.getPointMoney());
        map.put("couponMoney", mCancelOrder.getCouponMoney());

        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result r, Object typedData) {
                getLoadingView().hideLoading();
                if (r.getS()) {
                    dialog.dismissDialog();
                    setResult(RESULT_OK);
                    ToastUtil.show("订单取消成功");
                    finish();
                } else {
                    ToastUtil.show(r.getM());
                }
            }
        }, ApiUrls.cancelOrderUrl(), map);
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_content);
        numberText = (TextView) findViewById(R.id.tv_num);
        vehicleTypeLayout = findViewById(R.id.ll_vehicletype);
        paidPriceText = (TextView) findViewById(R.id.payPrice);
        couponRefundText = (TextView) findViewById(R.id.return_coupon);
        pointRefundText = (TextView) findViewById(R.id.return_intgral);
        cashRefundText = (TextView) findViewById(R.id.return_price);
        refundHintText = (TextView) findViewById(R.id.return_hint);

        // The four amount views start hidden; showRefundInfo only sets their text, not their
        // visibility.
        ViewUtils.setVisibilityIfChanged(paidPriceText, View.GONE);
        ViewUtils.setVisibilityIfChanged(couponRefundText, View.GONE);
        ViewUtils.setVisibilityIfChanged(pointRefundText, View.GONE);
        ViewUtils.setVisibilityIfChanged(cashRefundText, View.GONE);

        cancelReasonGroup = (RadioGroup) findViewById(R.id.rg_cartype_r);
        // check() fires onCheckedChanged, so complaintIntent must already exist; onCreate creates
        // it before initViews. Both groups share one listener and one extra, so onCreate stores
        // the label of the shown group's default again once it picks which group to show.
        cancelReasonGroup.setOnCheckedChangeListener(this);
        cancelReasonGroup.check(R.id.rb_complaint_r0);

        travelReasonGroup = (RadioGroup) findViewById(R.id.rg_cartype);
        travelReasonGroup.setOnCheckedChangeListener(this);
        travelReasonGroup.check(R.id.rb_complaint0);

        contentEdit.addTextChangedListener(this);
        numberText.setText(getString(R.string.text_number_2_, 0, maxLength));

        // These two listeners act until confirmCancel replaces both before each showDialog, so the
        // dialog the user sees always carries confirmCancel's handlers.
        dialog = new CancelOrderDialog(this);
        dialog.setOutsideCancelable(false);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                finish();
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });

    }

    private void initEmptyState() {

    }

    /**
     * Choosing "other" in either group requires text that is non-blank after trimming, so three
     * spaces are rejected with a toast, though the untrimmed text is what gets submitted. A preset
     * reason submits the stored complaint_type instead. In both branches the dialog's cancel only
     * dismisses it and its confirm calls submitCancel.
     */
    private void confirmCancel() {
        // 判断是否选择“其他”
        if (travelReasonGroup.getCheckedRadioButtonId() == R.id.rb_other
                || cancelReasonGroup.getCheckedRadioButtonId() == R.id.rb_other_r) {
            if (contentEdit.getText().toString().trim().length() == 0) {
                ToastUtil.show("请输入取消原因！");
            } else {
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitCancel(contentEdit.getText().toString());
                    }
                });
                dialog.showDialog();
            }
        } else {
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                }
            });
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitCancel(complaintIntent.getStringExtra("complaint_type"));
                }
            });
            dialog.showDialog();
        }
    }

    private void loadOrderDetail() {
        getLoadingView().showLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("orderId", orderId);
        map.put("expiredReason", cancelSource);

        requstGet(new TypedCallback(CancelOrder.class) {
            @Override
            public void onResult(Result r, Object typedData) {
                getLoadingView().hideLoading();
                if (r.getS() && typedData != null) {
                    mCancelOrder = (CancelOrder) typedData;
                    // With orderState 1 the refund breakdown stays unfilled, but the order is
                    // still kept for submitCancel.
                    if (orderState != 1) {
                        showRefundInfo(mCancelOrder);
                    }
                } else {
                    ToastUtil.show(r.getM());
                }
            }
        }, ApiUrls.doClickCancelUrl(), map);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Over-length input, e.g. 35 pasted characters, is cut to the first 30 and the cursor
        // moved to the end. setText re-enters this callback, but the text is then exactly 30 long,
        // so it does not loop and the counter reads 30/30.
        if (s.toString().length() > maxLength) {
            contentEdit.setText(s.toString().substring(0, maxLength));
            contentEdit.setSelection(maxLength);
        }
        numberText.setText(getString(R.string.text_number_2_, contentEdit.getText().toString().length(), maxLength));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every selection first hides the extra-text layout, and only the two "other" ids show it
        // again. Any other id stores the button's label as the preset reason.
        RadioButton rb = (RadioButton) group.findViewById(checkedId);
        ViewUtils.setVisibilityIfChanged(vehicleTypeLayout, View.GONE);
        switch (checkedId) {
            case R.id.rb_other:
            case R.id.rb_other_r:
                ViewUtils.setVisibilityIfChanged(vehicleTypeLayout, View.VISIBLE);
                break;
            default:
                complaintIntent.putExtra("complaint_type", rb.getText().toString());
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        orderId = getIntent().getLongExtra("orderId", 0);
        orderState = getIntent().getIntExtra("orderState", 0);
        // Only the presence of the "travel" extra matters, not its value. With it, the customer
        // wording and travelReasonGroup are used; without it, the other wording and
        // cancelReasonGroup.
        boolean cancelTravelRequire = getIntent().hasExtra("travel");

        cancelSource = cancelTravelRequire ? "客户点击取消订单" : "接待者点击取消订单";
        complaintIntent = new Intent();
        initTitleBar();
        initViews();
        initEmptyState();

        cancelReasonGroup.setVisibility(cancelTravelRequire ? View.GONE : View.VISIBLE);
        travelReasonGroup.setVisibility(cancelTravelRequire ? View.VISIBLE : View.GONE);
        RadioGroup shownGroup = cancelTravelRequire ? travelReasonGroup : cancelReasonGroup;
        onCheckedChanged(shownGroup, shownGroup.getCheckedRadioButtonId());
        // The refund load starts only after the views exist, because its callback writes into
        // them.
        loadOrderDetail();


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
