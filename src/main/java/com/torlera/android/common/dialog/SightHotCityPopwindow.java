/*
 * Full-width popup with a grid of hot cities. Picking a city marks it as selected, reports it
 * through the SelectItemLestener and closes the popup. The adapter is created in onCreateView, so
 * setHotCity, setSelectIndex, getItem and getCount depend on the view having been created first. A
 * tap on the background or the close button dismisses the popup. The more button calls an optional
 * listener and then dismisses.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.HotCityAdapter;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.utils.CommonPopup;
import com.torlera.android.tourist.model.entity.City;

import java.util.List;

public class SightHotCityPopwindow extends CommonPopup implements View.OnClickListener, AdapterView.OnItemClickListener {

    private HotCityAdapter hotCityAdapter;
    private SelectItemLestener<City> listener;
    private View.OnClickListener moreListener;

    public SightHotCityPopwindow(Activity context) {
        super(context,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setHotCity(List<City> hotList) {
        // Replaces the whole list: old items are cleared first, so calling this twice does not add
        // the cities twice.
        if (hotCityAdapter.getCount() > 0) {
            hotCityAdapter.clear();
        }
        hotCityAdapter.addAll(hotList);
        hotCityAdapter.notifyDataSetChanged();
    }

    /**
     * 热门城市选择Listener
     */
    public SelectItemLestener<City> getListener() {
        return listener;
    }

    public void setListener(SelectItemLestener<City> listener) {
        this.listener = listener;
    }

    /**
     * 显示更多
     */
    public void setMoreListener(View.OnClickListener moreListener) {
        this.moreListener = moreListener;
    }

    public View.OnClickListener getMoreListener() {
        return moreListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.popup_sight_city, null);
        // A tap on the root view itself closes the popup; taps handled by the grid or the buttons
        // do not reach this listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.hot_more).setOnClickListener(this);

        hotCityAdapter = new HotCityAdapter(getContext());
        GridView gridView = (GridView) view.findViewById(R.id.city_hot);
        gridView.setAdapter(hotCityAdapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.hot_more:
                // The more listener is optional and runs before dismiss, so the popup is still
                // showing when it is called.
                if (moreListener != null) {
                    moreListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    public void setSelectIndex(int selectIndex) {
        hotCityAdapter.setSelectIndex(selectIndex);
    }

    public City getItem(int position) {
        return hotCityAdapter.getItem(position);
    }

    public int getCount() {
        return hotCityAdapter.getCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty grid ignores the tap, so no listener is called and the popup stays open.
        if (hotCityAdapter.getCount() == 0)
            return;
        // The index is kept in the adapter, which survives dismiss, so the same city is still
        // selected the next time the popup is shown.
        hotCityAdapter.setSelectIndex(position);
        if (listener != null) {
            listener.onItemClick(position, hotCityAdapter.getItem(position), view);
        }
        dismiss();
    }
}
