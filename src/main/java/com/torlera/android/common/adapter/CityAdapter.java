/*
 * Builds a city-picker list: three fixed header panels (located city, history, recent) sit above a
 * flat city list, and each panel has its own small grid adapter. Callers fill the panels through
 * add, setHistoryCities, addHistoryCity and setRecentCities, and fill the main rows through
 * setCities. getItemViewType maps positions 0, 1 and 2 to the header panels unless simple mode is
 * on; every other position is a city row. A tap on any panel grid goes to the one
 * ItemClickListener set with setOnCityClickListener. Headers are inflated once in the constructor,
 * so the same three View objects are returned every time those rows are drawn.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.LettterBarList.FilterableSource;
import com.torlera.android.common.LettterBarList.SearchFilter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.helperlmp.CityListHelper;
import com.torlera.android.tourist.model.entity.City;

import java.util.ArrayList;
import java.util.List;

/**
 * The four view types are location, history, recent and a plain city row. The fields locationHint
 * and changeCityHint are the two hint texts inside locationView.
 */
public class CityAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    final int viewTypeCount = 4;
    private View locationView, historyView, recentView;
    private List<City> cities;
    private boolean simpleMode;

    private CityAdapter3 locationCityAdapter, historyCityAdapter,
            recentCityAdapter;
    private ItemClickListener<City> itemClickListener;
    CityViewHolder viewHolder;
    private SearchFilter<City> filter;
    private FilterableSource<City> sectionCallback;
    private TextView locationHint;
    private TextView changeCityHint;

    /**
     * The three grid adapters must exist before initHeaderViews runs, because the header grids are
     * bound to them there.
     */
    public CityAdapter(Context context) {
        recentCityAdapter = new CityAdapter3(context);
        historyCityAdapter = new CityAdapter3(context);
        locationCityAdapter = new CityAdapter3(context);
        inflater = LayoutInflater.from(context);
        cities = new ArrayList<City>();
        initHeaderViews();
    }

    /**
     * Inflates each panel with a null parent and wires each grid's tap to the shared listener,
     * looking the tapped City up in that grid's own adapter. The listener is read at tap time, so
     * it may be set after construction.
     */
    private void initHeaderViews() {
        locationView = inflater.inflate(R.layout.view_remm_city, null);
        locationHint = (TextView) locationView.findViewById(R.id.locationHint0);
        changeCityHint = (TextView) locationView.findViewById(R.id.locationHint1);
        GridView gvCity = (GridView) locationView.findViewById(R.id.loaction_city);
        gvCity.setAdapter(locationCityAdapter);
        gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, locationCityAdapter.getItem(position), parent);
                }
            }
        });

        historyView = inflater.inflate(R.layout.view_his_city, null);
        GridView gvHisCity = (GridView) historyView.findViewById(R.id.history_city);
        gvHisCity.setAdapter(historyCityAdapter);
        gvHisCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, historyCityAdapter.getItem(position), parent);
                }
            }
        });

        recentView = inflater.inflate(R.layout.view_recent_city, null);
        GridView gvRecentCity = (GridView) recentView.findViewById(R.id.recent_city);
        gvRecentCity.setAdapter(recentCityAdapter);
        gvRecentCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, recentCityAdapter.getItem(position), parent);
                }
            }
        });
    }

    /**
     * Built on first call from whatever sectionCallback holds then, so setListCallbacks must come
     * first. A callback set after the first call is not passed to the existing filter.
     */
    public Filter getFilter() {
        return filter == null ? filter = new SearchFilter<City>(sectionCallback)
                : filter;
    }

    public City getCity(int position) {
        return cities.get(position);
    }

    /**
     * Shows the change-city hint in place of the location hint. Tapping it swaps the two hints
     * back before handing the click to wlistener.
     */
    public void setLocationRetryListener(final View.OnClickListener wlistener) {
        locationHint.setVisibility(View.GONE);
        changeCityHint.setVisibility(View.VISIBLE);

        changeCityHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationHint.setVisibility(View.VISIBLE);
                changeCityHint.setVisibility(View.GONE);
                wlistener.onClick(v);
            }
        });
    }

    public void setListCallbacks(FilterableSource<City> callback) {
        this.sectionCallback = callback;
    }

    public void setOnCityClickListener(ItemClickListener<City> callback) {
        itemClickListener = callback;
    }

    /**
     * Keeps at most one located city: any previous entry is cleared before the new one is added.
     * The location hint is hidden for good once a city arrives.
     */
    public void add(City city) {
        locationHint.setVisibility(View.GONE);
        if (locationCityAdapter.getCount() > 0)
            locationCityAdapter.clear();
        locationCityAdapter.add(city);
        locationCityAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so calling it twice duplicates entries. It also does not call
     * notifyDataSetChanged on the history grid itself.
     */
    public void setHistoryCities(List<City> historyList) {
        historyCityAdapter.addAll(historyList);
        notifyDataSetChanged();
    }

    /**
     * Recent cities are set first, then the main list; each step triggers its own
     * notifyDataSetChanged.
     */
    public void setCityLists(List<City> cities,
                             List<City> recentCities) {
        setRecentCities(recentCities);
        setCities(cities);
    }

    /**
     * True makes every position a plain city row, with no header panels.
     */
    public void setNotifyEnabled(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    /**
     * Moves or inserts the city at the front, matching by id. At most one existing copy is
     * removed, and the list is trimmed only when it reaches exactly 5. For example, four entries
     * plus a new id gives 5, and the last one is dropped. Index 0 is then marked selected, and the
     * list is returned to the caller.
     */
    public List<City> addHistoryCity(City city) {
        List<City> cities = historyCityAdapter.getItems();
        for (int n = 0, size = cities.size(); n < size; n++) {
            if (cities.get(n).getId().equals(city.getId())) {
                cities.remove(n);
                break;
            }
        }
        cities.add(0, city);
        if (cities.size() == 5)
            cities.remove(4);
        historyCityAdapter.setSelectedPosition(0);
        return cities;
    }

    /**
     * Replaces the recent grid's contents, then refreshes both the grid and this outer list.
     */
    public void setRecentCities(List<City> recentCities) {
        if (recentCityAdapter.getCount() > 0)
            recentCityAdapter.clear();
        recentCityAdapter.addAll(recentCities);
        recentCityAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Selects the located city only if its id equals the given city's; otherwise passes -1.
     */
    public void selectCity(City city) {
        if (locationCityAdapter.getCount() > 0
                && locationCityAdapter.getItem(0).getId().equals(city.getId()))
            locationCityAdapter.setSelectedPosition(0);
        else
            locationCityAdapter.setSelectedPosition(-1);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show up
     * here.
     */
    public void setCities(List<City> cities) {
        this.cities.clear();
        this.cities.addAll(cities);
        notifyDataSetChanged();
    }

    /**
     * Selects the first recent entry whose id matches; -1 is used when none match.
     */
    public void selectRecentCity(City city) {
        List<City> recentCities = recentCityAdapter.getItems();
        for (int n = 0, size = recentCities.size(); n < size; n++) {
            if (recentCities.get(n).getId().equals(city.getId())) {
                recentCityAdapter.setSelectedPosition(n);
                return;
            }
        }
        recentCityAdapter.setSelectedPosition(-1);
    }

    /**
     * Counts every entry in cities. In normal mode this includes positions 0 to 2, which are drawn
     * as header panels.
     */
    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // In normal mode positions 0, 1 and 2 map to their own header types and everything from 3
        // on is type 3. In simple mode all positions are type 3.
        if (simpleMode)
            return 3;
        else
            return position >= 3 ? 3 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header types ignore convertView and return their single prebuilt panel.
        int viewType = getItemViewType(position);
        if (viewType == 0)
            convertView = locationView;
        else if (viewType == 1)
            convertView = historyView;
        else if (viewType == 2)
            convertView = recentView;
        else if (viewType == 3) {
            // only rows from position 20 on reuse a recycled view
            if (convertView != null && (position < 0 || position >= 20)) {
                viewHolder = (CityViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.view_city_list_item, null);
                viewHolder = new CityViewHolder();
                viewHolder.alphaView = (TextView) convertView.findViewById(R.id.alpha);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.divider = convertView.findViewById(R.id.linear);
                convertView.setTag(viewHolder);
            }

            // A letter heading is shown above the first city row (position 0 in simple mode, 3
            // otherwise), or when this row's initial from CityListHelper differs from the previous
            // row's. For example, a previous initial of "B" and a current one of "C" shows "C"
            // with the divider hidden. The same initial hides the heading and shows the divider
            // instead.
            City city = getCity(position);
            viewHolder.nameView.setText(city.getName());
            String currentStr = CityListHelper.getInitial(city.getName());
            String previewStr = (position - 1) >= 0 ? CityListHelper
                    .getInitial(cities.get(position - 1).getName()) : " ";
            if ((simpleMode && position == 0)
                    || (!simpleMode && position == 3)
                    || !previewStr.equals(currentStr)) {
                viewHolder.alphaView.setVisibility(View.VISIBLE);
                viewHolder.divider.setVisibility(View.GONE);
                viewHolder.alphaView.setText(currentStr);
            } else {
                viewHolder.alphaView.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Holds the three views of a city row so they are found once per inflate.
     */
    private static class CityViewHolder {
        TextView alphaView, nameView;
        View divider;
    }
}
