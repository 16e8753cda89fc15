/*
 * Shows every review of one product: a header with the review count and average scores, above a
 * list paged ten at a time. Each response rebinds the header totals, then either clears the
 * backing list (on a reset) or keeps it, appends the page's appraises, and notifies the adapter.
 * The first load and pull-to-refresh ask for page 1, while load-more requests the next page.
 * initHeader must run before initList and the posted load, because both use the header views it
 * finds.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.AppraiseAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.model.entity.Appraise;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 更多评论列表界面
 */
public class CommentListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;//下拉刷新组件
    private LoadMoreListView listView;//加载更多listview
    private View headerView;
    private RatingBar ratingBar;//满意度
    private TextView commentCountView;//评论数
    private TextView scoreView;//总评分
    private TextView serviceAttitudeView;//服务态度
    private TextView serviceQualityView;//服务质量
    private TextView costEffectiveView;
    /**
     * Backing list shared with the adapter; it is mutated in place and the adapter is then
     * notified, so it must not be reassigned.
     */
    private ArrayList<Appraise> appraises;//评论列表
    private AppraiseAdapter adapter;//评论列表adapter
    private int page;//页
    /**
     * Read as a long defaulting to 0 when the extra is absent, and sent as "productId" with every
     * page request.
     */
    private long productId;//产品编号

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_comment_list);
        productId = getIntent().getLongExtra(IntentExtras.extraContent, 0);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout);
        listView = (LoadMoreListView) findViewById(R.id.lm_list);
        initHeader();
        initList();
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadData(false);
            }
        });
    }

    //加载评论数据
    private void loadData(final boolean refresh) {
        // False asks for page 1 with the spinner; true requests the current page, which is then
        // appended.
        final int requestPage = refresh ? page : 1;
        if (!refresh) {//下拉刷新
            startRefresh();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", productId);
        params.put("l", 10);
        params.put("p", requestPage);
        requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result result, Object data) {
                stopRefresh();//停止刷新
                // Proceeds on any non-null data.
                if (data != null) {//加载评论成功
                    page = requestPage + 1;
                    if (!refresh) {//下拉刷新
                        // This empties the backing list and notifies the adapter.
                        clearList();//清除list数据
                    }
                    OrderComment orderComment = (OrderComment) data;
                    // The header is rebound on every page, so the totals always follow the latest
                    // response.
                    bindComment(orderComment);//绑定评论
                    List<Appraise> appraise = orderComment.getAppraise();
                    if (appraise != null) {//评论不为空
                        addAppraises(appraise);//添加评论列表
                        // An empty page disables load-more; otherwise getT() is compared with
                        // adapter.getCount(), which counts appraises only and not the header.
                        if (appraise.size() == 0) {
                            updateLoadMore(0);
                        } else updateLoadMore(result.getT());
                    }
                } else {//请求评论数据失败
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.listAppraiseUrl(), params);
    }

    //绑定评论
    private void bindComment(OrderComment orderComment) {
        // The count comes from the response's total field, not from the number of rows loaded so
        // far.
        commentCountView.setText(orderComment.getTotal() + "条评价");
        // One average feeds both the stars and the score text; for example, 4.5 yields "4.5分".
        ratingBar.setRating(orderComment.getAllAverStore());
        scoreView.setText(orderComment.getAllAverStore() + "分");
        serviceAttitudeView.setText(orderComment.getTotalServiceAttitude() + "分");
        serviceQualityView.setText(orderComment.getTotalServiceQuality() + "分");
        costEffectiveView.setText(orderComment.getTotalCostEffective() + "分");
    }

    //初始化列表
    private void initList() {
        setTitle("全部点评");
        // The header is added before setAdapter, the order older ListView versions require.
        listView.addHeaderView(headerView);
        appraises = new ArrayList<>();
        adapter = new AppraiseAdapter(this, appraises);//初始化适配器
        listView.setAdapter(adapter);//设置适配器
        refreshLayout.setOnRefreshListener(this);//设置下拉刷新监听
        listView.setOnLoadMoreListener(this);//设置加载更多监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//点击评论
            }
        });
    }

    //初始化头部
    private void initHeader() {
        // Inflated without a parent, because initList attaches it as the list header.
        headerView = getLayoutInflater().inflate(R.layout.view_order_comment_title, null);
        commentCountView = (TextView) headerView.findViewById(R.id.comment_number);
        ratingBar = (RatingBar) headerView.findViewById(R.id.rb_attitude);
        scoreView = (TextView) headerView.findViewById(R.id.score);
        serviceAttitudeView = (TextView) headerView.findViewById(R.id.service_attitude);
        serviceQualityView = (TextView) headerView.findViewById(R.id.service_quality);
        costEffectiveView = (TextView) headerView.findViewById(R.id.cost_effective);
    }

    //清除列表
    public void clearList() {
        appraises.clear();
        adapter.notifyDataSetChanged();
    }

    //更新加载更多
    public void updateLoadMore(int total) {
        // Load-more stays on while loaded appraises are fewer than the total.
        listView.setCanLoadMore(adapter.getCount() < total);
    }

    //添加评论列表
    public void addAppraises(List<Appraise> items) {
        appraises.addAll(items);
        // Notifying is required because the list was changed directly rather than through the
        // adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        //加载列表记录
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        //加载列表记录
        loadData(true);
    }

    //开始刷新列表数据
    public void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    //停止刷新列表数据
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
        // Also ends the list's load-more state, because both paths share this callback.
        listView.onLoadComplete();
    }
}
