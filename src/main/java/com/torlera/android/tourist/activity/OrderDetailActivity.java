/*
 * Shows one order's details: it reads "orderId" and "productid" from the launching intent, fetches
 * the order from the detail endpoint, binds the result into several card holders and then fetches
 * the order's comments. Control runs onCreate, loadData, requestOrderDetail, bindDetail and
 * updateStatusViews, and requestComment starts only after a detail response is handled, so its
 * decision about the comment card comes last. The numeric order state picks the heading, the rule
 * text, the payment info and which cancel, edit and accept actions the deal panel offers.
 * updatePrice sends a new price and re-runs the whole detail load on success.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.card.OrderCommentHolder;
import com.torlera.android.common.view.card.OrderDetailHolder;
import com.torlera.android.common.view.card.OrderSimplePanel;
import com.torlera.android.common.view.card.OrderUserHolder;
import com.torlera.android.common.view.card.PayInfoHolder;
import com.torlera.android.common.view.card.UserInfoView;
import com.torlera.android.tourist.model.entity.CheckMan;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.OrderDetailInfo;
import com.torlera.android.tourist.model.entity.OrderDynamicItem;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and the four text views below are declared with xUtils annotations instead of
 * setContentView and findViewById, so they are usable only once xUtils has processed them.
 */
@ContentView(R.layout.activity_orderdetail)
public class OrderDetailActivity extends BaseActivity {
    private OrderDetailHolder productInfoView;
    private UserInfoView touristInfoView;
    private OrderUserHolder checkInInfoView;
    private PayInfoHolder payInfoView;
    private OrderCommentHolder commentView;
    private OrderSimplePanel dealView;

    /**
     * Both ids default to 0 when the launching intent lacks the extra, and are sent unchanged as
     * request parameters.
     */
    private long orderId; // 订单ID
    private long productId; // 产品ID

    @ViewInject(R.id.order_state_title)
    private TextView stateText;
    @ViewInject(R.id.text_order_rule)
    private TextView ruleText;
    @ViewInject(R.id.tv_ordernum)
    private TextView orderNumText;
    @ViewInject(R.id.tv_ordertime)
    private TextView orderTimeText;

    /**
     * Formats a string resource with inner as its argument and colors the first occurrence of
     * inner orange. For example, a format "Pay within %1$s" with inner "2h" gives "Pay within 2h";
     * indexOf returns 11, so characters 11 to 13 are colored. If the fixed text already contains
     * inner earlier, that earlier copy is the one colored.
     */
    private SpannableString buildHighlightedText(int formatId, String inner) {
        String fmt = getResources().getString(formatId, inner);
        int rc = fmt.indexOf(inner);
        SpannableString ss = new SpannableString(fmt);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9700")), rc, rc + inner.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void initViews() {
        setTitle("订单详情");
        setTitleLeftText("");

        // Each holder is built against a view id in the layout, so this must run after the content
        // view is in place.
        productInfoView = new OrderDetailHolder(this, R.id.order_product_info);
        touristInfoView = new UserInfoView(this, R.id.order_tourist_info);
        checkInInfoView = new OrderUserHolder(this, R.id.order_checkin_info);
        payInfoView = new PayInfoHolder(this, R.id.order_pay_info);
        commentView = new OrderCommentHolder(this);
        dealView = new OrderSimplePanel(this, R.id.order_deal);
    }

    /**
     * 入住信息
     */
    private void showCheckIn(int type, List<CheckMan> checkmen) {
        // Type 1 lists every guest by name and ID card number; type 2 and any other type hide the
        // check-in card. For type 1 with a null or empty list the method returns early and leaves
        // the card as it was.
        switch (type) {
            case 1:
                if (checkmen == null || checkmen.size() == 0) {
                    return;
                }
                for (CheckMan man : checkmen) {
                    checkInInfoView.addUserItem(man.getName(), man.getIdCardNo());
                }
                break;
            case 2:
            default:
                checkInInfoView.setVisibility(View.GONE);
                break;
        }
    }

    private void bindDetail(OrderDetailInfo detail) {

        // A null result from the detail callback stops here, so no view is touched.
        if (detail == null) {
            return;
        }
        // The displayed order number is the id taken from the intent, not a field of the response.
        orderNumText.setText( orderId + "");
        orderTimeText.setText(TimeUtils.formatTimestamp(detail.getOrder().getCreateTime(), "yyyy-MM-dd HH:mm"));
        // 入住人
        showCheckIn(detail.getOrder().getType(), detail.getCheckIn());

        // Guest count handed to the product card; a missing check-in list counts as 0 guests.
        int ckNum = 0;
        if(detail.getCheckIn()!= null) {
            ckNum =detail.getCheckIn().size();
        }


        productInfoView.bind(detail.getOrderDetail(), detail.getOrder(), ckNum);
        touristInfoView.bindUser(detail.getTourismInfo());
        dealView.setOrderInfo(orderId, detail.getOrder().getState());
        updateStatusViews(detail);
    }

