/*
 * Lets the user pick a sight from a paged list fetched ten at a time. load stores the query and
 * coordinates, works out the page and first tries a by-city request. That request falls back to
 * nearby sights by coordinates when it returns an empty list, or when it fails on page 1, and
 * loadMode records which source later pages use. A successful result refills or extends the
 * adapter, sets whether more can load from the server total and shows the dialog. Picking a row
 * closes the dialog, marks the row and reports it to the listener.
 */
package com.torlera.android.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

/**
 * 选择附近景点对话框
 */
public class ScenerySelectDialog extends BaseDialog implements LoadMoreListView.OnLoadMoreListener {
    /**
     * Used to send the requests and drive the loading view; release clears it.
     */
    private BaseActivity activity;
    private LoadMoreListView listView;
    private View contentView;
    private SceneryAdapter adapter;
    private ItemClickListener<SightVo> sceneryListener;
    /**
     * Sent as the cid parameter of the by-city request. Together with the coordinates, it is kept
     * so load-more and showDialog can repeat the query.
     */
    private String keyword;
    private double longitude;
    private double latitude;
    /**
     * The page number sent with each request, starting at 1; it is recomputed from the adapter
     * size on every load-more.
     */
    private int page;
    /**
     * 0 before any load, 1 while loading by city, 2 after falling back to nearby sights; load-more
     * keeps using the last mode and a fresh load starts again from 0.
     */
    private int loadMode;

