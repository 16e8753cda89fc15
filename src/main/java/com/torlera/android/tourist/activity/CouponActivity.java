/*
 * Shows the user's coupon list with pull-to-refresh and paging. initView builds the title bar and
 * a list adapter, then calls loadCoupons(false) to load page 1. Swipe refresh repeats that call,
 * and the list's load-more callback calls loadCoupons(true) for the next page. currentPage is the
 * shared state here: a refresh resets it and each successful response advances it. Each response
 * rewrites the usable-count label, appends rows and decides whether more pages exist. Tapping a
 * row opens CouponDetailsActivity with that row's bean, and the right side of the title opens
 * CouponExplainActivity.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.bean.CouponItemBean;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

/**
 * 我的代金券
 */
public class CouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

    SwipeRefreshLayout refreshLayout;
    LoadMoreListView listView;
    private BaseListAdapter<CouponItemBean> adapter;
    /**
     * Next page number to request. A refresh asks for page 1 and every successful response sets
     * it one past the page asked for, so after the first page arrives the next load-more asks for
     * page 2.
     */
    private int currentPage;
    private TextView useNumberText;

    private void initView() {
        setTitle("代金券");
        setTitleLeftText("");
        setTitleRightText(" ");
        // The right title text is a single space so that the view is shown with only this drawable
        // at its end; tapping it opens the explanation screen.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.lyz_djq_anniu);

        getTitleRightTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        getTitleRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CouponActivity.this, CouponExplainActivity.class));
            }
        });
        useNumberText = (TextView) findViewById(R.id.useNumber);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout);
        listView = (LoadMoreListView) findViewById(R.id.id_coupn_list);
        listView.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // Binds one coupon per row; every amount goes through PriceFormatter.centsToYuan before it
        // is displayed.
        adapter = new BaseListAdapter<CouponItemBean>(this, R.layout.coupon_list_item_layout) {

            @Override
            protected void bindView(int i, ViewHolder holder, CouponItemBean couponItemBean) {
                TextView couponTitle = (TextView) holder.findView(R.id.id_coupon_title_text);
                TextView couponContent = (TextView) holder.findView(R.id.id_coupon_details_text);
                TextView couponAmount = (TextView) holder.findView(R.id.id_coupon_price_text);
                TextView couponTime = (TextView) holder.findView(R.id.id_use_deadline);
                TextView couponState = (TextView) holder.findView(R.id.id_use_state);
                View view = holder.findView(R.id.shadeView);

                couponTitle.setText(couponItemBean.getName());
                couponContent.setText(couponItemBean.getOrderName() + " 满" + PriceFormatter.centsToYuan(couponItemBean.getContent()) + "可用");
                couponAmount.setText(PriceFormatter.centsToYuan(couponItemBean.getDecrease()));
                couponTime.setText("使用期限：" + couponItemBean.getStartDate() + "-" + couponItemBean.getEndDate());
                couponState.setText(couponItemBean.getNote());
                // A note of 未使用 (unused) marks a usable coupon: the shade view is hidden and the
                // state text is dark. Any other note shows the shade and gray text. getNote() must
                // not be null, since equals is called on it.
                if (couponItemBean.getNote().equals("未使用")) {
                    //可使用
                    ViewUtils.setVisibilityIfChanged(view, View.GONE);
                    couponState.setTextColor(ContextCompat.getColor(couponState.getContext(), R.color.dary_color));
                } else {
                    //不可使用
                    ViewUtils.setVisibilityIfChanged(view, View.VISIBLE);
                    couponState.setTextColor(ContextCompat.getColor(couponState.getContext(), R.color.text_gray));
                }
            }
        };

        listView.setAdapter(adapter);

        // The first load is a refresh: it shows the spinner and starts at page 1.
        loadCoupons(false);

    }

    public void clearList() {
        adapter.clear();
    }

    /**
     * Load-more stays enabled only while fewer rows are shown than total. For example, 20 rows
     * with total 45 enables it, and total 0 always disables it.
     */
    public void updateLoadMore(int total) {
        listView.setCanLoadMore(adapter.getCount() < total);
    }

    public void addCoupons(List<CouponItemBean> list) {
        adapter.addAll(list);
    }

    /**
     * isLoadMore false means a refresh: the spinner turns on and page 1 is asked for. The old
     * rows are cleared only when the response arrives, so the list stays filled while waiting.
     */
    public void loadCoupons(final boolean isLoadMore) {
        final int requestPage = isLoadMore ? currentPage : 1;
        if (!isLoadMore) {
            showRefreshing();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("p", requestPage);

        upLoadFile(new TypedCallback(CouponItemBean.class) {
            @Override
            public void onResult(Result result, Object data) {
                // Stops both the swipe spinner and the load-more footer, whichever of them started
                // this request.
                hideRefreshing();
                // A failed result or a response with no data shows the server message; only a
                // successful response with data is cast to a list of CouponItemBean.
                if (!result.getS() || data == null)
                    ToastUtil.show(result.getM());
                else {
                    currentPage = requestPage + 1;
                    if (!isLoadMore)
                        clearList();
                    List<CouponItemBean> list = (List<CouponItemBean>) data;
                    addCoupons(list);
                    // Counts notes of 未使用 across every row loaded so far, and the label is
                    // rewritten with that count on every page.
                    int number = 0;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItem(i).getNote().equals("未使用"))
                            number++;
                    }
                    useNumberText.setText("您共有" + number + "张可用代金券");
                    // An empty page passes 0, which turns load-more off; otherwise result.getT()
                    // is used as the total row count.
                    if (list.size() == 0)
                        updateLoadMore(0);
                    else
                        updateLoadMore(result.getT());
                }

            }
        }, ApiUrls.allCouponUrl, params);
    }

    @Override
    public void onLoadMore() {
        loadCoupons(true);
    }

    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Called from every response callback, whether the request succeeded or failed.
     */
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
        listView.onLoadMoreComplete();
    }

    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because initView looks up views in this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        setBackgroudEmpt();
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps while the adapter is empty. The bean travels as a serializable extra under
        // the key CouponItemBean, which is the key CouponDetailsActivity reads.
        if (adapter.getCount() == 0) return;
        startActivity(new Intent(CouponActivity.this, CouponDetailsActivity.class)
                .putExtra("CouponItemBean", adapter.getItem(position)));

    }

    @Override
    public void onRefresh() {
        loadCoupons(false);
    }

    /**
     * Goes to the same screen as a click on the right title view.
     */
    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();
        startActivity(new Intent(CouponActivity.this, CouponExplainActivity.class));

    }
}
