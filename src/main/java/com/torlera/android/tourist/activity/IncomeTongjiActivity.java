/*
 * Shows the paged wallet log as an income list under a header with the total income and a tips
 * icon. Pull-to-refresh and the first load reset to page 1 and replace the list. Load-more asks
 * for the next page and appends to it. currentPage and the shared requestParams map carry the
 * paging state between calls. After each response, load-more is kept enabled only while fewer rows
 * are shown than the server's total.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.bean.MoneyEntity;
import com.torlera.android.common.adapter.MoneyStatisticsAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.IncomeTipsDialog;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_moneystatistics)
public class IncomeTongjiActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {
    @ViewInject(R.id.sr_layout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.lm_list)
    LoadMoreListView listView;
    @ViewInject(R.id.tv_income)
    TextView incomeView;
    private MoneyStatisticsAdapter adapter;
    /**
     * Built once in initViews with the channel key. Only the "p" entry changes per request.
     */
    private HashMap<String, Object> requestParams;
    /**
     * Always the next page to request. A refresh asks for page 1, and a successful response sets it
     * one past the page asked for.
     */
    private int currentPage;
    private ImageView tipIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("收入统计");
        setTitleLeftText("");
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        initViews();
        loadData(false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view, so list positions are shifted by one to reach adapter
        // rows.
        if (position != 0)
            adapter.toggleExpanded(position - 1);
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    private void loadData(final boolean loadMore) {
        // Only a refresh shows the spinner and asks for page 1. A load-more asks for the current
        // page.
        final int requestPage = loadMore ? currentPage : 1;
        if (!loadMore) {
            showRefreshing();
        }
        requestParams.put("p", requestPage);
        requstGet(new TypedCallback(MoneyEntity.class) {
            @Override
            public void onResult(Result result, Object data) {
                hideRefreshing();// 清除刷新动画
                if (result.getSuccess() && data != null) {
                    // The page advances only on success, so a failed load-more asks for the same
                    // page again.
                    currentPage = requestPage + 1;
                    // On refresh, the old rows are cleared only after a new page arrives, so a
                    // failed refresh leaves them in place.
                    if (!loadMore)
                        clearList();
                    List<MoneyEntity> list = (List<MoneyEntity>) data;
                    appendItems(list);// 加载数据完毕
                    // An empty page passes total 0, which always disables load-more.
                    if (list.size() == 0) {
                        updateLoadMore(0);
                    } else {
                        updateLoadMore(result.getTotal());
                    }
                    // The total comes from the response, not from the rows shown.
                    incomeView.setText(result.getTotalCost() + "");
                } else {
                    incomeView.setText("0");
                    ToastUtil.show(result.getMessage());

                }
            }
        }, ApiUrls.walletLogUrl(), requestParams);
    }

    private void initViews() {
        requestParams = new HashMap<>();
        requestParams.put("k", BaseApplication.getChannel());
        View header = getLayoutInflater().inflate(R.layout.income_header, null);
        // Replaces the injected field with the header's TextView, so the total is written into the
        // list header.
        incomeView = (TextView) header.findViewById(R.id.tv_income);
        tipIcon = (ImageView) header.findViewById(R.id.iv_incometip);


        listView.addHeaderView(header);
        adapter = new MoneyStatisticsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncomeTipsDialog dialog=new IncomeTipsDialog(IncomeTongjiActivity.this);
                dialog.show();
            }
        });
    }

    public void clearList() {
        adapter.clear();
    }

    public void updateLoadMore(int total) {
        // For example, 20 rows shown of a total of 25 keeps load-more enabled; 25 of 25 disables
        // it.
        listView.setCanLoadMore((adapter.getCount() < total));
    }

    public void appendItems(List<MoneyEntity> list) {
        adapter.addAll(list);
    }

    @Override
    public void onLoadMore() {
        loadData(true);
    }

    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
        // Also ends the list's load-more state, because this is called for both refresh and
        // load-more responses.
        listView.loadComplete();
    }


}
