/*
 * Shows a paged list of travel news, with the first page's leading items turned into a swipeable
 * banner above the list. Pull-to-refresh and load-more both go through loadNews: a refresh asks
 * for page 1, load-more for pageIndex, and each successful response sets pageIndex one past the
 * page it asked for. On a refresh, up to four items feed the banner pager and the rest feed the
 * list adapter; later pages go only into the list. Tapping a banner image or a list row opens
 * NewsDetailActivity with the chosen ConsultVor under the "ConsultVor" extra.
 */
package com.torlera.android.tourist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.adapter.TouristInfoAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.common.widget.indicatior.XCircleIndicator;
import com.torlera.android.tourist.model.entity.ConsultVor;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 旅游咨询
 */
@ContentView(R.layout.activity_newslist)
public class MoreNewsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.list_news)
    private LoadMoreListView newsList;

    /**
     * The next page to request, 1-based and sent as "p". It is only advanced in the success
     * branch, so a failed load-more asks for the same page again.
     */
    private int pageIndex;

    private ViewPager headerPager;
    private XCircleIndicator headerIndicator;
    private TextView headerTitle;

    private NewsPagerAdapter headerAdapter;
    private TouristInfoAdapter newsAdapter;

    /**
     * Must run before loadNews, because the response callback writes to the banner pager,
     * indicator and caption created here.
     */
    private void initViews() {
        setTitle("旅游资讯");
        setTitleLeftText("");
        refreshLayout.setOnRefreshListener(this);
        newsList.setOnLoadMoreListener(this);


        // header view
        View view = LayoutInflater.from(this).inflate(R.layout.layout_news_header, null);
        headerTitle = (TextView)view.findViewById(R.id.tv_bannertext);
        headerIndicator = (XCircleIndicator)view.findViewById(R.id.xCircleIndicator);
        headerPager = (ViewPager)view.findViewById(R.id.viewpager);
        headerPager.addOnPageChangeListener(this);
        newsList.addHeaderView(view);

        newsAdapter = new TouristInfoAdapter(this);
        newsList.setAdapter(newsAdapter);

        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the banner header, so the adapter index is position minus one;
                // tapping position 3 opens getConsult(2).
                if(position > 0 && newsAdapter.getCount() > 0){
                    Intent intent = new Intent(MoreNewsActivity.this, NewsDetailActivity.class);
                    intent.putExtra("ConsultVor", newsAdapter.getConsult(position - 1));
                    startActivity(intent);
                }

            }
        });
    }


    /**
     * When isLoadMore is false this is a refresh: it shows the spinner, asks for page 1 and later
     * rebuilds the banner. When true it appends the next page of 10 items.
     */
    public void loadNews(final boolean isLoadMore){
        final int requestPage = isLoadMore ? pageIndex : 1;
        if(!isLoadMore){
            refreshLayout.setRefreshing(true);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("p", requestPage);
        params.put("l", 10);
        requstGet(new TypedCallback(ConsultVor.class) {
            @Override
            public void onResult(Result result, Object data) {
                // Both the pull spinner and the load-more footer are stopped before the result is
                // checked, so neither stays running after a failure.
                refreshLayout.setRefreshing(false);
                newsList.loadMoreComplete();
                // A failed flag or missing data takes the toast path.
                if(!result.getS() || data == null){
                    ToastUtil.show(result.getM());
                }else {
                    List<ConsultVor> vors = (List<ConsultVor>) data;
                    pageIndex = requestPage + 1;
                    if(!isLoadMore){
                        newsAdapter.clear();

                        // Up to four items form the banner. With 10 items the banner gets items 0
                        // to 3 and the list gets 4 to 9; with 3 items all go to the banner and the
                        // list stays empty.
                        headerAdapter = new NewsPagerAdapter(headerPager.getContext(), vors.subList(0, vors.size() > 4 ? 4 : vors.size()));
                        headerPager.setAdapter(headerAdapter);
                        // The indicator is rebuilt for the new banner size and starts on page 0,
                        // matching the caption set below.
                        headerIndicator.setup(headerAdapter.getCount(), 0);
                        if(headerAdapter.getCount() > 0){
                            headerTitle.setText(headerAdapter.getItem(0).getTravelNewsTitle());
                        }

                        if(vors.size() > 4){
                            newsAdapter.addConsults(vors.subList(4, vors.size()));
                        }
                    }else {
                        newsAdapter.addConsults(vors);
                    }
                    newsAdapter.notifyDataSetChanged();
                    // An empty page stops load-more. Otherwise more is allowed while list rows
                    // plus banner items are below the total getT; for example, 6 rows plus 4
                    // banner items is 10, which is less than 25, so loading continues.
                    if(vors.size() == 0){
                        newsList.setCanLoadMore(false);
                    }else {
                        newsList.setCanLoadMore(newsAdapter.getCount() + (headerAdapter == null ? 0 : headerAdapter.getCount()) < result.getT());
                    }
                }
            }
        }, ApiUrls.homeNewsUrl(), params);
    }

    @Override
    public void onLoadMore() {
        loadNews(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadNews(false);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Keeps the indicator dot and the caption in step with the banner page now showing.
        headerIndicator.setCurrentPage(index);
        headerTitle.setText(headerAdapter.getItem(index).getTravelNewsTitle());
    }

    @Override
    public void onRefresh() {
        loadNews(false);
    }

    /**
     * Builds one ImageView per banner item when the pager asks for it and removes it when the page
     * is destroyed. The view itself is returned as the page key, which is why isViewFromObject
     * compares identity.
     */
    private static class NewsPagerAdapter extends PagerAdapter implements View.OnClickListener{
        private Context context;
        private List<ConsultVor> items;

        public NewsPagerAdapter(Context context, List<ConsultVor> list){
            this.context = context;
            this.items = list;
        }



        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        public ConsultVor getItem(int index){
            return items.get(index);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder background shows until the cover image, at IMAGE_BASE_URL plus the
            // item's cover path, finishes loading.
            imageView.setBackgroundResource(R.drawable.default_image_bg_medium_);
            // 加载图片
            com.torlera.android.common.utils.ImageLoader.loadCenterCroppedImage(imageView, ApiUrls.IMAGE_BASE_URL + items.get(position).getCoverPlanUrl());
            // The page position is stored in the tag so that the shared onClick can find which
            // item was tapped.
            imageView.setTag(position);
            imageView.setOnClickListener(this);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("ConsultVor", items.get((Integer) view.getTag()));
            context.startActivity(intent);
        }
    }
}
