/*
 * Backs a city-picker list whose first three rows are prebuilt header views and whose later rows
 * are city names grouped under letter headings. Rows 0, 1 and 2 show the location, history and
 * hot-city grids. Each grid is a GridView fed by its own HotCityAdapter, and a click in any grid
 * goes to the one SelectItemLestener set through setHotLestener. From row 3 on, each row binds the
 * City at the same index in list, so the first three entries of list sit under the header rows and
 * are not displayed. Turning filtering on makes every row a city row.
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
import com.torlera.android.common.LettterBarList.FilterBackResults;
import com.torlera.android.common.LettterBarList.PinnedFilter;
import com.torlera.android.common.helperlmp.CitySelectHelper;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.tourist.model.entity.City;

import java.util.ArrayList;
import java.util.List;

public class SelectCityAdapter extends BaseAdapter {

    private List<City> list;
    /**
     * Three separate grid adapters for hot cities, recent history and the single located city;
     * each grid's selection index is set on its own.
     */
    private HotCityAdapter hotCityAdapter, historyAdapter, loactAdapter;
    private LayoutInflater inflater;
    private TextView locationHint0, locationHint1;
    private View remmCityLayout;
    private View historyCityLayout;
    private View hotCityLayout;
    /**
     * Receives clicks from all three grids; while it is null, grid clicks are ignored.
     */
    private SelectItemLestener<City> lestener;

    private PinnedFilter<City> mPinnedFilter;
    private FilterBackResults<City> mFilterBackResults;
    /**
     * When true, getItemViewType returns 3 for every row and the letter heading is forced on row 0
     * instead of row 3.
     */
    private boolean isFilter;
    /**
     * Serves as both the view type count and the boundary in getItemViewType: positions below 4
     * map to their own number, so 0 to 2 are headers and 3 is the first city row.
     */
    final int VIEW_TYPE = 4;

    public SelectCityAdapter(Context context) {
        hotCityAdapter = new HotCityAdapter(context);
        historyAdapter = new HotCityAdapter(context);
        loactAdapter = new HotCityAdapter(context);
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        // The header views must exist before any other method runs, since loactError, setLoactCity
        // and getView use them directly.
        hotLayoutInit();
    }

    /**
     * Hot cities are loaded first, then the main list; each step notifies, so the list is told to
     * redraw twice.
     */
    public void setData(List<City> cityList, List<City> hotList) {
        setHotCity(hotList);
        setDataCity(cityList);
    }

    /**
     * Hides the first location hint, shows the second and makes it clickable; a click brings the
     * first hint back and then passes the clicked view to the given listener.
     */
    public void loactError(final View.OnClickListener listener) {
        locationHint0.setVisibility(View.GONE);
        locationHint1.setVisibility(View.VISIBLE);
        locationHint1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationHint0.setVisibility(View.VISIBLE);
                locationHint1.setVisibility(View.GONE);
                listener.onClick(v);
            }
        });
    }

    /**
     * Keeps at most one located city: any earlier entry is cleared before the new one is added,
     * then both the grid and this list are refreshed.
     */
    public void setLoactCity(City item) {
        locationHint0.setVisibility(View.GONE);
        if (loactAdapter.getCount() > 0)
            loactAdapter.clear();
        loactAdapter.add(item);
        loactAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Moves the given city to the front of the history, matching by id so a repeat is not stored
     * twice, and caps the result at four entries. Example: history A,B,C,D plus a new E gives
     * E,A,B,C,D, size 5, so index 4 (D) is dropped. Adding B instead removes B first and yields
     * B,A,C,D. No notify is issued here; the list is returned.
     */
    public List<City> addHisCity(City item) {
        List<City> list = historyAdapter.getAll();
        int l = list.size();
        for (int i = 0; i < l; i++) {
            if (list.get(i).getId().equals(item.getId())) {
                list.remove(i);
                // Stopping after the first match keeps the loop within the size cached in l, which
                // is no longer correct once an element has been removed.
                break;
            }
        }

        list.add(0, item);
        if (list.size() == 5)
            list.remove(4);

        // Marks the entry just placed at the front as selected.
        historyAdapter.setSelectIndex(0);
        return list;
    }

    /**
     * Appends to the history grid without clearing it first, unlike setHotCity and setLoactCity.
     */
    public void setHisCity(List<City> list) {
        historyAdapter.addAll(list);


        notifyDataSetChanged();
    }

    /**
     * Both the grid and this list are notified because the hot-city grid lives inside row 2 of
     * this list.
     */
    public void setHotCity(List<City> hotList) {
        if (hotCityAdapter.getCount() > 0)
            hotCityAdapter.clear();
        hotCityAdapter.addAll(hotList);
        hotCityAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Selects the located city only when its id equals the given city's; an empty grid or a
     * different id gives -1, which clears the selection.
     */
    public void setLoactSelectState(City city) {
        if (loactAdapter.getCount() > 0 && loactAdapter.getItem(0).getId().equals(city.getId()))
            loactAdapter.setSelectIndex(0);
        else
            loactAdapter.setSelectIndex(-1);
    }

    /**
     * Selects the first hot city whose id matches; with no match the selection becomes -1.
     */
    public void setHotSelectState(City city) {
        List<City> list = hotCityAdapter.getAll();
        int l = list.size();
        for (int i = 0; i < l; i++) {
            if (list.get(i).getId().equals(city.getId())) {
                hotCityAdapter.setSelectIndex(i);
                return;
            }
        }
        hotCityAdapter.setSelectIndex(-1);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to cityList do not reach
     * the rows until this is called again.
     */
    public void setDataCity(List<City> cityList) {
        list.clear();
        list.addAll(cityList);
        notifyDataSetChanged();
    }

    public void setHotLestener(SelectItemLestener<City> hotLestener) {
        this.lestener = hotLestener;
    }

    /**
     * Inflates each header once and wires its grid; getView hands back these same View objects
     * every time, so their state persists across scrolling.
     */
    private void hotLayoutInit() {
        remmCityLayout = inflater.inflate(R.layout.view_remm_city, null);
        locationHint0 = (TextView) remmCityLayout.findViewById(R.id.locationHint0);
        locationHint1 = (TextView) remmCityLayout.findViewById(R.id.locationHint1);
        GridView loaction_city = (GridView) remmCityLayout.findViewById(R.id.loaction_city);
        loaction_city.setAdapter(loactAdapter);

        // Each grid click reports the position within that grid and the City from that grid's
        // adapter, not a row of the outer list.
        loaction_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lestener != null) {
                    lestener.onItemClick(position, loactAdapter.getItem(position), parent);
                }
            }
        });

        historyCityLayout = inflater.inflate(R.layout.view_his_city, null);
        GridView history_city = (GridView) historyCityLayout.findViewById(R.id.history_city);
        history_city.setAdapter(historyAdapter);

        history_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lestener != null) {
                    lestener.onItemClick(position, historyAdapter.getItem(position), parent);
                }
            }
        });

        hotCityLayout = inflater.inflate(R.layout.view_recent_city, null);
        GridView hotCity = (GridView) hotCityLayout.findViewById(R.id.recent_city);
        hotCity.setAdapter(hotCityAdapter);
        hotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lestener != null) {
                    lestener.onItemClick(position, hotCityAdapter.getItem(position), parent);
                }
            }
        });


    }

    public void setIsFiler(boolean filer) {
        isFilter = filer;
    }

    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    /**
     * Example: unfiltered, position 2 gives 2 (hot grid) and position 7 gives 3; filtered, every
     * position gives 3.
     */
    public int getItemViewType(int position) {
        if (isFilter) {
            return 3;
        } else {
            return position >= VIEW_TYPE ? VIEW_TYPE - 1 : position;
        }
    }

    @Override
    public int getCount() {
        return list.size();

    }

    @Override
    public City getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by all getView calls; it only refers to the holder of the row being bound at that
     * moment.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            // Header rows ignore convertView and return the prebuilt view.
            convertView = remmCityLayout;
        } else if (viewType == 1) {
            convertView = historyCityLayout;
        } else if (viewType == 2) {
            convertView = hotCityLayout;
        } else if (viewType == 3) {
            // A recycled row view is reused only when position is 20 or more; rows before 20
            // always get a freshly inflated view with a new ViewHolder stored as its tag.
            if (convertView != null && (position < 0 || position >= 20)) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.view_city_list_item, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.linear = convertView.findViewById(R.id.linear);
                convertView.setTag(holder);
            }

            City city = getItem(position);
            holder.name.setText(city.getName());
            final String currentStr = CitySelectHelper.getAlpha(city.getName());
            String previewStr;
            // Letters are compared with the previous row's city; row 0 has no previous row, so a
            // single space is used and it never equals a real letter.
            if ((position - 1) >= 0) {
                previewStr = CitySelectHelper.getAlpha(list.get(position - 1).getName());
            } else {
                previewStr = " ";
            }
            // The heading shows on the first city row of the current mode, or wherever the letter
            // changes. That row is 0 when filtering and 3 otherwise, since row 3's predecessor is
            // a header entry. On other rows the linear view is shown in its place. Example: two
            // neighbouring cities with the same getAlpha result share one heading, shown only
            // above the first.
            if (isFilter && position == 0 || !isFilter && position == VIEW_TYPE - 1 || !previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.linear.setVisibility(View.GONE);
                holder.alpha.setText(currentStr);
            } else {
                holder.alpha.setVisibility(View.GONE);
                holder.linear.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView alpha;
        TextView name;
        View linear;

    }

    /**
     * Must be set before the first getFilter call: the filter is built once with the value held
     * then, and later calls here do not reach it.
     */
    public void setFilterBackResults(FilterBackResults<City> filterBackResults) {
        mFilterBackResults = filterBackResults;
    }

    /**
     * Created on the first call and the same instance returned on every later call.
     */
    public Filter getFilter() {
        if (mPinnedFilter == null) {
            mPinnedFilter = new PinnedFilter<>(mFilterBackResults);
        }
        return mPinnedFilter;
    }

}
