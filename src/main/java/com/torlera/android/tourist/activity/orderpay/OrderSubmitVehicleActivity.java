/*
 * Lets a user confirm a vehicle rental order. It reads a ProductVo, an optional order id and a
 * refund day from the launching Intent, shows the product, and gets the date range and per-day
 * prices from the date screen (request 0) and an optional message (request 3). Submitting requires
 * dates and accepted terms, then creates an order of type 4 when orderId is 0 or updates the
 * existing order. Each call sends one order-detail entry per rented day. On success the order
 * number goes to the payment screen and this activity finishes.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.activity.UnsubscribePolicy;
import com.torlera.android.tourist.activity.date.DateOrderVehicleActivity;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.torlera.android.tourist.model.cateEntity.OrderUpProduct;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.CheckMan;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 租车选择日期、并提交订单页面
 */
@ContentView(R.layout.activity_order_submit_vehicle)
public class OrderSubmitVehicleActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.imageview)
    private ImageView productImage;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_content)
    private TextView brandView;
    @ViewInject(R.id.in_date)
    private TextView dateView;

    @ViewInject(R.id.tv_nickname)
    private TextView nicknameView;
    @ViewInject(R.id.tv_phonenum)
    private TextView phoneView;
    @ViewInject(R.id.tv_message)
    private TextView messageView;
    @ViewInject(R.id.terms)
    private CheckBox termsCheckBox;
    @ViewInject(R.id.terms_text)
    private TextView termsTextView;
    @ViewInject(R.id.pay_price)
    private TextView payPriceView;
    @ViewInject(R.id.in_msg)
    private TextView inMsgView;

    /**
     * Set only when the Intent carries product; showProductInfo skips all display work when it is
     * null.
     */
    private ProductVo productVo;
    private String refundDay;
    private Date inDate;
    private Date outDate;
    /**
     * List price at first, then price_all from the date screen; sent as totalCost.
     */
    private long totalPrice;
    /**
     * 0 unless order_id was passed; 0 selects creation, anything else selects update.
     */
    private long orderId;
    /**
     * Per-day prices from the date screen; their count is shown as the day total and each entry
     * becomes one order-detail item.
     */
    private List<DailyPrice> dailyPrices;
    /**
     * Rebuilt from scratch on every buildOrderDetail call.
     */
    private List<OrderUpProduct> orderProducts;

    /**
     * The starting Intent, reused as the request to the date screen so its extras go along.
     */
    private Intent launchIntent;

    @Override
    public void onClick(View v) {


    }

    /**
     * 根据传入参数刷新界面
     */
    private void showProductInfo() {
        //产品
        //产品图片
        if (productVo != null) {
            ImageLoader.loadIconImageAlt(productImage, ApiUrls.imageBaseUrl + productVo.getPicUrl());
            titleView.setText(productVo.getProduct().getTitle());
            brandView.setText(productVo.getBrand());
            // The refund day count comes from the refund_day extra, defaulting to 1.
            inMsgView.setText("就餐前" + refundDay + "天8:00之后取消订单的，已付款项不予退货。");

            dateView.setText("选择日期");

            User user = UserSession.getInstance().getUser();
            if (user != null && user.getD() != null) {
                nicknameView.setText(user.getD().getNickName() + "");
                phoneView.setText(user.getD().getBindMobile() + "");
            }
            messageView.setText("");
            // The price field shows dashes until the date screen supplies a total.
            totalPrice = productVo.getProduct().getPrice();
            payPriceView.setText("- - -");
        }

    }

    /**
     * 提交订单
     */
    @Event(R.id.bottom_button)
    private void bottom_button(View v) {
        submitOrder();
    }

    /**
     * 更新或创建订单
     */
    private void submitOrder() {
        // Only dates and the terms box are checked here; no check-in person is needed for a
        // vehicle order.
        if (inDate == null || outDate == null) {
            ToastUtil.show("请选择入住时间");
            return;
        }
        if (!termsCheckBox.isChecked()) {
            ToastUtil.show("请同意用户协议！");
        } else {
            if (orderId == 0) {
                createOrder();
            } else {
                updateOrder();
            }
        }
    }


    /**
     * 创建订单详情
     *
     * @return 订单详情的JSON
     */
    private String buildOrderDetail() {
        // Creates one item per daily price, using the day's price or, when it is 0, firstPrice.
        // Daily prices [200, 0, 250] give items 200, 200, 250, while [0, 250] give 0, 250 because
        // firstPrice is then 0. An empty list produces an empty array.
        List<DailyPrice> dailyPriceList = dailyPrices;
        orderProducts = new ArrayList<>();
        long price = productVo.getProduct().getPrice();
        // 第一天的价格
        long firstPrice = (dailyPriceList == null || dailyPriceList.size() <= 0) ? price : dailyPriceList.get(0).getDailyPrice();
        for (int i = 0; i < dailyPriceList.size(); i++) {
            OrderUpProduct orderPro = new OrderUpProduct();
            orderPro.setProductId(productVo.getProduct().getId());
            if (dailyPriceList.get(i).getDailyPrice() == 0L) {
                orderPro.setPrice(firstPrice);
            } else {
                orderPro.setPrice(dailyPriceList.get(i).getDailyPrice());
            }

            orderPro.setReserveCount(1);
            orderPro.setReserveContent("");
            orderProducts.add(orderPro);
        }
        String orderDetail = JsonUtils.toJson(orderProducts);
        return orderDetail;
    }

    /**
     * 创建租车订单
     */
    private void createOrder() {
        // Sends type 4, title, total cost, the owner as receiver, dates as yyyy-MM-dd, picture
        // path, an optional non-blank message and the per-day detail to the save endpoint.
        getLoadingView().startLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("title", titleView.getText());
        params.put("type", 4);
        params.put("totalCost", totalPrice);
        params.put("receiverId", productVo.getProduct().getUserId());
        params.put("st", TimeUtils.formatDate(inDate, "yyyy-MM-dd"));
        params.put("et", TimeUtils.formatDate(outDate, "yyyy-MM-dd"));
        params.put("productId", productVo.getProduct().getId());
        params.put("pictureAddr", productVo.getPicUrl());
        if (!messageView.getText().toString().trim().equals("")) {
            params.put("leaveMessage", messageView.getText().toString());
        }
        params.put("orderDetail", buildOrderDetail());

        requstGet(new TypedCallback(CheckMan.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().stopLoading();
                // The server message is shown when the call failed or returned no data; otherwise
                // data is cast to String and used as the order number.
                if (!result.getS() || data == null) {
                    ToastUtil.show(result.getM());
                } else {
                    goToPay((String) data);
                }
            }
        }, ApiUrls.saveOrderUrl(), params);
    }

    /**
     * 更新租车订单
     */
    private void updateOrder() {
        // Sends the creation fields plus the order id, minus title, receiver and picture.
        getLoadingView().startLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("id", orderId);
        params.put("type", 4);
        params.put("totalCost", totalPrice);
        params.put("st", TimeUtils.formatDate(inDate, "yyyy-MM-dd"));
        params.put("et", TimeUtils.formatDate(outDate, "yyyy-MM-dd"));
        params.put("productId", productVo.getProduct().getId());
        if (!messageView.getText().toString().trim().equals("")) {
            params.put("leaveMessage", messageView.getText().toString());
        }
        params.put("orderDetail", buildOrderDetail());

        requstGet(new TypedCallback(CheckMan.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().stopLoading();
                // On success the existing orderId is forwarded to payment; response data is not
                // read.
                if (result.getS()) {
                    goToPay("" + orderId);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.baseUrl + "/order/update", params);
    }

    /**
     * 选择日期
     */
    @Event(R.id.in_layout)
    private void in_layout(View v) {
        // Reuses the launching Intent so the date screen receives the product extras; the result
        // returns as request 0.
        launchIntent.setClass(this, DateOrderVehicleActivity.class);
        startActivityForResult(launchIntent, 0);
    }

    /**
     * 填写留言
     */
    @Event(R.id.message_layout)
    private void message_layout(View v) {
        // Passes the current message in for editing; the edited text returns under request 3.
        startActivityForResult(new Intent(OrderSubmitVehicleActivity.this, OrderMsgVehicleActivity.class).putExtra("order_message", messageView.getText().toString()), 3);
    }

    /**
     * 选择同意条例
     */
    @Event(R.id.terms_text)
    private void terms_text(View v) {
        // Tapping the agreement text toggles the checkbox as well.
        termsCheckBox.setChecked(!termsCheckBox.isChecked());
    }

    /**
     * 退订政策
     */

    @Event(R.id.in_msg)
    private void in_msg(View v) {
        // Opens the policy screen with the shown refund day and type 4.
        startActivity(new Intent(this, UnsubscribePolicy.class).putExtra("refund_day", refundDay).putExtra("type", 4));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled sub-screens change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    applyDateResult(data);
                    break;
                // 填写留言返回
                case 3:
                    messageView.setText(data.getStringExtra("order_message"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理选择日期回来的结果 ,并更新界面
     *
     * @param data Intent，存储日期及费用
     */
    private void applyDateResult(Intent data) {
        // Reads the extras the date screen returned; a missing price_all yields 0.
        inDate = (Date) data.getSerializableExtra("in_time");
        outDate = (Date) data.getSerializableExtra("out_time");
        totalPrice = data.getLongExtra("price_all", 0L);
        dailyPrices = (List<DailyPrice>) data.getSerializableExtra("price_date_all");

        payPriceView.setText(getString(R.string.price_, PriceFormatter.formatYuan(totalPrice)));

        StringBuilder builder = new StringBuilder();
        // The day count is the number of daily prices, so three entries show as the two formatted
        // dates followed by "，共3天".
        builder.append(TimeUtils.formatDate(inDate, "MM月dd日")).append(" - ").append(TimeUtils.formatDate(outDate, "MM月dd日"))
                .append("，共")
                .append(dailyPrices.size() + "天");
        dateView.setText(builder.toString());
    }

    private void initData() {
        setTitleLeftText("");
        setTitle("确认订单");
        termsTextView.setText(SpanHelper.createTravelAgreementSpan(getResources()));
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Extras are optional except product; without it nothing is displayed.
        launchIntent = getIntent();
        //订单ID
        if (launchIntent.hasExtra("order_id")) {
            orderId = launchIntent.getLongExtra("order_id", 0);
        }

        //产品
        if (launchIntent.hasExtra("product")) {
            productVo = (ProductVo) launchIntent.getSerializableExtra("product");
        }
        //入住前几天可退
        refundDay = launchIntent.hasExtra("refund_day") ? launchIntent
                .getStringExtra("refund_day") : "1";

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because showProductInfo reads the fields it fills.
        initData();
        showProductInfo();
    }

    /**
     * Opens the vehicle payment screen with the order number and finishes this one, so Back skips
     * the submitted form.
     */
    private void goToPay(String orderNumber) {
        Intent intent = new Intent();
        intent.putExtra("order_number", orderNumber);
        intent.setClass(this, PaySubmitVehicleActivity.class);
        startActivity(intent);
        this.finish();
    }
}
