/*
 * Shows a pull-to-refresh list of ecological tourism travel notes, binding each bean's view count,
 * title and a two-colour address line into a row layout. After the host activity is created, init
 * builds the adapter, wires the refresh listener and makes the first loadNet call. Refresh and
 * load-more each set the begindex offset before calling loadNet, whose body is empty in this
 * class.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.bean.EcologicalTourismBean;
import com.torlera.android.common.adapter.JavaBeanBaseAdapter;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.ReleaseSceneryActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//生态旅游已发布游记Fragment
@ContentView(R.layout.fragment_alreadycenery)
public class AlreadyStoryFragment extends BaseFragment implements LoadMoreListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.lm_list)
    LoadMoreListView loadMoreListView;

    @ViewInject(R.id.sr_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private ReleaseSceneryActivity releaseSceneryActivity;
    private int begindex;//分页查询起始位置（分页查询，需传）

    private JavaBeanBaseAdapter<EcologicalTourismBean> adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init dereferences the injected list and refresh views, so it must run only once the
        // fragment's view exists.
        init();
    }

    private void init() {
        adapter = new JavaBeanBaseAdapter<EcologicalTourismBean>(getActivity(), R.layout.ecologicaltourism_item_layout) {
            @Override
            protected void bindView(int position, ViewHolder holder, EcologicalTourismBean object) {
                ImageView imageView = holder.getView(R.id.id_describe_image);
                TextView sceneryTitle = holder.getView(R.id.id_title);
                TextView browseCount = holder.getView(R.id.id_browse);
                TextView nicknameView = holder.getView(R.id.id_nickname);
                browseCount.setText(object.getClick());//浏览
                sceneryTitle.setText(object.getTitle());
                TextView tvAddress = holder.getView(R.id.id_address);
                // The word 在 is grey and the address orange; Html.fromHtml turns the font tags
                // into styled text for the TextView.
                String stringAddress = "<font color='#989898'>在</font><font color='#f7be6f'>" + object.getAddress()+ "</font>";
                tvAddress.setText(Html.fromHtml(stringAddress));

            }
        };
        loadMoreListView.setAdapter(adapter);
        // The load-more listener is never registered here, so onLoadMore runs only if called
        // elsewhere.
        swipeRefreshLayout.setOnRefreshListener(this);
        // Starts with the spinner off and load-more disabled, so after the first loadNet only a
        // pull-to-refresh fetches again.
        swipeRefreshLayout.setRefreshing(false);
        loadMoreListView.setCanLoadMore(false);
        loadNet();
    }

    @Override
    public void onRefresh() {
        // Resets the offset to 0 and empties the adapter before loading, so the reload replaces
        // the rows instead of appending to them.
        begindex = 0;
        adapter.clear();
        loadNet();
    }

    @Override
    public void onLoadMore() {
        // Offset paging: the next query starts at the number of rows already shown, e.g. 20 loaded
        // rows give a begindex of 20.
        begindex = adapter.getCount();
        loadNet();
    }

    protected void loadNet() {
    }

}
