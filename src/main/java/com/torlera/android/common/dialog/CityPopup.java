/*
 * A full-width popup that shows cities in a grid backed by CityAdapter3. Tapping the background or
 * close dismisses it. Tapping more first notifies moreListener, then dismisses. Picking a city
 * marks it selected in the adapter, reports the position and city to selectListener, and
 * dismisses. The adapter is created in createContentView, so every method that uses it depends on
 * that having run.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.CityAdapter3;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.utils.PopupWindowBase;
import com.torlera.android.tourist.model.entity.City;

import java.util.List;

public class CityPopup extends PopupWindowBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CityAdapter3 cityAdapter;
    private View.OnClickListener moreListener;
    private ItemClickListener<City> selectListener;

    public CityPopup(Activity context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.popup_sight_city, null);
        // Clicks on child views that handle clicks themselves don't reach this background
        // listener.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        v.findViewById(R.id.close).setOnClickListener(this);
        v.findViewById(R.id.hot_more).setOnClickListener(this);

        cityAdapter = new CityAdapter3(getActivity());
        GridView gridView = (GridView) v.findViewById(R.id.city_hot);
        gridView.setAdapter(cityAdapter);
        gridView.setOnItemClickListener(this);
        return v;
    }

    public void setSelectedPosition(int position) {
        cityAdapter.setSelectedPosition(position);
    }

    public void setMoreListener(View.OnClickListener moreListener) {
        this.moreListener = moreListener;
    }

    public void setSelectListener(ItemClickListener<City> selectListener) {
        this.selectListener = selectListener;
    }

    public void setCities(List<City> cities) {
        // Clearing first replaces the list instead of appending to it.
        if (cityAdapter.getCount() > 0)
            cityAdapter.clear();
        cityAdapter.addAll(cities);
        cityAdapter.notifyDataSetChanged();
    }

    public City getCity(int position) {
        return cityAdapter.getItem(position);
    }

    public int getCityCount() {
        return cityAdapter.getCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.hot_more:
                // moreListener runs before the popup is dismissed.
                if (moreListener != null)
                    moreListener.onClick(view);
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // Guards against a click arriving while the adapter is empty.
        if (cityAdapter.getCount() == 0)
            return;
        // The selection is updated before the listener runs, so the listener already sees the new
        // selected position.
        cityAdapter.setSelectedPosition(i);
        if (selectListener != null)
            selectListener.onItemClick(i, cityAdapter.getItem(i), view);
        dismiss();
    }
}
