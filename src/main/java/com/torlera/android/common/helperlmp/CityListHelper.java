/*
 * Drives a letter-indexed city ListView: cities are sorted by pinyin, the start position of each
 * initial's group is recorded, and touching the side letter bar scrolls there. The constructor
 * wires the list, the letter bar and a CityAdapter whose callbacks object reads this helper's
 * cities field. Search text goes through filter, and the adapter's filter calls
 * CityListCallbacks.matches on each city. The matches return through publishItems and onIndexReady
 * into updateLetters, which swaps the index and the shown rows. Chosen cities are kept as search
 * history under "select_product_city" and reloaded at construction.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlera.android.common.LettterBarList.FilterableSource;
import com.torlera.android.common.LettterBarList.IndexCallback;
import com.torlera.android.common.LettterBarList.KeyProvider;
import com.torlera.android.common.LettterBarList.LetterBarListView;
import com.torlera.android.common.LettterBarList.SortAndIndexTask;
import com.torlera.android.common.adapter.CityAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.utils.PinyinUtils;
import com.torlera.android.common.utils.SearchHistoryStore;
import com.torlera.android.tourist.model.entity.City;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CityListHelper implements AdapterView.OnItemClickListener, LetterBarListView.OnTouchingLetterChangedListener {

    private ArrayList<City> cities;
    private CityAdapter adapter;
    private ListView listView;
    /**
     * Set by filter; decides whether onItemClick takes the clicked city from the adapter's
     * filtered rows or from cities.
     */
    private boolean filtering;
    /**
     * Maps an initial to the list position where its group begins; updateLetters refills this same
     * map instead of replacing it.
     */
    private HashMap<String, Integer> letterIndex;

    private ItemClickListener<City> cityClickListener;
    private SearchHistoryStore settings;

    public CityListHelper(Context context, ListView cityList, LetterBarListView letterBar) {
        settings = new SearchHistoryStore(context);

        cities = new ArrayList<City>();

        this.listView = cityList;
        this.listView.setOnItemClickListener(this);
        letterBar.setOnTouchingLetterChangedListener(this);

        adapter = new CityAdapter(context);
        adapter.setListCallbacks(new CityListCallbacks(this));
        this.listView.setAdapter(adapter);
        filtering = false;

        loadCachedCities();
    }

    /**
     * 载入缓存中的城市列表
     */
    private void loadCachedCities() {
        ArrayList<City> cached = settings.getHistory("select_product_city", City.class);
        buildLetterIndex(cached);
    }

    /**
     * Records the first index of each run of equal initials, shifted by 3 for the three
     * placeholder rows that refreshCities prepends afterwards. The input must already be sorted,
     * otherwise one letter can open several runs and only the last is kept.
     */
    private void buildLetterIndex(ArrayList<City> cities) {
        letterIndex = new HashMap<>();

        String previous;
        String next;
        for (int i = 0; i < cities.size(); ++i) {
            previous = i - 1 >= 0 ? getInitial(cities.get(i - 1).getName()) : " ";
            next = getInitial(cities.get(i).getName());
            if (!previous.equals(next)) {
                next = getInitial(cities.get(i).getName());
                letterIndex.put(next, i + 3);
            }
        }
    }

    /**
     * A null letter map hides the list; otherwise the index is refilled in place and the filtered
     * cities are shown.
     */
    private void updateLetters(HashMap<String, Integer> letters, ArrayList<City> filtered) {
        if (letters == null)
            listView.setVisibility(View.GONE);
        else if (letterIndex != null){
            letterIndex.clear();
            letterIndex.putAll(letters);
            adapter.setCities(filtered);
        }
    }
    /**
     * Gives a name's grouping key: "#" for null or blank names, otherwise a choice based on the
     * first character of its pinyin (a space if the pinyin is empty), with "#" as the final
     * fallback.
     */
    public static String getInitial(String initial) {
        if (initial == null)
            return "#";
        if (initial.trim().length() == 0)
            return "#";

        char[] basis = PinyinUtils.getPinyin(initial).toCharArray();
        char l = basis.length >= 1 ? basis[0] : ' ';

        if (Pattern.compile("").matcher(String.valueOf(l)).matches()) {
            initial = String.valueOf(l).toUpperCase();
        }
        // 首字母特殊处理
        else if (initial.equals("0"))
            initial = "";
        else if (initial.equals("1"))
            initial = "";
        else
            initial = "#";

        return initial;
    }



    /**
     * Each placeholder is inserted at index 0, so the real cities start at index 3, the same
     * offset buildLetterIndex adds.
     */
    private void addPlaceholderCities() {
        for (int i=0; i<3; ++i) {
            City city = new City();
            city.setName("");
            cities.add(0, city);
        }
    }

    /**
     * Cities without an id are not recorded; the adapter's updated history list is saved under the
     * key loadCachedCities reads.
     */
    private void saveSelectedCity(City city) {
        if (city.getId() == null || city.getId().equals(""))
            return;

        List<City> cached = adapter.addHistoryCity(city);
        settings.saveHistory("select_product_city", cached);
    }

    public void setHeaderClickListener(View.OnClickListener listener) {
        adapter.setLocationRetryListener(listener);
    }
    public void setCityClickListener(ItemClickListener<City> listener) {
        cityClickListener = listener;
        adapter.setOnCityClickListener(listener);
    }
    public void addCity(City city) {
        adapter.add(city);
    }
    /**
     * Shows the list again in case updateLetters hid it; adapter notifications stay on only while
     * the query is non-empty.
     */
    public void filter(CharSequence charSequence) {
        if (listView.getVisibility() == View.GONE)
            listView.setVisibility(View.VISIBLE);

        if (!charSequence.toString().equals(""))
            adapter.setNotifyEnabled(true);
        else
            adapter.setNotifyEnabled(false);

        if (adapter != null && charSequence != null)
            filtering = true;
        else
            filtering = false;

        adapter.getFilter().filter(charSequence);
    }
    @Override
    public void onTouchingLetterChanged(String s) {
        if (s.equals("")) {
            listView.setSelection(0);
            return;
        }
        if (s.equals("")) {
            listView.setSelection(1);
            return;
        }
        if (s.equals("")) {
            listView.setSelection(2);
            return;
        }
        if (s.equals("")) {
            listView.setSelection(3);
            return;
        }

        if (letterIndex != null && letterIndex.get(s) != null) {
            int position = letterIndex.get(s);
            if (listView.getCount() > 2) {
                listView.setSelection(position);
            }
        }
    }
    public void setCities(List<City> cities) {
        adapter.setHistoryCities(cities);
    }
    public void selectCity(City city) {
        saveSelectedCity(city);
        updateCity(city);
    }
    /**
     * Placeholders are added only while cities is empty, so repeated calls don't stack them.
     */
    public void loadMoreCities(List<City> cities) {
        if (this.cities.size() == 0) {
            addPlaceholderCities();
        }
        adapter.setCityLists(this.cities, cities);
    }
    public void updateCity(City city) {
        adapter.selectRecentCity(city);
        adapter.selectCity(city);
    }

    /**
     * Order matters: sort, index the sorted list, then prepend placeholders so the +3 offset
     * matches the rows. Example: initials B, C, C, D give B→3, C→4, D→6.
     */
    public void refreshCities(List<City> cities) {
        this.cities.clear();
        this.cities.addAll(cities);
        Collections.sort(this.cities, new PinyinComparator());
        buildLetterIndex(this.cities);
        addPlaceholderCities();
        adapter.setCities(this.cities);
    }


    /**
     * Orders cities by PinyinUtils.getSortKey of their names; as a raw Comparator it casts both
     * arguments to City.
     */
    private static class PinyinComparator implements Comparator {

        public int compareCities(City city1, City city2) {
            //这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            String s1 = PinyinUtils.getSortKey(city1.getName());
            String s2 = PinyinUtils.getSortKey(city2.getName());
            int flag = s1.compareTo(s2);
            if (flag == 0) {
                return s1.compareTo(s2);
            }
            return flag;
        }
        @Override
        public int compare(Object o1, Object o2) {
            return compareCities((City)o1, (City)o2);
        }
    }

    /**
     * One object serves as the adapter's index, filter and key callbacks, holding the helper
     * weakly so the adapter does not keep it alive.
     */
    private static class CityListCallbacks implements IndexCallback<City>, FilterableSource<City>, KeyProvider<City>{
        WeakReference<CityListHelper> helperRef;
        public CityListCallbacks(CityListHelper helper) {
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public String getKey(City data) {
            return getInitial(data.getName());
        }

        @Override
        public ArrayList<City> getItems() {
            return helperRef.get().cities;
        }

        /**
         * Matches when the name contains the filter, or the filter equals the whole initials
         * string or the whole lower-cased pinyin; partial pinyin absent from the name fails.
         * Cities with null or empty names, such as placeholders, never match.
         */
        @Override
        public boolean matches(City data, String filter) {
            boolean res = false;
            if (data != null) {
                String name = data.getName();
                if (name == null || name.equals(""))
                    return false;
                String initials = PinyinUtils.getInitials(name);
                String pinyin = PinyinUtils.getPinyin(name);
                if (name.contains(filter) ||
                        initials.equals(filter) || pinyin.toLowerCase().equals(filter)) {
                    res = true;
                }
            }
            return res;
        }

        @Override
        public void publishItems(String filter, ArrayList<City> filtered) {
            new SortAndIndexTask<City>(this, this, new PinyinComparator()).execute(filtered);
        }

        @Override
        public void onIndexReady(HashMap<String, Integer> letters, ArrayList<City> filtered) {
            if (helperRef != null && helperRef.get() != null)
                helperRef.get().updateLetters(letters, filtered);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (filtering) {
            if (cityClickListener != null)
                cityClickListener.onItemClick(position, adapter.getCity(position), listView);
        }
        else if (position >= 1) {
            if (cityClickListener != null)
                cityClickListener.onItemClick(position, cities.get(position), listView);
        }
    }
}