    private void loadData() {
        requestOrderDetail();
    }

    private void updateStatusViews(OrderDetailInfo data) {
        // Order states 1 to 8 each set the heading, rule text, comment-card visibility, payment
        // info and deal-panel actions; a state outside that range leaves these views as they were.
        switch (data.getOrder().getState()) {
            case 1:
                stateText.setText(R.string.wait_client_payment);
                // State 1 puts the remaining time from getRestTime, formatted in hours and
                // minutes, into the highlighted hint, binds a pay time of 0L instead of the
                // order's pay time, and offers cancel and edit but not accept.
                ruleText.setText(buildHighlightedText(R.string.pay_time_limit_hint_,
                        TimeUtils.formatDuration(data.getRestTime(), getString(R.string.hour_unit_), getString(R.string.minute_unit_))));
                commentView.setVisibility(View.GONE);
                touristInfoView.showPaidHint();
                payInfoView.bind(data.getOrder().getTotalCost(), 0L);

                dealView.setCancelStyle(View.VISIBLE).setEditStyle(View.VISIBLE).setAcceptStyle(View.GONE);
                break;
            case 2:
                stateText.setText(R.string.wait_recep_confirm);
                ruleText.setText(buildHighlightedText(R.string.wait_recep_hint_,
                        TimeUtils.formatDuration(data.getRestTime(), getString(R.string.hour_unit_), getString(R.string.minute_unit_))));
                commentView.setVisibility(View.GONE);
                // The contact phone is filled only when tourism info came back; otherwise the user
                // card keeps its earlier content.
                if (data.getTourismInfo() != null)
                    touristInfoView.setPhone(data.getTourismInfo().getBindMobile());
                payInfoView.bind(data.getOrder().getTotalCost(), data.getOrder().getPayTime());

                // In state 2 only cancel and accept are offered.
                dealView.setCancelStyle(View.VISIBLE).setEditStyle(View.GONE).setAcceptStyle(View.VISIBLE);
                break;
            case 3:
                stateText.setText(R.string.wait_client_comeon);
                // In state 3 the same getRestTime value is formatted as a calendar date rather
                // than as a duration.
                ruleText.setText(buildHighlightedText(R.string.wait_cenlit_hint_,
                        TimeUtils.formatTimestamp(data.getRestTime(), "yyyy年MM月dd日")));
                commentView.setVisibility(View.GONE);
                if (data.getTourismInfo() != null)
                    touristInfoView.setPhone(data.getTourismInfo().getBindMobile());
                payInfoView.bind(data.getOrder().getTotalCost(), data.getOrder().getPayTime());

                dealView.setCancelStyle(View.GONE).setEditStyle(View.GONE).setAcceptStyle(View.GONE);
                break;
            case 4:
                stateText.setText(R.string.service_ing);
                ruleText.setText(R.string.service_hint_);
                commentView.setVisibility(View.GONE);
                if (data.getTourismInfo() != null)
                    touristInfoView.setPhone(data.getTourismInfo().getBindMobile());
                payInfoView.bind(data.getOrder().getTotalCost(), data.getOrder().getPayTime());

                dealView.setCancelStyle(View.GONE).setEditStyle(View.GONE).setAcceptStyle(View.GONE);
                break;
            case 5:
                stateText.setText(R.string.complaints_deal);
                ruleText.setText(R.string.complaint_hand_hint_);
                commentView.setVisibility(View.GONE);
                if (data.getTourismInfo() != null)
                    touristInfoView.setPhone(data.getTourismInfo().getBindMobile());
                payInfoView.bind(data.getOrder().getTotalCost(), data.getOrder().getPayTime());

                dealView.setCancelStyle(View.GONE).setEditStyle(View.GONE).setAcceptStyle(View.GONE);
                break;
            case 6:
                stateText.setTextColor(ContextCompat.getColor(this, R.color.green_color));
                stateText.setText(R.string.completed);
                ruleText.setText(R.string.order_finish_hint_);
                commentView.setVisibility(View.VISIBLE);
                if (data.getTourismInfo() != null)
                    touristInfoView.setPhone(data.getTourismInfo().getBindMobile());
                payInfoView.bind(data.getOrder().getTotalCost(), data.getOrder().getPayTime());

                dealView.setCancelStyle(View.GONE).setEditStyle(View.GONE).setAcceptStyle(View.GONE);
                break;
            case 7:
                // Expired orders show the expiry reason as the rule text and hide the whole deal
                // panel instead of toggling its single actions.
                stateText.setTextColor(ContextCompat.getColor(this, R.color.cate_item_un_audit));
                stateText.setText(R.string.expired);
                ruleText.setText(data.getOrder().getExpiredReason() + "");
                commentView.setVisibility(View.VISIBLE);
                payInfoView.bind(data.getOrder().getTotalCost(), data.getOrder().getPayTime());

                dealView.setVisibility(View.GONE);
                touristInfoView.showExpiredHint();
                break;
            case 8:// 客人评论成功
                stateText.setTextColor(ContextCompat.getColor(this, R.color.green_color));
                stateText.setText(R.string.remment_finish);
                ruleText.setText(R.string.order_finish_hint_);
                commentView.setVisibility(View.VISIBLE);
                if (data.getTourismInfo() != null)
                    touristInfoView.setPhone(data.getTourismInfo().getBindMobile());
                payInfoView.bind(data.getOrder().getTotalCost(), data.getOrder().getPayTime());

                dealView.setCancelStyle(View.GONE).setEditStyle(View.GONE).setAcceptStyle(View.GONE);
                break;

        }
    }

