/*
 * Shows an order-confirmation screen for a meal order. It reads the dish list, a reference
 * product, an optional existing order id and a refund-day value from the launching intent, draws
 * one editable row per dish, and recomputes the total as quantities change. The meal date, meal
 * period and guest message are collected through a date activity, a popup picker and a message
 * activity, and their results come back through onActivityResult. On submit the inputs are checked
 * in turn and the dish lines with a non-zero count are serialized to JSON. A create or an update
 * request is then sent, depending on whether an order id was supplied, and success opens the
 * payment screen and closes this one.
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
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.NumberUtils;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.CommodityAddLessLayout;
import com.torlera.android.common.view.PersonDutyPopWindow;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.activity.UnsubscribePolicy;
import com.torlera.android.tourist.activity.date.DateOrderMealsActivity;
import com.torlera.android.tourist.model.cateEntity.OrderUpProduct;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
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
 * Implements ItemClickListener<Integer> so each row's quantity control can report its row position
 * and new count back to this activity.
 */
@ContentView(R.layout.activity_order_submit_food)
public class OrderSubmitFoodActivity extends BaseActivity implements View.OnClickListener,
        ItemClickListener<Integer> {

    @ViewInject(R.id.imageview)
    private CircleImageView avatar;

    @ViewInject(R.id.tv_title)
    private TextView titleText;

    @ViewInject(R.id.tv_date)
    private TextView dateText;

    @ViewInject(R.id.tv_time)
    private TextView timeText;

    @ViewInject(R.id.tv_message)
    private TextView messageText;

    @ViewInject(R.id.food_info_layout)
    private LinearLayout foodInfoLayout;

    @ViewInject(R.id.tv_name)
    private TextView nameText;

    @ViewInject(R.id.tv_phonenum)
    private TextView phoneText;

    @ViewInject(R.id.terms)
    private CheckBox termsCheckBox;

    @ViewInject(R.id.terms_text)
    private TextView termsText;

    @ViewInject(R.id.pay_price)
    private TextView payPriceText;

    @ViewInject(R.id.in_msg)
    private TextView inMsgText;

    /**
     * Zero means no existing order was passed, which makes submitOrder call createOrder; any other
     * value makes it call updateOrder.
     */
    private long orderId;

    private Intent intent;

    /**
     * Falls back to "1" when the intent carries no refund_day extra, and is forwarded to the
     * cancellation policy screen.
     */
    private String refundDay;
    private PersonDutyPopWindow mealPicker;
    /**
     * Parallel to shopCart: entry i in each list belongs to the row built for shopCart.get(i),
     * which is how updateFoodCount finds the views to refresh.
     */
    private List<TextView> unitPriceViews;
    private List<TextView> subtotalViews;

    /**
     * Stays null until the date activity returns a result, and submitOrder refuses to continue
     * while it is null.
     */
    private Date mealDate;
    private ProductVo product;
    private List<ProductVo> shopCart;

    /**
     * Rebuilt from scratch on every buildOrderDetail call, so it always reflects the current
     * counts in shopCart.
     */
    private List<OrderUpProduct> orderProducts;

    /**
     * Holds the last sum computed by updateTotal and is sent as totalCost by both the create and
     * the update request.
     */
    private long totalPrice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because it reads the intent extras and creates the view lists
        // that bindOrderInfo and row building depend on.
        initViews();
        bindOrderInfo();
    }

    @Override
    public void onClick(View v) {

    }

    private void refreshFoodList() {
        List<ProductVo> carts = shopCart;
        if(carts != null) {
            // The two view lists are cleared together with the child views so that new rows start
            // again at index 0; otherwise stale entries would shift every position.
            if( foodInfoLayout.getChildCount() > 0 ) {
                unitPriceViews.clear();
                subtotalViews.clear();
                foodInfoLayout.removeAllViews();
            }
            for(int i = 0; i < carts.size(); i++) {
                ProductVo product = carts.get(i);
                addFoodView(product, i);
            }
        }
    }

    /**
     * Writes the new count back into the cart's product, so that later totals and the order JSON
     * both use it. It then refreshes only that row's texts and recomputes the full total.
     */
    private void updateFoodCount(int pos, int value) {
        shopCart.get(pos).getProduct().setCount(value);
        List<ProductVo> carts = shopCart;
        long price = NumberUtils.multiplyByInt(carts.get(pos).getProduct().getPrice(), value);
        // The unit line reads as the formatted unit price followed by "x" and the count, matching
        // the format used when the row is first built.
        unitPriceViews.get(pos).setText( getString(R.string.price_, PriceFormatter.formatYuan(carts.get(pos).getProduct().getPrice())) + "x" + value);
        subtotalViews.get(pos).setText( getString(R.string.price_, PriceFormatter.formatYuan(price)) );
        updateTotal(carts);
    }

    private void applyDateResult(Intent intent) {
        // The date activity returns its choice as a serialized Date under "date_time".
        mealDate = (Date) intent.getSerializableExtra("date_time");
        dateText.setText( TimeUtils.formatDate(mealDate, "yyyy.MM.dd") );
    }

    /**
     * 创建产品条目
     */
    private void addFoodView(ProductVo vo, int pos) {
        Product product = vo.getProduct();
        View view = getLayoutInflater().inflate(R.layout.view_food_edit, null);
        ImageView itemImage = (ImageView)view.findViewById(R.id.selectImage);
        TextView itemName = (TextView)view.findViewById(R.id.name);
        TextView itemAll = (TextView)view.findViewById(R.id.price_all);
        TextView itemNum = (TextView)view.findViewById(R.id.price_number);
        CommodityAddLessLayout addLess = (CommodityAddLessLayout)view.findViewById(R.id.count_layout);
        // The quantity control starts from the product's current count and carries its cart
        // position, so onItemClick can update the matching cart entry.
        addLess.setDefShowLess(false);
        addLess.setValues("" + product.getCount());
        addLess.setTag(vo);
        addLess.setPositionCallback(pos, this);

        // The views are appended in the same order the rows are added, which keeps the list index
        // equal to pos.
        unitPriceViews.add(itemNum);
        subtotalViews.add(itemAll);

        ViewUtils.bindClick(view, pos, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int)view.getTag();
            }
        });
        itemName.setText(product.getTitle());
        itemNum.setText( getString(R.string.price_, PriceFormatter.formatYuan(product.getPrice())) + "x" + product.getCount());
        itemAll.setText( getString(R.string.price_, PriceFormatter.formatYuan(NumberUtils.multiplyByInt(product.getPrice(), product.getCount()))) );

        ImageLoader.loadIconImageAlt(itemImage, ApiUrls.imageBaseUrl + vo.getPicUrl());
        foodInfoLayout.addView(view);
    }

    /**
     * finish removes the confirmation screen from the back stack, so backing out of payment does
     * not return to it.
     */
    private void openPaySubmit(String number) {
        Intent intent = new Intent();
        intent.putExtra("order_number", number);
        intent.setClass(this, PaySubmitFoodActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 计算点菜总价并显示
     */
    private void updateTotal(List<ProductVo> carts){
        // Sums price times count over every cart entry, and entries with a count of zero add
        // nothing. For example, two dishes with counts 2 and 0 give the result of multiplyLongs
        // for the first price and 2.
        long total = 0;
        for (ProductVo vo : carts) {
            total += NumberUtils.multiplyLongs(vo.getProduct().getPrice(), (long)vo.getProduct().getCount());
        }
        totalPrice = total;//总价
        payPriceText.setText(getString(R.string.price_, PriceFormatter.formatYuan(total)));
    }

    /**
     * The popup offers three fixed meal-period labels. The chosen label is written into timeText,
     * which submitOrder requires to be non-empty and sends as dinnerPeriod.
     */
    private void initMealPicker() {
        mealPicker = new PersonDutyPopWindow(this);
        List<String> gradeList = new ArrayList<>();
        gradeList.add("早餐");
        gradeList.add("午餐");
        gradeList.add("晚餐");
        mealPicker.setData(gradeList);
        mealPicker.setCallback(new ValueCallback<String>() {
            @Override
            public void accept(String time) {
                timeText.setText(time);
            }
        });
    }

    @Event(R.id.bottom_button)
    private void bottom_button(View view) {
        submitOrder();
    }

    private void initViews() {
        setTitleLeftText("");
        setTitle("确认订单");
        termsText.setText(SpanHelper.createTravelAgreementSpan(getResources()));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        intent = getIntent();

        // When the extra is absent, orderId keeps its default of 0, which leads to the create
        // path.
        if( intent.hasExtra("order_id") ) {
            orderId = intent.getLongExtra("order_id", 0);
        }
        if( intent.hasExtra("product") ) {
            product = (ProductVo)intent.getSerializableExtra("product");
        }
        if( intent.hasExtra("shop_cart") ) {
            // If no shop_cart extra is present, shopCart stays null, and bindOrderInfo then leaves
            // the screen unfilled.
            shopCart = (List<ProductVo>)intent.getSerializableExtra("shop_cart");
        }
        this.refundDay = intent.hasExtra("refund_day") ? intent.getStringExtra("refund_day") : "1";

        unitPriceViews = new ArrayList<>();
        subtotalViews = new ArrayList<>();

        initMealPicker();
    }


    /**
     * The screen is filled only when a cart arrived. This branch also reads product, so a launch
     * that passes shop_cart is expected to pass product as well.
     */
    private void bindOrderInfo() {
        if( shopCart != null ) {
            ImageLoader.loadIconImageAlt(avatar, ApiUrls.imageBaseUrl + product.getUserUrl());
            titleText.setText(product.getProduct().getTitle());
            inMsgText.setText("用车前" + this.refundDay + "天8:00之后取消订单的，将扣除首日包车费用。");
            dateText.setText("");
            timeText.setText("");
            messageText.setText("");
            User user = UserSession.getInstance().getUser();
            // The name and phone are filled only when a session user with detail data exists;
            // otherwise the fields keep their layout text.
            if(null != user && null != user.getD()) {
                nameText.setText(""+user.getD().getNickName());
                phoneText.setText(""+user.getD().getBindMobile());
            }
            inMsgText.setText(getString(R.string.food_return_rule_, "1"));
            // The total depends only on the cart data, so it can be computed before the rows are
            // built.
            updateTotal(shopCart);
            refreshFoodList();
        }
    }

    @Event(R.id.date_layout)
    private void date_layout(View view){
        // Request code 0 routes the returned intent to applyDateResult in onActivityResult.
        startActivityForResult(new Intent(this, DateOrderMealsActivity.class), 0);
    }

    /**
     * Once the cart is known, buildOrderDetail refills orderProducts, so that the second check can
     * reject a cart whose counts are all zero. The checks then cover, in order, the date, the meal period
     * and agreement to the terms.
     */
    private void submitOrder() {
        if(shopCart == null || shopCart.isEmpty()) {
            ToastUtil.show("请添加菜品！");
            return;
        }
        buildOrderDetail();
        if(orderProducts == null || orderProducts.isEmpty()) {
            ToastUtil.show("请添加菜品！");
            return;
        }
        if(mealDate == null) {
            ToastUtil.show("请选择就餐日期！");
            return;
        }
        if(timeText.getText().toString().equals("")) {
            ToastUtil.show("请选择就餐时段！");
            return;
        }
        if(!termsCheckBox.isChecked()) {
            ToastUtil.show("请同意用户协议！");
            return;
        }
        if(orderId == 0) {
            createOrder();
        } else {
            updateOrder();
        }
    }

    /**
     * Only entries with a non-zero count become order lines. For example, cart counts 2, 0 and 1
     * yield two OrderUpProduct entries, serialized as a JSON array.
     */
    private String buildOrderDetail() {
        List<ProductVo> carts = shopCart;
        this.orderProducts = new ArrayList<>();
        for (int i = 0; i < carts.size(); i++) {
            if(carts.get(i).getProduct().getCount() != 0){
                OrderUpProduct orderProduct =  new OrderUpProduct();
                orderProduct.setProductId(carts.get(i).getProduct().getId());
                orderProduct.setPrice(carts.get(i).getProduct().getPrice());
                orderProduct.setReserveCount(carts.get(i).getProduct().getCount());
                orderProduct.setReserveContent(carts.get(i).getProduct().getTitle());
                orderProducts.add(orderProduct);
            }
        }
        String json = JsonUtils.toJson(orderProducts);
        return json;
    }

    /**
     * A new order also sends the title, picture path, receiver id and product id. The response
     * data is read as the new order number.
     */
    private void createOrder() {
        getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("title", titleText.getText());
        map.put("pictureAddr", product.getPicUrl());
        map.put("type", 2);
        map.put("totalCost", totalPrice);
        map.put("receiverId", product.getProduct().getUserId());
        if(!messageText.getText().toString().trim().equals(""))
        {
            map.put("leaveMessage", messageText.getText().toString());
        }
        map.put("dt", TimeUtils.formatDate(mealDate, "yyyy-MM-dd"));
        map.put("dinnerPeriod", timeText.getText().toString());
        if(null != product) {
            map.put("productId", product.getProduct().getId());
        }
        if(null != shopCart && shopCart.size() > 0) {
            // This rebuilds orderProducts from the cart's current counts.
            map.put("orderDetail", buildOrderDetail());
        }

        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().dismiss();
                if (result.getS() && data != null) {
                    String orderNumber = (String) data;
                    openPaySubmit(orderNumber);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.saveOrderUrl(), map);
    }

    /**
     * An existing order is identified only by id. On success, the payment screen receives that id
     * as a string instead of a number returned by the server.
     */
    private void updateOrder() {
        getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("id", orderId);
        if(!messageText.getText().toString().trim().equals(""))
        {
            map.put("leaveMessage", messageText.getText().toString());
        }
        map.put("dt", TimeUtils.formatDate(mealDate, "yyyy-MM-dd"));//就餐日期
        map.put("dinnerPeriod", timeText.getText().toString());//就餐时段

        if(null != shopCart && shopCart.size() > 0) {
            map.put("orderDetail", buildOrderDetail());
        }
        map.put("totalCost", totalPrice);//总价
        map.put("type", 2);
        if(null != product) {
            map.put("productId", product.getProduct().getId());
        }

        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().dismiss();
                if (result.getS()) {
                    openPaySubmit(""+orderId);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.baseUrl + "/order/update", map);
    }

    @Event(R.id.in_msg)
    private void in_msg(View view){
        // The policy screen receives the same refund-day value and the type 2 that the order
        // requests send.
        startActivity(new Intent(this, UnsubscribePolicy.class).
            putExtra("refund_day", this.refundDay).putExtra("type", 2));
    }

    @Event(R.id.msg_layout)
    private void msg_layout(View view){
        // Request code 3 routes the edited message back to messageText, and the editor opens
        // pre-filled with the current text.
        startActivityForResult(new Intent(this, OrderMsgFoodActivity.class).
            putExtra("order_message", messageText.getText().toString()), 3);
    }

    @Event(R.id.terms_text)
    private void terms_text(View view){
        // Tapping the agreement text also toggles the checkbox, while links inside it are handled
        // by the LinkMovementMethod set in initViews.
        termsCheckBox.setChecked( !termsCheckBox.isChecked() );
    }

    @Event(R.id.time_layout)
    private void time_layout(View view){
        mealPicker.show();
    }

    @Override
    public void onItemClick(int position, Integer value, View v){
        // value is the new count reported by the row's quantity control at that position.
        updateFoodCount(position, value.intValue());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled screens are ignored and their intent is never read.
        if( resultCode != RESULT_OK)return;
        switch (requestCode){
            case 3:
                messageText.setText( data.getStringExtra("order_message") );
                break;
            case 0:
                applyDateResult(data);
                break;
            default:
                break;
        }
    }
}
