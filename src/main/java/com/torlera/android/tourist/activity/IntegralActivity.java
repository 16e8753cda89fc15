/*
 * Shows the user's points history as a paged list under a header with the current points and a row
 * of level icons. The first load and pull-to-refresh fetch page 1 and replace the rows. Load-more
 * fetches the next page and appends to it. Only a refresh also requests the usable points and
 * level for the header. currentPage and requestParams carry the paging state. After each page,
 * load-more stays enabled only while fewer rows are shown than the server's total. The title-right
 * icon opens a dialog describing points.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.bean.IntegralBean;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.IntegralDescriptionDialog;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.UserIntegral;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_integral)
public class IntegralActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListView.OnLoadMoreListener {
    @ViewInject(R.id.sr_layout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.lm_list)
    LoadMoreListView listView;
    /**
     * Not injected; assigned in initViews from the inflated header.
     */
    TextView pointsView;
    BaseListAdapter<IntegralBean> adapter;
    private LinearLayout gradeLayout;
    private HashMap<String, Object> requestParams;
    /**
     * Always the next page to request. A refresh asks for page 1, and a successful response sets it
     * one past the page asked for.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("积分");
        setTitleLeftText("");
        getTitleRightImageView().setImageResource(R.drawable.icon_look_intergral);
        getTitleRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntegralDescriptionDialog dialog = new IntegralDescriptionDialog(IntegralActivity.this);
                dialog.show();
            }
        });
        initViews();
        loadData(false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        loadData(true);
    }

    @Event(value = R.id.lm_list, type = AdapterView.OnItemClickListener.class)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void loadData(final boolean loadMore) {
        if (!loadMore) {
            showRefreshing();
        }
        // A refresh asks for page 1 without touching currentPage, so a failed refresh keeps it.
        final int requestPage = loadMore ? currentPage : 1;
        requestParams.put("p", requestPage);
        requstGet(new TypedCallback(IntegralBean.class) {
            @Override
            public void onResult(Result result, Object data) {
                hideRefreshing();// 清除刷新动画
                if (result.getSuccess() && data != null) {
                    // Advances only on success, so a failed page is requested again on the next
                    // load-more. A failure also leaves the existing rows and the load-more state
                    // unchanged.
                    currentPage = requestPage + 1;
                    if (!loadMore)
                        clearList();
                    List<IntegralBean> list = (List<IntegralBean>) data;
                    appendItems(list);// 加载数据完毕
                    if (list.size() == 0) {
                        // An empty page passes total 0, which always disables load-more.
                        updateLoadMore(0);
                    } else {
                        updateLoadMore(result.getTotal());
                    }
                }
            }
        }, ApiUrls.allPointUrl, requestParams);

        if (!loadMore) {// 非上拉加载时才获取总积分和等级

            request(new TypedCallback(UserIntegral.class) {
                        @Override
                        public void onResult(Result result, Object data) {
                            if (result.getSuccess()) {
                                // Fills the header with the points value and draws one icon per
                                // level through showGrade.
                                UserIntegral information = (UserIntegral) data;
                                pointsView.setText(information.getNumerical() + "");
                                showGrade(information.getPointLevel());
                            } else {
                                pointsView.setText("0");
                            }
                        }
                    }, 1, ApiUrls.usablePointUrl, new String[]{"k",
                            BaseApplication.getChannel()});
        }
    }

    private void showGrade(int grade) {
        // 积分等级
        if (gradeLayout.getChildCount() > 0)
            gradeLayout.removeAllViews();
        ImageView image = null;
        // One LayoutParams instance is shared by every icon and gives each the same right margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.list_integral_grade_m), 0);
        // Draws one icon per level. For example, grade 3 gives three icons, and 0 or a negative
        // value leaves the row empty.
        for (int i = 0; i < grade; i++) {
            image = new ImageView(this);
            image.setLayoutParams(lp);
            image.setImageResource(R.drawable.icon_user_integral_level);
            gradeLayout.addView(image);
        }
    }

    private void initViews() {
        requestParams = new HashMap<>();
        requestParams.put("k", BaseApplication.getChannel());
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        View header = getLayoutInflater().inflate(R.layout.integral_header, null);
        pointsView = (TextView) header.findViewById(R.id.my_integral);
        gradeLayout = (LinearLayout) header.findViewById(R.id.integral_grade);
        listView.addHeaderView(header);
        adapter = new BaseListAdapter<IntegralBean>(this, R.layout.integral_list_item) {
            @Override
            protected void bindView(int position, ViewHolder holder, IntegralBean data) {
                TextView title1view = (TextView) holder.findView(R.id.integral_item_title);
                TextView title2view = (TextView) holder.findView(R.id.integral_item_count);
                TextView dateView = (TextView) holder.findView(R.id.integral_item_create_time);
                TextView codeView = (TextView) holder.findView(R.id.integral_item_code_number);
                title1view.setText(data.getName());// 使用标题
                dateView.setText(data.getCreateDate());// 创建时间
                String directionName = data.getDirectionName();
                // A null direction becomes empty so the equals check below is done on a String and
                // falls to the minus branch.
                if (directionName == null) {
                    directionName = "";
                }
                // Additions show "+N" in orange. Anything else shows a gray minus value.
                if (directionName.equals("增加")) {
                    title2view.setText(SpanHelper.createColoredText("+" + data.getNumerical(), "#fe9500"));
                } else {
                    if (data.getNumerical() != null) {
                        // Any "-" is stripped before one is prefixed, so both "20" and "-20"
                        // display as "-20". A null amount shows nothing.
                        title2view.setText(SpanHelper.createColoredText("-" + data.getNumerical().replaceAll("-", ""), "#666666"));
                    } else {
                        title2view.setText("");
                    }
                }
                // 订单编号
                if (data.getType()) {
                    // 显示订单编号
                    codeView.setText("订单编号：" + data.getOrderOrNote());
                } else {
                    codeView.setText(data.getOrderOrNote() + "");
                }
            }
        };
        listView.setAdapter(adapter);
    }

    public void clearList() {
        adapter.clear();
    }

    public void updateLoadMore(int total) {
        // For example, 20 rows shown of a total of 25 keeps load-more enabled; 25 of 25 disables
        // it.
        listView.setCanLoadMore((adapter.getCount() < total));
    }

    public void appendItems(List<IntegralBean> list) {
        adapter.addAll(list);
    }

    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
        // Also ends the list's load-more state, since this is called for both refresh and
        // load-more responses.
        listView.loadComplete();
    }


}