    public ScenerySelectDialog(BaseActivity context) {
        super(context);
        activity = context;
        // Inflated without a parent; setContentView at the end of the constructor attaches it to
        // the dialog window.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_info_scenery_select, null);
        listView = (LoadMoreListView) contentView.findViewById(R.id.listview);
        adapter = new SceneryAdapter(getContext());
        listView.setAdapter(adapter);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes before reporting, and marks the row so it shows as checked whenever the
                // list is shown again.
                dismiss();
                adapter.setSelectedPosition(position);
                if (sceneryListener != null) {
                    // The third argument is always null here.
                    sceneryListener.onItemClick(position, adapter.getItem(position), null);
                }
            }
        });

        // Reaching the list's end calls onLoadMore, which repeats the stored query with loadMore
        // set.
        listView.setOnLoadMoreListener(this);
        setContentView(contentView);
    }

    /**
     * 按城市加载景点，无结果时改为加载附近景点
     */
    private void loadByCity(final boolean loadMore) {
        // Set before the request, so a later load-more stays with the city source unless the
        // callback falls back.
        loadMode = 1;
        ScenerySelectDialog.this.activity.getLoadingView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("cid", keyword);
        // Ten items per page, matching the divisor in getPageCount.
        params.put("l", 10);
        params.put("p", page);
        params.put("published", 1);
        activity.upLoadFile(new TypedCallback(SightVo.class) {
            @Override
            public void onResult(Result result, Object data) {
                ScenerySelectDialog.this.activity.getLoadingView().hideLoading();
                // Called on every outcome, so the list's load-more state is released even when
                // nothing is added.
                listView.loadMoreComplete();
                if (result.getS() && data != null) {
                    // A fresh load, or a load-more that computed page 1, replaces the list;
                    // otherwise results are appended.
                    if (!loadMore || page == 1) {
                        adapter.clear();
                    }

                    List<SightVo> sights = (List<SightVo>) data;
                    // An empty city result switches to nearby sights with the same page and
                    // loadMore flag, and only that request then shows the dialog.
                    if (sights.size() == 0) {
                        loadNearby(loadMore);
                    } else {
                        adapter.addAll(sights);
                        // More pages exist while fewer rows are shown than the server total: 10 of
                        // 25 keeps load-more on, and 25 of 25 turns it off.
                        listView.setCanLoadMore(adapter.getCount() < result.getT());
                        show();
                    }
                } else {
                    // A failed request falls back to nearby sights only on page 1; on later pages
                    // nothing more happens after load-more was reset above.
                    if (page == 1)
                      loadNearby(loadMore);
                }
            }
        }, ApiUrls.allSightUrl, params);
    }

    /**
     * Requests nearby sights by coordinates for the current page. Unlike the city request, it
     * neither shows nor hides the loading view, and a failure shows the server message as a toast.
     */
    private void loadNearby(final boolean loadMore) {
        loadMode = 2;

        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("l", 10);
        params.put("p", page);
        params.put("id", 0);
        params.put("lng", longitude);
        params.put("lat", latitude);
        activity.upLoadFile(new TypedCallback(SightVo.class) {
            @Override
            public void onResult(Result result, Object data) {
                listView.loadMoreComplete();
                if (result.getS() && data != null) {
                    if (!loadMore || page == 1) {
                        adapter.clear();
                    }

                    List<SightVo> sights = (List<SightVo>) data;
                    adapter.addAll(sights);
                    listView.setCanLoadMore(adapter.getCount() < result.getT());
                    show();
                } else {
                    activity.showToast(result.getM());
                }
            }
        }, ApiUrls.nearSightUrl(), params);
    }

    /**
     * Gives the next page number from the rows already loaded: full pages so far, a partial page
     * rounded up, plus one. For example, 0 rows give 1, 20 rows give 2 + 0 + 1 = 3, and 25 rows
     * give 2 + 1 + 1 = 4.
     */
    private int getPageCount() {
        int count = adapter.getCount();
        return count / 10 + (count % 10 > 0 ? 1 : 0) + 1;
    }

    /**
     * Drops the activity, list and listener references. load and the request callbacks use these
     * fields, so this must be the last call made on the dialog.
     */
    public void release() {
        activity = null;
        listView = null;
        sceneryListener = null;
    }

    public void setSelectListener(ItemClickListener<SightVo> listener) {
        sceneryListener = listener;
    }

    /**
     * 加载
     *
     * @param keyword 请求参数 cid 的值
     * @param loadMore 是否是加载更多
     * @param longitud  经度
     * @param latitude  纬度
     */
    public void load(String keyword, boolean loadMore, double longitud, double latitude) {
        this.keyword = keyword;
        this.longitude = longitud;
        this.latitude = latitude;

        // Computed for load-more from the rows already present; a fresh load overrides it with 1
        // just below.
        page = getPageCount();

        // A fresh load turns load-more back on and resets the mode, so the city request is tried
        // first again.
        if (!loadMore) {
            listView.setCanLoadMore(true);
            page = 1;
            loadMode = 0;
        }
        // Modes 0 and 1 go by city; mode 2, reached only through the fallback, keeps paging nearby
        // sights.
        if (loadMode == 0 || loadMode == 1)
            loadByCity(loadMore);
        else
            loadNearby(loadMore);
    }

    /**
     * The list's end asks for the next page of the last query.
     */
    @Override
    public void onLoadMore() {
        load(keyword, true, longitude, latitude);
    }

    /**
     * Showing runs a load-more of the stored query instead of showing at once, so the dialog
     * appears only when a request succeeds with data.
     */
    @Override
    public void showDialog() {
        load(keyword, true, longitude, latitude);
    }

    /**
     * Binds each sight as a checkbox title plus a content view that opens the sight's detail page,
     * and tracks one selected row.
     */
    private static class SceneryAdapter extends BaseListAdapter<SightVo> implements View.OnClickListener {
        /**
         * -1 means no row is selected.
         */
        private int selectedPosition = -1;

        public SceneryAdapter(Context context) {
            super(context, R.layout.dialog_item_select_scenery);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, SightVo item) {
            CheckBox titleView = holder.findView(R.id.title);
            TextView contentView = holder.findView(R.id.content);
            // onClick reads the row position back from this view's tag.
            ViewUtils.bindClick(contentView, position, this);
            titleView.setText(item.getTitle() == null ? "" : item.getTitle());

            // Set on every bind, including recycled rows, so only the selected row shows as
            // checked.
            titleView.setChecked(selectedPosition == position);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            // Rebinds all rows, so the old check clears and the new one appears.
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            SightVo sight = getItem((int) v.getTag());
            if (sight != null) {
                // The city handed to the detail page is built from the sight's city name and its
                // shiId.
                City city = new City();
                city.setName(sight.getCityName());
                city.setId(sight.getShiId());
                ProductNavigator.openProductDetail(getContext(), sight.getId(), sight.getUserId(), city);
            }
        }
    }
}
