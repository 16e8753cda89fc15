/*
 * Shows a paged, pull-to-refresh list of vouchers and returns the ones the user ticks to the
 * calling screen. onCreate finds the views, reads the intent extras, wires the adapter and
 * listeners, then queues the first page load. requestVouchers is shared by refresh and load-more
 * and advances the page counter only on success. Item selection callbacks from the adapter rebuild
 * selectedVouchers and update the count and total discount. The title's right button returns that
 * list with RESULT_OK.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.VoucherAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.Vouchers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VouchersListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        ItemClickListener<Vouchers>,
        LoadMoreListView.OnLoadMoreListener {

    private TextView useNumberText;
    private TextView arrivedPriceText;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    /**
     * Next page number to request: set past the requested page only after a successful response.
     */
    private int page = 1;

    private VoucherAdapter adapter;

    // 单选时每次选择前清空已选代金券
    private boolean singleSelect = true;
    /**
     * Vouchers currently ticked. It is created in readIntentArgs, so that must run before any item
     * callback. It is rebuilt on each selection event and returned on confirm.
     */
    private List<Vouchers> selectedVouchers;


    /**
     * Loads one page of vouchers. A refresh (loadMore false) shows the spinner and asks for
     * page 1. Load-more reuses the current page counter.
     */
    private void requestVouchers(final boolean loadMore) {
        final int requestPage = loadMore ? page : 1;
        if (!loadMore) {
            showRefreshing();
        }

        // Query: k is the app channel, l the page size of 10, p the page number.
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("l", 10);
        params.put("p", requestPage);

        requstGet(new TypedCallback(Vouchers.class) {

            @Override
            public void onResult(Result result, Object data) {

                // Stops both the spinner and the load-more footer before the result is checked, so
                // they also stop on failure.
                finishRefreshing();

                if (result.getS() && data != null) {
                    page = requestPage + 1;

                    // A refresh clears the adapter only once new data has arrived, so a failed
                    // refresh keeps the old list.
                    if (!loadMore) {
                        refreshAdapter();
                    }

                    List<Vouchers> vouchers = (List<Vouchers>) data;
                    setVouchers(vouchers);
                    // An empty page passes total 0, so the count < 0 test is false and loading
                    // more stops. Otherwise the server total from getT is used: 20 shown of 35
                    // keeps load-more on.
                    if (vouchers.size() == 0) {
                        updateLoadMore(0);
                    } else
                        updateLoadMore(result.getT());
                } else {
                    // On failure page is not advanced, so the next attempt asks for the same page.
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.selectCouponUrl(), params);
    }

    private void readIntentArgs() {

        selectedVouchers = new ArrayList<>();

        // Missing extras only raise a toast. initView then hands type 0 and price 0 to the
        // adapter.
        if (!getIntent().hasExtra("type") || !getIntent().hasExtra("price_all")) {
            ToastUtil.show("传递参数不完整");
        }
    }

    private void initView() {
        setTitle("代金券");
        setTitleLeftText("");
        setTitleRightText("确定");
        getTitleRightTextView().setOnClickListener(this);

        adapter = new VoucherAdapter(this, singleSelect,getIntent().getIntExtra("type",0),
                getIntent().getLongExtra("price_all",0));
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getCount() == 0)
                    return;
                adapter.selectItem(position);
            }
        });
        adapter.setSelectListener(this);
    }

    @Override
    public void onRefresh() {
        requestVouchers(false);
    }

    public void refreshAdapter() {
        adapter.clear(); // 清空列表
    }

    public void updateLoadMore(int total) {
        // Load-more stays enabled while fewer items are shown than the given total.
        listView.setCanLoadMore(adapter.getCount() < total);
    }

    @Override
    public void onItemClick(int position, Vouchers data, View view) {

        // In single-select mode the list is emptied first, so it never holds more than one
        // voucher.
        if (singleSelect)
            selectedVouchers.clear();

        // getSelect reflects the state the adapter set on the item before calling back. Unticked
        // vouchers are removed by matching id.
        if (data.getSelect())
            selectedVouchers.add(data);
        else {
            for (int l = 0; l < selectedVouchers.size(); l++) {
                if (selectedVouchers.get(l).getId() == data.getId())
                    selectedVouchers.remove(l);
            }
        }

        // Sums every selected voucher's discount as a long for formatYuan, e.g. 500 and 300 give
        // 800.
        long decrease = 0;
        for (int j = 0; j < selectedVouchers.size(); j++) {
            decrease += selectedVouchers.get(j).getDecrease();
        }

        useNumberText.setText("" + selectedVouchers.size());
        arrivedPriceText.setText(getString(R.string.price_, PriceFormatter.formatYuan(decrease)));
    }

    public void setVouchers(List<Vouchers> vouchers) {
        adapter.setItems(vouchers);
    }

    @Override
    public void onLoadMore() {
        requestVouchers(true);
    }

    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public void finishRefreshing() {
        refreshLayout.setRefreshing(false);
        listView.loadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The cast holds because selectedVouchers is an ArrayList.
        intent.putExtra("Vouchers_List", (Serializable) selectedVouchers);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_integral_list);

        useNumberText = (TextView) findViewById(R.id.use_number);
        arrivedPriceText = (TextView) findViewById(R.id.arrived_price);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout);
        listView = (LoadMoreListView) findViewById(R.id.lm_list);

        // Must follow the findViewById calls and come before initView, which builds the adapter
        // from the same extras and sets it on listView.
        readIntentArgs();

        initView();

        // Posted to the layout's queue, so the first request runs after onCreate returns rather
        // than inside it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                requestVouchers(false);
            }
        });
    }
}
