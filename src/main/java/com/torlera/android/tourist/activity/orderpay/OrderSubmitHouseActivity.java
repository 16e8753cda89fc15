/*
 * Lets a guest confirm a homestay booking. It reads the product, image path, order id and refund
 * day from the launching Intent and shows them. Stay dates, check-in people and a message are
 * collected through sub-screens whose results come back in onActivityResult under request codes 0
 * to 3. The check-in people live in checkMen, whose rows are rebuilt in checkManContainer whenever
 * the list changes, with each row tagged by its list index. Submitting validates dates, people and
 * the terms box, then creates a new order or updates the existing one, and on success hands the
 * order number to the payment screen and finishes.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.DeleteTenantDialog;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.UnsubscribePolicy;
import com.torlera.android.tourist.activity.date.DateOrderHouseActivity;
import com.torlera.android.tourist.model.cateEntity.DailyPrice;
import com.torlera.android.tourist.model.cateEntity.OrderUpProduct;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.entity.CheckMan;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.User;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 民宿选择日期、并提交订单页面
 */
@ContentView(R.layout.activity_order_submit_house)
public class OrderSubmitHouseActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.imageview)
    private ImageView productImage;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_content)
    private TextView contentView;
    @ViewInject(R.id.in_date)
    private TextView inDateView;
    @ViewInject(R.id.out_date)
    private TextView outDateView;

    @ViewInject(R.id.check_man_info)
    private LinearLayout checkManContainer;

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
     * Read from the launching Intent in initData; showProductInfo and the order builders
     * dereference it, so the activity needs the product extra.
     */
    private Product product;
    private String refundDay;
    private String reserveContent;
    private Date inDate;
    private Date outDate;
    private String imageUrl;
    /**
     * Starts as the product's list price in showProductInfo and is replaced by price_all from the
     * date screen; sent as totalCost in both create and update.
     */
    private long totalPrice;
    /**
     * Stays 0 unless the launching Intent carries order_id; 0 makes submitOrder create a new
     * order, any other value makes it update that order.
     */
    private long orderId;
    /**
     * Per-day prices returned by the date screen; only the first entry is used, to price the order
     * detail.
     */
    private List<DailyPrice> dailyPrices;
    /**
     * Null until the check-in list screen returns; each entry's position is stored as the tag of
     * its row so click handlers can find it.
     */
    private List<CheckMan> checkMen;
    /**
     * Row index remembered when a delete button is tapped, consumed only when the dialog's confirm
     * button reaches onClick.
     */
    private int selectedIndex;
    /**
     * Row index opened for editing, read back in handleCheckManResult when request 1 returns.
     */
    private int editIndex;
    /**
     * The activity's own starting Intent, reused as the request to the date screen so all its
     * extras travel with it.
     */
    private Intent launchIntent;
    /**
     * Confirmation dialog for removing a check-in person; this activity is its delete listener, so
     * its confirm click arrives in onClick.
     */
    private DeleteTenantDialog orderHelper;

    /**
     * 根据获取的入住人列表刷新界面
     */
    private void refreshCheckMen() {
        // With no list yet nothing is touched; otherwise every row is removed and rebuilt so each
        // tag again equals its current index, e.g. after removing index 1 of three people the
        // former index 2 is re-tagged 1.
        if (checkMen != null) {
            if (checkManContainer.getChildCount() > 0) {
                checkManContainer.removeAllViews();
            }
            for (int i = 0; i < checkMen.size(); i++) {
                addCheckManView(checkMen.get(i), i);
            }
        }
    }

    /**
     * 处理选择日期回来的结果 ,并更新界面
     *
     * @param data Intent，存储日期及费用
     */
    private void applyDateResult(Intent data) {
        // Reads the extras the date screen returned; a missing price_all yields 0, which is then
        // shown as the formatted zero price.
        inDate = (Date) data.getSerializableExtra("in_time");
        outDate = (Date) data
                .getSerializableExtra("out_time");
        totalPrice = data.getLongExtra("price_all", 0L);

        dailyPrices = (List<DailyPrice>) data
                .getSerializableExtra("price_date_all");

        // Replaces the dashes set in showProductInfo with the formatted total.
        payPriceView.setText(getString(R.string.price_,
                PriceFormatter.formatYuan(totalPrice)));
        inDateView.setText(TimeUtils.formatDate(inDate, "MM月dd日"));
        outDateView.setText(TimeUtils.formatDate(outDate, "MM月dd日"));
    }

    /**
     * Inflates one check-in row and tags both the delete button and the name area with the
     * person's list index.
     */
    private void addCheckManView(final CheckMan tempCheckMan, final int tag) {
        View manView = getLayoutInflater().inflate(
                R.layout.view_check_man_del, null);

        TextView name = (TextView) manView.findViewById(R.id.name);
        TextView idCardNo = (TextView) manView.findViewById(R.id.license_number);
        // 删除按钮
        View delView = manView.findViewById(R.id.select);
        //名字和电话号的布局
        View clickView = manView.findViewById(R.id.layout);
        // The delete button goes to this activity's onClick, which asks for confirmation before
        // anything is removed.
        ViewUtils.bindClick(delView, tag, this);
        ViewUtils.bindClick(clickView, tag, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the index so the result for request 1 edits or removes the same entry.
                editIndex = (int) v.getTag();
                CheckMan checkMan = checkMen.get(editIndex);
                startActivityForResult(new Intent(OrderSubmitHouseActivity.this, CheckManInfoActivity.class).putExtra("checkMan", checkMan), 1);
            }
        });

        // Null names and id numbers are shown as empty text.
        name.setText(tempCheckMan.getName() == null ? "" : tempCheckMan
                .getName());

        idCardNo.setText(tempCheckMan.getIdCardNo() == null ? "" : tempCheckMan.getIdCardNo());
        checkManContainer.addView(manView);
    }

    /**
     * 删除按钮弹出确认对话框，确认后删除对应的入住人
     */
    @Override
    public void onClick(View v) {
        // A delete tap only remembers the row and opens the dialog; the list changes only when the
        // dialog's confirm button (tv_commit) is clicked.
        if (v.getId() == R.id.select) {
            selectedIndex = (int) v.getTag();
            orderHelper.showDialog();

            //确认删除入住人
        } else if (v.getId() == R.id.tv_commit) {
            orderHelper.dismissDialog();
            // Removes the remembered person and rebuilds all rows so later indexes shift down.
            checkMen.remove(selectedIndex);
            refreshCheckMen();
        }
    }

    /**
     * 根据传入参数刷新界面
     */
    private void showProductInfo() {
        //产品图片
        ImageLoader.loadIconImageAlt(productImage, ApiUrls.imageBaseUrl + imageUrl);
        // totalPrice starts at the product's list price while the price field shows dashes until
        // dates are chosen.
        titleView.setText(product.getTitle());
        //民宿简介
        contentView.setText("" + reserveContent);
        // The refund day count comes from the refund_day extra, defaulting to 1.
        inMsgView.setText("入住前" + refundDay + "天14:00之后取消订单的，将扣除首日住宿租金。");

        inDateView.setText("入住日期");
        outDateView.setText("离开日期");

        // Nickname and phone fields are filled only when a logged-in user with details exists.
        User user = UserSession.getInstance().getUser();
        if (user != null && user.getD() != null) {
            nicknameView.setText(user.getD().getNickName() + "");
            phoneView.setText(user.getD().getBindMobile() + "");
        }
        messageView.setText("");
        totalPrice = product.getPrice();
        payPriceView.setText("- - -");
    }

    /**
     * 添加入住人
     */
    @Event(2131755717)
    private void addText(View v) {
        // Request 2: the list screen returns the whole selection, which replaces checkMen.
        startActivityForResult(new Intent(this, CheckManListActivity.class), 2);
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
        // Checks run in order: dates, then at least one check-in person, then the terms box; the
        // first failing check shows its message and nothing is sent.
        if (inDate == null || outDate == null) {
            ToastUtil.show("请选择入住时间");
            return;
        }
        if (checkMen == null || checkMen.isEmpty()) {
            ToastUtil.show("请添加入住人");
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
     * 拼接入住人ID参数
     *
     * @return 以"&checkInIds="分隔的入住人ID
     */
    private String buildCheckInIds() {
        // Puts "&checkInIds=" between ids, so ids 5, 8 and 9 become "5&checkInIds=8&checkInIds=9";
        // a single id gives just that id.
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < checkMen.size(); i++) {
            if (i != 0) {
                builder.append("&checkInIds=");
            }
            builder.append(checkMen.get(i).getId());
        }

        return builder.toString();
    }

    /**
     * 创建订单详情
     *
     * @return 订单详情的JSON
     */
    private String buildOrderDetail() {
        // Builds a one-element array priced at the first day: the first daily price when present
        // and above 0, otherwise the list price. With list price 280, daily prices [0, 300] give
        // 280 and [320, 300] give 320.
        List<DailyPrice> dailyPriceList = dailyPrices;
        OrderUpProduct[] orderProducts = new OrderUpProduct[1];
        long price = product.getPrice();
        // 第一天的价格
        long firstPrice = (dailyPriceList == null || dailyPriceList.size() <= 0) ? price
                : (dailyPriceList.get(0).getDailyPrice() > 0L ? dailyPriceList
                .get(0).getDailyPrice()
                : price);
        orderProducts[0] = new OrderUpProduct();
        orderProducts[0].setProductId(product.getId());
        orderProducts[0].setPrice(firstPrice);
        orderProducts[0].setReserveCount(1);
        orderProducts[0].setReserveContent(reserveContent);
        String orderDetail = JsonUtils.toJson(orderProducts);
        return orderDetail;
    }

    /**
     * 创建民宿订单
     */
    private void createOrder() {
        // Sends title, type 1, total cost, the product owner as receiver, dates as yyyy-MM-dd,
        // picture path, ids and detail to the save endpoint; a message is added only when it is
        // not blank, and is sent untrimmed.
        getLoadingView().startLoading();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("title", titleView.getText());
        params.put("type", 1);
        params.put("totalCost", totalPrice);
        params.put("receiverId", product.getUserId());
        params.put("st", TimeUtils.formatDate(inDate, "yyyy-MM-dd"));
        params.put("et", TimeUtils.formatDate(outDate, "yyyy-MM-dd"));
        params.put("productId", product.getId());
        params.put("pictureAddr", imageUrl);
        if (!messageView.getText().toString().trim().equals("")) {
            params.put("leaveMessage", messageView.getText().toString());
        }
        params.put("checkInIds", buildCheckInIds());
        params.put("orderDetail", buildOrderDetail());

        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().stopLoading();
                // The server message is shown when the call failed or returned no data; only a
                // successful call with data passes it on as the new order number.
                if (!result.getS() || data == null) {
                    ToastUtil.show(result.getM());
                } else {
                    goToPay((String) data);
                }
            }
        }, ApiUrls.saveOrderUrl(), params);
    }

    /**
     * 更新民宿订单
     */
    private void updateOrder() {
        // Sends the same fields as creation plus the order id, minus title, receiver and picture;
        // on success the known orderId, not the response data, goes to payment.
        getLoadingView().startLoading();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("id", orderId);
        params.put("type", 1);
        params.put("totalCost", totalPrice);
        params.put("st", TimeUtils.formatDate(inDate, "yyyy-MM-dd"));
        params.put("et", TimeUtils.formatDate(outDate, "yyyy-MM-dd"));
        params.put("productId", product.getId());
        if (!messageView.getText().toString().trim().equals("")) {
            params.put("leaveMessage", messageView.getText().toString());
        }
        params.put("checkInIds", buildCheckInIds());
        params.put("orderDetail", buildOrderDetail());

        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().stopLoading();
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
        // Reuses the launching Intent so the date screen gets the same extras; its result comes
        // back as request 0.
        launchIntent.setClass(this, DateOrderHouseActivity.class);
        startActivityForResult(launchIntent, 0);
    }

    /**
     * 填写留言
     */
    @Event(R.id.message_layout)
    private void message_layout(View v) {
        // Passes the current message in for editing; the edited text returns under request 3.
        startActivityForResult(new Intent(OrderSubmitHouseActivity.this, OrderMessageActivity.class).putExtra("order_message", messageView.getText().toString()), 3);
    }

    /**
     * 选择日期
     */
    @Event(R.id.out_layout)
    private void out_layout(View v) {
        launchIntent.setClass(this, DateOrderHouseActivity.class);
        startActivityForResult(launchIntent, 0);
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
    private void unsubscribePpolicy(View v) {
        // The policy screen receives the same refund day shown in inMsgView and type 1.
        startActivity(new Intent(this, UnsubscribePolicy.class).putExtra("refund_day", refundDay).putExtra("type", 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled sub-screen leaves all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    //处理选择日期回来的结果
                    applyDateResult(data);
                    break;
                case 1:
                    //处理编辑的入住人信息
                    handleCheckManResult(data);
                    break;
                case 2:
                    //处理选择的入住人信息
                    checkMen = (List<CheckMan>) data.getSerializableExtra("list_CheckMan");
                    refreshCheckMen();
                    break;
                case 3:
                    messageView.setText(data.getStringExtra("order_message"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 删除或更新当前编辑的入住人，再刷新界面
     *
     * @param data 获取的Intent存储的入住人
     */
    private void handleCheckManResult(Intent data) {
        // A delete extra removes the edited person; otherwise the returned name and id number
        // overwrite that entry in place. Both paths rebuild the rows.
        if (data.hasExtra("delete")) {
            checkMen.remove(editIndex);
            refreshCheckMen();
        } else {
            checkMen.get(editIndex).setName(data.getStringExtra("checkMan_name"));
            checkMen.get(editIndex).setIdCardNo(data.getStringExtra("checkMan_idCardNo"));
            refreshCheckMen();
        }

    }

    private void initData() {
        setTitleLeftText("");
        setTitle("确认订单");
        termsTextView.setText(SpanHelper.createTravelAgreementSpan(getResources()));
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Kept in a field because the date screen is later started with this same Intent.
        launchIntent = getIntent();
        //订单ID
        if (launchIntent.hasExtra("order_id")) {
            orderId = launchIntent.getLongExtra("order_id", 0);
        }
        //产品图片路径
        if (launchIntent.hasExtra("image_url")) {
            imageUrl = launchIntent.getStringExtra("image_url");
        }
        //产品简介
        if (launchIntent.hasExtra("reserveContent")) {
            reserveContent = launchIntent.getStringExtra("reserveContent");
        }

        //产品
        if (launchIntent.hasExtra("product")) {
            product = (Product) launchIntent.getSerializableExtra("product");
        }
        //入住前几天可退
        refundDay = launchIntent.hasExtra("refund_day") ? launchIntent
                .getStringExtra("refund_day") : "1";
        orderHelper = new DeleteTenantDialog(this);
        orderHelper.setDeleteListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because showProductInfo reads the fields it fills.
        initData();
        showProductInfo();
    }

    /**
     * Opens the payment screen with the order number and finishes this one, so Back does not
     * return to the submitted form.
     */
    private void goToPay(String orderNumber) {
        Intent intent = new Intent();
        intent.putExtra("order_number", orderNumber);
        intent.setClass(this, PaySubmitHouseActivity.class);
        startActivity(intent);
        this.finish();
    }

}
