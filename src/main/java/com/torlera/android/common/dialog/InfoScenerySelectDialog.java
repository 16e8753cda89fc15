/*
 * A paged list dialog for choosing a SightVo item for a city or location. requestShow starts or
 * continues loading. The city scenery URL is tried first, and when its first page is empty or
 * fails, loading switches to the sights URL with the stored longitude and latitude. typeId
 * remembers which source is active, so load-more, which LoadMoreListView triggers through
 * onLoadMore, keeps paging the same source. The dialog appears only after a successful response,
 * and picking a row dismisses it, checks that row and reports the item to the SelectItemLestener.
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
import com.torlera.android.common.adapter.JavaBeanBaseAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.ProductHelper;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

public class InfoScenerySelectDialog extends CommonDialog implements LoadMoreListView.OnLoadMoreListener {
    private View layout;
    private LoadMoreListView listview;
    private ListSelectAdapter adapter;
    private SelectItemLestener<SightVo> itemLestener;
    /**
     * The page number sent as "p". It is recomputed from the adapter size on every requestShow.
     */
    private int pageCount;
    private BaseActivity activity;
    private String cityId;
    /**
     * 0 means reset, so scenery is tried first. 1 means the scenery source is active, and 2 means
     * the sights list is active.
     */
    private int typeId;
    private double lng;
    private double lat;

    public InfoScenerySelectDialog(BaseActivity context) {
        super(context);
        activity = context;
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_info_scenery_select, null);
        listview = (LoadMoreListView) layout.findViewById(R.id.listview);

        adapter = new ListSelectAdapter(getContext());
        listview.setAdapter(adapter);
        layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is recorded and reported after dismiss. The third argument passed
                // to onItemClick is always null here.
                dismiss();
                adapter.setSelectPosition(position);
                if (itemLestener != null) {
                    itemLestener.onItemClick(position, adapter.getItem(position), null);
                }
            }
        });
        listview.setOnLoadMoreListener(this);
        setContentView(layout);
    }

    /**
     * Clears the activity, list and listener references, so no request or callback may run after
     * this.
     */
    public void destroy() {
        activity = null;
        listview = null;
        itemLestener = null;
    }

    public void setItemLestener(SelectItemLestener<SightVo> lestener) {
        this.itemLestener = lestener;
    }

    @Override
    public void onLoadMore() {
        // Reuses the last city and coordinates. Passing true keeps pageCount and typeId from the
        // current paging.
        requestShow(cityId, true, lng, lat);
    }

    /**
     * 计算页数
     */
    private int countPageNumber() {
        int a = adapter.getCount();
        int i = a / 10;
        // Pages are taken to hold 10 items. For example, 25 items give 2 + 1 + 1 = 4, 20 items
        // give 2 + 0 + 1 = 3, and an empty list gives 1.
        return (a % 10 > 0 ? 1 : 0) + (i) + 1;
    }

    public void requestShow(String cityId, final boolean isRequstMore, double lng, double lat) {
        this.cityId = cityId;
        this.lng = lng;
        this.lat = lat;
        // Computed from the current adapter contents, then overridden to 1 for a fresh request.
        pageCount = countPageNumber();
        // A fresh request turns load-more back on and resets typeId to 0, so the scenery source is
        // tried first again.
        if (!isRequstMore) {
            listview.setCanLoadMore(true);
            pageCount = 1;
            typeId = 0;
        }

        if (typeId == 0 || typeId == 1) {
            requestScenery(isRequstMore);
        } else
            requsetSightsList(isRequstMore);

    }

    private void requestScenery(final boolean isRequstMore) {
        // Marks scenery as active before the call, so later load-more stays on this source until a
        // fallback sets 2.
        typeId = 1;
        activity.getLoadingView().showLoad();
        HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put("cid", cityId);
        // "l" is the page size of 10, the same value countPageNumber divides by.
        hashmap.put("l", 10);
        hashmap.put("p", pageCount);
        hashmap.put("published", 1);
        activity.upLoadFile(new HttpNetListener(SightVo.class) {
            @Override
            public void onResult(Result result, Object object) {
                activity.getLoadingView().closeLoad();
                listview.onLoadMoreComplete();
                if (result.getS() && object != null) {
                    // The list is replaced on a fresh request or on page 1. Otherwise the new
                    // items are appended.
                    if (!isRequstMore || pageCount == 1) {
                        adapter.clear();
                    }
                    List<SightVo> list = (List<SightVo>) object;
                    // An empty scenery page falls through to the sights list with the same
                    // pageCount and isRequstMore.
                    if (list.size() == 0) {
                        requsetSightsList(isRequstMore);
                    } else {
                        adapter.addAll(list);
                        // Load-more stays on while the adapter holds fewer items than the total in
                        // result.getT(). For example, 20 shown of 35 keeps it on, and 35 of 35
                        // turns it off.
                        listview.setCanLoadMore(adapter.getCount() >= result.getT() ? false : true);
                        show();
                    }

                } else {
                    // On failure, only page 1 falls back to the sights list. A failed later page
                    // just ends that load-more.
                    if (pageCount == 1) {
                        requsetSightsList(isRequstMore);
                    }
                }
            }
        }, URLConstant.URL_ALL_SCENERY, hashmap);

    }


    /**
     * Requests the sights list with the app token and the stored lng and lat. Unlike the scenery
     * request, it does not show the loading view, and a failure is reported as a toast of
     * result.getM().
     */
    private void requsetSightsList(final boolean isRequstMore) {
        typeId = 2;
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("l", 10);
        paramsMap.put("p", pageCount);
        paramsMap.put("id", 0);
        paramsMap.put("lng", lng);
        paramsMap.put("lat", lat);
        activity.upLoadFile(new HttpNetListener(SightVo.class) {
            @Override
            public void onResult(Result result, Object object) {
                listview.onLoadMoreComplete();
                if (result.getS() && object != null) {
                    if (!isRequstMore || pageCount == 1) {
                        adapter.clear();
                    }
                    List<SightVo> list = (List<SightVo>) object;
                    adapter.addAll(list);
                    listview.setCanLoadMore(adapter.getCount() >= result.getT() ? false : true);
                    show();
                } else {
                    activity.showToast(result.getM());
                }
            }
        }, URLConstant.URL_DETAIL_SIGHTS(), paramsMap);
    }

    /**
     * Renders each SightVo as a checkable title plus a content view. Only the row at
     * selectPosition is checked, and -1 checks none.
     */
    private static class ListSelectAdapter extends JavaBeanBaseAdapter<SightVo> implements View.OnClickListener {
        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
            notifyDataSetChanged();
        }

        public ListSelectAdapter(Context context) {
            super(context, R.layout.dialog_item_select_scenery);
        }

        private int selectPosition = -1;

        @Override
        protected void bindView(int position, ViewHolder holder, SightVo object) {
            CheckBox title = holder.getView(R.id.title);
            TextView content = holder.getView(R.id.content);
            // The content view gets its own click handler for this position, which opens the
            // scenery detail through onClick.
            ViewUtils.setClick(content, position, this);
            title.setText(object.getTitle() == null ? "" : object.getTitle());
            title.setChecked(selectPosition == position);
        }

        @Override
        public void onClick(View v) {
            // The tag is read back as the row position. The item's city name and id are wrapped in
            // a City for ProductHelper.
            int position = (int) v.getTag();
            SightVo sightVo = getItem(position);
            if (sightVo != null) {
                City city = new City();
                city.setName(sightVo.getCityName());
                city.setId(sightVo.getShiId());
                ProductHelper.gotoSceneryInfo(getContext(), sightVo.getId(), sightVo.getUserId(), city);
            }
        }
    }
}
