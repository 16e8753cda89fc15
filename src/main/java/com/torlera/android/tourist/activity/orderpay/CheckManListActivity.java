/*
 * Lists the user's saved check-in guests ten per page, with pull-to-refresh, load-more, and a
 * header row that opens the add screen. Both gestures go through loadData: flag false asks for
 * page 1 and clears the adapter once the response arrives, while true appends the next page.
 * Tapping a row opens the info screen in delete mode, and any RESULT_OK coming back reloads from
 * page 1. The finish button returns the adapter's selected guests as "list_CheckMan".
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.CheckManAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.model.entity.CheckMan;
import com.torlera.android.tourist.model.entity.Result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 入住人列表界面
 */
public class CheckManListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;//下拉刷新组件
    private LoadMoreListView listView;//加载更多listview
    private View headerView;//listview头部视图
    private CheckManAdapter adapter;//入住人列表适配器
    /**
     * Next page to request: set past the requested page once per accepted response.
     */
    private int page = 1;//页数

    //加载入住人数据
    private void loadData(final boolean refresh) {
        // False means start over, showing the spinner and requesting page 1; true keeps the
        // current page so the result is appended.
        final int requestPage = refresh ? page : 1;
        if (!refresh) {//下拉刷新
            startRefresh();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        // "l" is the page size and "p" the page number.
        params.put("l", 10);
        params.put("p", requestPage);
        requstGet(new TypedCallback(CheckMan.class) {
            @Override
            public void onResult(Result result, Object data) {
                stopRefresh();//停止刷新
                // Proceeds on any non-null data.
                if (data != null) {//加载入住人成功
                    page = requestPage + 1;
                    if (!refresh) {//下拉刷新
                        // Clearing waits for the response, so the old rows stay visible while the
                        // request is in flight.
                        clearAdapter();//清除adapter数据
                    }
                    List<CheckMan> items = (List<CheckMan>) data;
                    addItems(items);
                    // An empty page turns load-more off; otherwise result.getT() is taken as the
                    // total. Example: with a total of 25, after two pages (20 rows) 20 < 25 keeps
                    // load-more on; the third page brings 25 rows and 25 < 25 turns it off.
                    if (items.size() == 0) {
                        updateLoadMore(0);
                    } else updateLoadMore(result.getT());
                } else {//加载入住人失败
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.listCheckInUrl(), params);
    }

    //初始化listview
    private void initListView() {
        setTitle("选择入住人");
        setTitleViewLeftButtonImage(false);
        // The header is added before setAdapter, the order older ListView versions require.
        listView.addHeaderView(headerView);//设置listview头部视图
        adapter = new CheckManAdapter(this);//初始化adapter
        listView.setAdapter(adapter);//设置adapter
        refreshLayout.setOnRefreshListener(this);//设置下拉刷新监听
        listView.setOnLoadMoreListener(this);//设置加载更多监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//列表点击事件
                // Opens the info screen with this guest as "checkMan", which puts that screen in
                // delete mode; request code 0 is shared with the header's add flow.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < adapter.getCount() && adapter.getCount() > 0)//查看入住人
                    startActivityForResult(new Intent(CheckManListActivity.this, CheckManInfoActivity.class).putExtra("checkMan", adapter.getCheckMan(index)), 0);
            }
        });
        findViewById(R.id.finish_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中入住人
                Intent intent = new Intent();
                // The cast is needed because putExtra takes a Serializable; the caller reads the
                // selection under "list_CheckMan".
                intent.putExtra("list_CheckMan", (Serializable) adapter.getSelected());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    //初始化头部视图
    private void initHeaderView() {
        // Inflated with no parent, since initListView attaches it as a list header; onCreate
        // therefore calls this first.
        headerView = getLayoutInflater().inflate(R.layout.view_add_check_man, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CheckManListActivity.this, CheckManInfoActivity.class), 0);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_check_man);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout);
        listView = (LoadMoreListView) findViewById(R.id.lm_list);
        initHeaderView();
        initListView();
        // The first load is posted so it runs after the layout is attached, letting the spinner
        // from startRefresh show.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadData(false);//加载入住人数据
            }
        });
    }

    //清除adapter数据
    public void clearAdapter() {
        adapter.clear();
    }

    //更新加载更多
    public void updateLoadMore(int total) {
        // Load-more stays enabled while the loaded rows are fewer than the total.
        listView.setCanLoadMore(adapter.getCount() < total);
    }

    //添加item
    public void addItems(List<CheckMan> items) {
        adapter.addAll(items);
    }

    @Override
    public void onRefresh() {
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
        // Also ends the list's load-more state, because refresh and load-more share this callback.
        listView.onLoadComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result, from either add or delete, reloads from page 1; requestCode is not
        // checked.
        if (resultCode == RESULT_OK) {
            loadData(false);
        }
    }
}
