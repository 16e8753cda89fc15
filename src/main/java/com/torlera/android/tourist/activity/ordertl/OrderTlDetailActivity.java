/*
 * Shows one tourist order. onCreate reads the order and product ids from the intent, builds the
 * card holders, then requests the order detail. That request's callback fills every card and only
 * then requests the order's comments. bindOrderDetail drives the layout, and bindStatusView
 * chooses the title, hint text, visible cards and offered actions from the order state. Results
 * from screens started here come back through onActivityResult, which passes RESULT_OK on to the
 * caller and then either hides the comment action or closes this screen.
 */
package com.torlera.android.tourist.activity.ordertl;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.card.OrderCommentHolder;
import com.torlera.android.common.view.card.OrderActionPanel;
import com.torlera.android.common.view.card.OrderDetailHolder;
import com.torlera.android.common.view.card.OrderUserHolder;
import com.torlera.android.common.view.card.PayInfoHolder;
import com.torlera.android.common.view.card.TipsView;
import com.torlera.android.common.view.card.UserBaseInfoHolder;
import com.torlera.android.common.view.card.UserInfoHolder;
import com.torlera.android.tourist.model.entity.CheckMan;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.OrderDetailInfo;
import com.torlera.android.tourist.model.entity.OrderInfo;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_orderdetail_tl)
public class OrderTlDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.text_order_rule)
    private TextView ruleText;
    @ViewInject(R.id.order_state_title)
    private TextView orderStateTitle;
    @ViewInject(R.id.tv_ordernum)
    private TextView orderNumText;
    @ViewInject(R.id.tv_ordertime)
    private TextView orderTimeText;

    private OrderDetailHolder productInfoView;
    private PayInfoHolder payInfoView;
    private UserBaseInfoHolder receptionInfoView;
    private TipsView tipsInfoView;
    private OrderUserHolder checkinInfoView;
    private UserInfoHolder destineInfoView;
    private OrderCommentHolder commentInfoView;
    private OrderActionPanel dealView;

    /**
     * Both ids come from the launching intent and default to 0 when absent. They are sent with the
     * requests and handed to the action panel.
     */
    private long orderId, productId;

    /**
     * Formats the string resource with content as its argument, then colors the first occurrence
     * of content in the result with a fixed highlight color. For a format yielding "Pay within 2h"
     * with content "2h", indexOf returns 11 and the span covers characters 11 to 13. If the fixed
     * text already contains content earlier, that earlier occurrence is the one colored.
     */
    private SpannableString formatHighlightText(@StringRes int rid, String content) {
        Resources res = getResources();
        String text = res.getString(rid, content);
        int findIndex = text.indexOf(content);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9700")), findIndex, findIndex + content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys "orderId" and lowercase "productid" must match what the order list fragments
        // put into the intent.
        orderId = getIntent().getLongExtra("orderId", 0);
        productId = getIntent().getLongExtra("productid",0);
        // Views must be built before loadOrder, because the request callback binds into these
        // holders.
        initViews();
        loadOrder();
    }

    private void initViews() {
        setTitle("订单详情");
        productInfoView = new OrderDetailHolder(this, R.id.order_product_info);
        payInfoView = new PayInfoHolder(this, R.id.order_pay_info);
        receptionInfoView = new UserBaseInfoHolder(this, R.id.order_recep_info);
        tipsInfoView = new TipsView(this, R.id.order_tips_info);
        checkinInfoView = new OrderUserHolder(this, R.id.order_checkin_info);
        destineInfoView = new UserInfoHolder(this, R.id.order_destine_info);
        // Unlike the other holders, the comment holder gets no container id.
        commentInfoView = new OrderCommentHolder(this);
        dealView = new OrderActionPanel(this, R.id.order_deal);
    }

    /**
     * Type 1 lists each check-in person by name and ID number, and every other type hides the
     * check-in card. For type 1 with a null or empty list, it returns without adding rows or
     * hiding the card.
     */
    private void bindCheckMen(int type, List<CheckMan> checkMen) {
        switch (type) {
            case 1:
                if(checkMen == null ||checkMen.size() == 0){
                    return;
                }
                for (CheckMan men : checkMen) {
                    checkinInfoView.addUserItem(men.getName(), men.getIdCardNo());
                }
                break;
            case 2:
                checkinInfoView.setVisibility(View.GONE);
                break;
            default:
                checkinInfoView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns without touching any view when detailInfo is null. The action panel receives the
     * whole detail before bindStatusView sets its button styles. bindStatusView and the final
     * receptionInfoView.bind call read getOrder() directly, so they expect the order to be
     * present.
     */
    private void bindOrderDetail(OrderDetailInfo detailInfo) {
        if (detailInfo == null) return;
        dealView.setDetailInfo(detailInfo);
        bindStatusView(detailInfo);
        // The displayed order number is the id from the intent, not a field of the response.
        orderNumText.setText("" + orderId);
        OrderInfo order = detailInfo.getOrder();
        if (order != null) {
            orderTimeText.setText(TimeUtils.formatDate(order.getCreateTime(), "yyyy-MM-dd   HH:mm"));
            bindCheckMen(order.getType(), detailInfo.getCheckIn());
            // The last argument is the number of check-in entries, or 0 when the list is null.
            productInfoView.bind(detailInfo.getOrderDetail(), order, detailInfo.getCheckIn() == null ? 0 : detailInfo.getCheckIn().size());
            int type = order.getType();
            int state = order.getState();
            // The panel gets the ids from the intent together with the order's type and state.
            dealView.setOrderInfo(orderId, productId, type, state);
        }
        if (detailInfo.getProductVo() != null) {
            String address = detailInfo.getProductVo().getAddress();
            // A null address is shown as an empty string.
            receptionInfoView.setAddress(address == null ? "" : address);
            tipsInfoView.setTips(detailInfo.getProductVo().getHouseSmartTip());
        }
        destineInfoView.bind();
        receptionInfoView.bind(detailInfo.getOrder().getState(), detailInfo.getReceiverInfo());
    }

    private void loadOrder() {
        requestOrderDetail();
    }

    /**
     * Each order state from 1 to 8 sets the title, the hint in ruleText, whether the tips and
     * comment cards show, the payment card and which actions the panel offers. States outside 1 to
     * 8 leave all of these untouched. Only states 6, 7 and 8 change the title color.
     */
    @SuppressWarnings("ResourceType")
    private void bindStatusView(OrderDetailInfo detailInfo) {
        switch (detailInfo.getOrder().getState()) {
            case 1:
                orderStateTitle.setText(R.string.wait_client_payment);
                // The remaining time is rendered as an hours-and-minutes duration and highlighted
                // inside the hint.
                ruleText.setText(formatHighlightText(R.string.pay_time_limit_hint_, TimeUtils.formatDuration(detailInfo.getRestTime(), getString(R.string.hour_unit_), getString(R.string.minute_unit_))));
                tipsInfoView.setVisibility(View.GONE);
                commentInfoView.setVisibility(View.GONE);
                // Pay time is passed as 0 because the order is still awaiting payment. Cancel and
                // edit are the only actions offered.
                payInfoView.bind(detailInfo.getOrder().getTotalCost(), 0);
                dealView.setCancelStyle(View.VISIBLE).setEditStyle(View.VISIBLE).setAcceptStyle(View.GONE).setCommentStyle(View.GONE).setComplaintsStyle(View.GONE);
                break;
            case 2:
                orderStateTitle.setText(R.string.wait_recep_confirm);
                ruleText.setText(formatHighlightText(R.string.wait_recep_hint_, TimeUtils.formatDuration(detailInfo.getRestTime(), getString(R.string.hour_unit_), getString(R.string.minute_unit_))));
                tipsInfoView.setVisibility(View.GONE);
                commentInfoView.setVisibility(View.GONE);
                payInfoView.bind(detailInfo.getOrder().getTotalCost(), detailInfo.getOrder().getPayTime());
                dealView.setCancelStyle(View.VISIBLE).setEditStyle(View.GONE).setAcceptStyle(View.GONE).setCommentStyle(View.GONE).setComplaintsStyle(View.GONE);
                break;
            case 3:
                orderStateTitle.setText(R.string.wait_client_comeon);
                // In this state restTime is formatted as a calendar date instead of a duration.
                ruleText.setText(formatHighlightText(R.string.wait_cenlit_hint_, TimeUtils.formatDate(detailInfo.getRestTime(), "yyyy年MM月dd日")));
                tipsInfoView.setVisibility(View.VISIBLE);
                commentInfoView.setVisibility(View.GONE);
                payInfoView.bind(detailInfo.getOrder().getTotalCost(), detailInfo.getOrder().getPayTime());
                dealView.setCancelStyle(View.VISIBLE).setEditStyle(View.GONE).setAcceptStyle(View.GONE).setCommentStyle(View.GONE).setComplaintsStyle(View.GONE);
                break;
            case 4:
                orderStateTitle.setText(R.string.service_ing);
                ruleText.setText(R.string.service_hint_);
                tipsInfoView.setVisibility(View.VISIBLE);
                commentInfoView.setVisibility(View.GONE);
                payInfoView.bind(detailInfo.getOrder().getTotalCost(), detailInfo.getOrder().getPayTime());
                // During service the only action offered is complaints.
                dealView.setCancelStyle(View.GONE).setEditStyle(View.GONE).setAcceptStyle(View.GONE).setCommentStyle(View.GONE).setComplaintsStyle(View.VISIBLE);
                break;
            case 5:
                orderStateTitle.setText(R.string.complaints_deal);
                ruleText.setText(R.string.complaint_hand_hint_);
                tipsInfoView.setVisibility(View.VISIBLE);
                commentInfoView.setVisibility(View.GONE);
                payInfoView.bind(detailInfo.getOrder().getTotalCost(), detailInfo.getOrder().getPayTime());
                dealView.setCancelStyle(View.GONE).setEditStyle(View.GONE).setAcceptStyle(View.GONE).setCommentStyle(View.GONE).setComplaintsStyle(View.GONE);
                break;
            case 6:
                orderStateTitle.setTextColor(ContextCompat.getColor(OrderTlDetailActivity.this, R.color.green_color));
                orderStateTitle.setText(R.string.completed);
                ruleText.setText(R.string.order_finish_hint_);
                tipsInfoView.setVisibility(View.VISIBLE);
                commentInfoView.setVisibility(View.VISIBLE);
                payInfoView.bind(detailInfo.getOrder().getTotalCost(), detailInfo.getOrder().getPayTime());
                // The second setCommentStyle overrides the first, so the comment action shows only
                // while getIsAppraise() is false.
                dealView.setCancelStyle(View.GONE).setEditStyle(View.GONE).setAcceptStyle(View.GONE).setCommentStyle(View.VISIBLE).setComplaintsStyle(View.GONE);
                dealView.setCommentStyle(detailInfo.getIsAppraise() ? View.GONE : View.VISIBLE);
                break;
            case 7:
                orderStateTitle.setTextColor(ContextCompat.getColor(OrderTlDetailActivity.this, R.color.cate_item_un_audit));
                orderStateTitle.setText(R.string.expired);
                // Concatenating with an empty string turns the expired reason into text whatever
                // its type.
                ruleText.setText("" + detailInfo.getOrder().getExpiredReason());
                tipsInfoView.setVisibility(View.GONE);
                commentInfoView.setVisibility(View.GONE);
                payInfoView.bind(detailInfo.getOrder().getTotalCost(), detailInfo.getOrder().getPayTime());
                // An expired order hides the whole action panel rather than individual buttons.
                dealView.setVisibility(View.GONE);
                break;
            case 8:
                orderStateTitle.setTextColor(ContextCompat.getColor(OrderTlDetailActivity.this, R.color.green_color));
                orderStateTitle.setText(R.string.remment_finish);
                ruleText.setText(R.string.order_finish_hint_);
                tipsInfoView.setVisibility(View.VISIBLE);
                commentInfoView.setVisibility(View.VISIBLE);
                payInfoView.bind(detailInfo.getOrder().getTotalCost(), detailInfo.getOrder().getPayTime());
                dealView.setCancelStyle(View.GONE).setEditStyle(View.GONE).setAcceptStyle(View.GONE).setCommentStyle(View.GONE).setComplaintsStyle(View.GONE);
        }
    }

    /**
     * Shows the loading view and sends the channel and order id. On response it either toasts the
     * server message or binds the detail and chains the comment request. The toast branch runs
     * when the result is unsuccessful or carries no data; a successful response is bound.
     */
    private void requestOrderDetail() {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("orderId", orderId);
        requstGet(new TypedCallback(OrderDetailInfo.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().dismiss();
                if (!result.getS() || data == null) {
                    ToastUtil.show(result.getM());
                } else {
                    OrderDetailInfo orderDetailInfo = (OrderDetailInfo) data;
                    bindOrderDetail(orderDetailInfo);
                    // Comments are requested only after the detail is bound, so the comment result
                    // can still hide the card that bindStatusView showed.
                    requestOrderComment();
                }
            }
        }, ApiUrls.orderDetailUrl(), params);
    }

    /**
     * Requests the appraisals for this product and order with l set to 1. The comment card is
     * hidden when the call fails, returns no data or reports a total of 0. Otherwise the card is
     * bound and keeps the visibility bindStatusView gave it.
     */
    private void requestOrderComment() {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", productId);
        params.put("orderId", orderId);
        params.put("l", 1);
        requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().dismiss();
                if (!result.getS() || data == null) {
                    commentInfoView.setVisibility(View.GONE);
                } else {
                    OrderComment orderCommentInfo = (OrderComment) data;
                    commentInfoView.bind(orderCommentInfo);
                    if(orderCommentInfo.getTotal()==0){
                        commentInfoView.setVisibility(View.GONE);
                    }
                }
            }
        }, ApiUrls.listAppraiseUrl(), params);
    }

    /**
     * Any RESULT_OK is passed back to whoever started this screen before the request code is
     * examined. Other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            switch (requestCode) {
                case 0:
                    //编辑评论成功
                    dealView.setCommentStyle(View.GONE);
                    break;
                // Request code 1 is the complaint screen started from onClick.
                case 1:
                    //投诉成功
                    finish();
                    break;
                case 2:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_complaints:
                // The complaint screen receives only the order id and reports back under request
                // code 1.
                startActivityForResult(new Intent(this, ComplaintActivity.class)
                        .putExtra("orderId", orderId), 1);
                break;
        }


    }
}