    private void requestOrderDetail() {
        // The loading view is hidden at the start of the callback for both outcomes.
        getLoadingView().showLoading();

        HashMap<String, Object> params = new HashMap<>();
        // "k" carries the application channel and is sent with every request in this class.
        params.put("k", BaseApplication.getChannel());
        params.put("orderId", orderId);

        requstGet(
                new TypedCallback(OrderDetailInfo.class) {
                    @Override
                    public void onResult(Result ret, Object data) {
                        getLoadingView().hideLoading();

                        // A usable response is bound and only then is the comment request issued,
                        // chaining the two calls; otherwise the server message is shown as a
                        // toast.
                        if (ret.getS() && data != null) {
                            bindDetail((OrderDetailInfo) data);
                            requestComment();
                        } else {
                            ToastUtil.show(ret.getM());
                        }
                    }
                }, ApiUrls.orderDetailUrl(), params);
    }

    private void requestComment() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", productId);
        params.put("orderId", orderId);
        params.put("l", 1);
        requstGet(
                new TypedCallback(OrderComment.class) {
                    @Override
                    public void onResult(Result ret, Object data) {
                        // The comment card is hidden when the request fails, returns no data or
                        // reports a total of 0; since this runs after updateStatusViews, it
                        // overrides the VISIBLE set there for states 6, 7 and 8.
                        if (ret.getS() && data != null) {
                            OrderComment comment = (OrderComment) data;
                            commentView.bind(comment);
                            // 没有评论，隐藏评论栏
                            if (comment.getTotal() == 0)
                                commentView.setVisibility(View.GONE);
                        } else {
                            commentView.setVisibility(View.GONE);
                        }
                    }
                }, ApiUrls.listAppraiseUrl(), params);
    }

    /**
     * 修改价格
     */
    public void updatePrice(int price) {
        getLoadingView().showLoading();

        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("orderId", orderId);
        // The whole-number price is widened to double and passed through PriceFormatter.toCents
        // before sending.
        params.put("price", PriceFormatter.toCents((double) price));

        requstGet(
                new TypedCallback(OrderDynamicItem.class) {
                    @Override
                    public void onResult(Result ret, Object data) {
                        getLoadingView().hideLoading();
                        if (ret.getS()) {
                            // A successful change reloads the full detail, which re-binds every
                            // card and then fetches comments again.
                            requestOrderDetail();
                        } else {
                            ToastUtil.show(ret.getM());
                        }
                    }
                }, ApiUrls.updatePriceUrl(), params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful child result marks this screen's own result as RESULT_OK; only request
        // code 2 also closes it, other codes keep it open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            switch (requestCode) {
                case 2:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderId = getIntent().getLongExtra("orderId", 0);
        // The product id is read from the lowercase key "productid", unlike "orderId" above.
        productId = getIntent().getLongExtra("productid", 0);

        // Views are created before loading starts because the request callback binds into them.
        initViews();
        loadData();
    }
}
