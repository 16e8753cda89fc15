/*
 * Drives a city picker made of a ListView and a letter side bar. Cities are sorted by pinyin sort
 * key, the row where each first letter starts is recorded in alphaIndexer, and the list scrolls
 * when a letter is touched. allCity_lists begins with three blank placeholder rows, added by
 * setListCity or by setHotCityList when the list is empty; they fill the fixed header rows 0–2
 * that the side bar's first three labels jump to. Searching goes through the adapter's filter. Its
 * callbacks in MFilterBackResults rebuild the letter index for the filtered rows through
 * BarInedexDeal and pass it back to setFilerData. Picked cities are saved as history through
 * SharedPreListUtil and reloaded on construction.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlera.android.common.LettterBarList.BarInedexDeal;
import com.torlera.android.common.LettterBarList.DataDealResults;
import com.torlera.android.common.LettterBarList.FilterBackResults;
import com.torlera.android.common.LettterBarList.LetterBarListView;
import com.torlera.android.common.LettterBarList.PinnedListener;
import com.torlera.android.common.adapter.SelectCityAdapter;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.utils.PinyinUtils;
import com.torlera.android.common.utils.SharedPreListUtil;
import com.torlera.android.tourist.model.entity.City;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CitySelectHelper implements LetterBarListView.OnTouchingLetterChangedListener,
        AdapterView.OnItemClickListener {

    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private ListView personList;
    private SelectCityAdapter adapter;
    private SelectItemLestener<City> lestener;
    private boolean isSearch;
    private SharedPreListUtil spUtil;
    /**
     * Sorted cities with the three placeholders in front; outside search, ListView row n is
     * allCity_lists.get(n).
     */
    private ArrayList<City> allCity_lists;
    private ArrayList<City> city_hot;
    private Context context;


    public void loactError(View.OnClickListener listener) {
        adapter.loactError(listener);
    }

    public void setLoactCity(City item) {
        adapter.setLoactCity(item);
    }

    public void setHisCity(List<City> list) {
        adapter.setHisCity(list);
    }

    // 根据分类列表的首字母查找对应联系人的位置
    private void getAlphaIndexer(ArrayList<City> list) {
        alphaIndexer = new HashMap<String, Integer>();
        // A letter is stored only at the first index where it differs from the previous city's
        // letter, so each letter maps to the first row of its group.
        for (int i = 0; i < list.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = getAlpha(list.get(i).getName());
            // 上一个汉语拼音首字母，如果不存在为“ ”
            String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getName()) : " ";
            if (!previewStr.equals(currentStr)) {
                String name = getAlpha(list.get(i).getName());
                // For example, sorted cities with letters A, A, B put the first B at index 2,
                // which is stored as 5: two A rows plus the three header rows.
                alphaIndexer.put(name, i + 3);
            }
        }
    }

    public CitySelectHelper(Context context, ListView personList, LetterBarListView letterBarListView) {
        this.context = context;
        spUtil = new SharedPreListUtil(context);
        allCity_lists = new ArrayList<>();
        city_hot = new ArrayList<>();
        this.personList = personList;
        // The helper registers itself as both the row click listener and the side bar listener, so
        // those events land in onItemClick and onTouchingLetterChanged.
        personList.setOnItemClickListener(this);
        letterBarListView.setOnTouchingLetterChangedListener(this);
        adapter = new SelectCityAdapter(context);
        adapter.setFilterBackResults(new MFilterBackResults(this));
        personList.setAdapter(adapter);
        isSearch = false;
        // Saved history is loaded at construction, before any city data is set.
        spReadLoadData();
    }

    private void spReadLoadData() {
        List<City> list = spUtil.readLoadDataList(spUtil.select_product_city, City.class);
        setHisCity(list);
    }

    private void spSave(City city) {
        // Cities without an id are never added to history.
        if (city.getId() == null || city.getId().equals(""))
            return;
        // The adapter adds the city to its history list and returns that list, which is then saved
        // under the select_product_city key.
        List<City> list = adapter.addHisCity(city);
        spUtil.saveDateList(spUtil.select_product_city, list);
    }

    public void clickCityRecord(City city) {
        spSave(city);
        setCitySelect(city);
    }

    public void setCitySelect(City citySelect) {
        // The selected state is set in both the hot section and the located-city section of the
        // adapter.
        adapter.setHotSelectState(citySelect);
        adapter.setLoactSelectState(citySelect);
    }

    private void initFrame() {
        City c;
        for (int i = 0; i < 3; i++) {
            c = new City();
            c.setName("");
            // Each blank City is inserted at index 0, so the three placeholders end up ahead of
            // every real city.
            allCity_lists.add(0, c);
        }
    }

    public void setHotCityList(List<City> hotList) {
        // Placeholders are added only to an empty list, so calling this again does not add them
        // twice.
        if (allCity_lists.size() == 0) {
            initFrame();

        }
        adapter.setData(allCity_lists, hotList);
    }

    public void setListCity(List<City> cityList) {
        // Clearing first also drops the previous placeholders; initFrame below adds them back.
        allCity_lists.clear();
        allCity_lists.addAll(cityList);
        Collections.sort(allCity_lists, new MComparator());
        // Indexing runs before the three placeholders are inserted, so every stored position is
        // offset by three to match the row it later occupies.
        getAlphaIndexer(allCity_lists);
        initFrame();
        adapter.setDataCity(allCity_lists);
    }


    private void setFilerData(HashMap<String, Integer> barIndexer, ArrayList<City> listItems) {
        if (barIndexer == null) {
            // A null index hides the list; the next call to filter makes it visible again.
            personList.setVisibility(View.GONE);
        } else {
            // The index and the rows are replaced only if setListCity has already built
            // alphaIndexer; otherwise the filtered items are ignored too.
            if (alphaIndexer != null) {
                alphaIndexer.clear();
                alphaIndexer.putAll(barIndexer);
                adapter.setDataCity(listItems);
            }
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        if (s.equals("推荐")) {
            // The three header labels map to the fixed rows 0, 1 and 2.
            personList.setSelection(0);
        } else if (s.equals("历史")) {
            personList.setSelection(1);
        } else if (s.equals("热门")) {
            personList.setSelection(2);
        } else if (s.equals("A")) {
            // "A" always jumps to row 3, the first row after the placeholders, without looking in
            // the index.
            personList.setSelection(3);
        } else if (alphaIndexer != null && alphaIndexer.get(s) != null) {
            int position = alphaIndexer.get(s);
            // A lookup is made only when the list has more than the three header rows.
            if (personList.getCount() > 2) {
                personList.setSelection(position);
            }
        }
    }

    public void setSelectItemLestener(SelectItemLestener<City> lestener) {
        this.lestener = lestener;
        adapter.setHotLestener(lestener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isSearch) {
            if (lestener != null) {
                // While searching, the clicked row is read from the adapter's current filtered
                // items, not from allCity_lists.
                lestener.onItemClick(position, adapter.getItem(position), personList);
            }
        } else {
            // Row 0 is ignored. Other positions read allCity_lists directly, because the
            // placeholders keep ListView rows and list indices aligned.
            if (position < 1)
                return;
            if (lestener != null) {
                lestener.onItemClick(position, allCity_lists.get(position), personList);
            }
        }
    }

    /**
     * 筛选方法
     */
    public void filter(CharSequence constraint) {
        if (personList.getVisibility() == View.GONE) {
            personList.setVisibility(View.VISIBLE);
        }
        adapter.setIsFiler(!constraint.toString().equals(""));
        if (adapter != null && constraint != null) {
            // Any non-null constraint, even an empty one, sets search mode, so later clicks read
            // rows from the adapter.
            isSearch = true;
        } else {
            isSearch = false;
        }
        adapter.getFilter().filter(constraint);
    }

    // 获取汉语拼音首字母
    public static String getAlpha(String str) {
        // Null or blank names are grouped under "#".
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        String t = PinyinUtils.getInitials(str);
        char[] tc = t.toCharArray();
        char c = tc.length >= 1 ? tc[0] : ' ';

        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        // Only a Latin first initial becomes a letter heading, upper-cased; for example initials
        // "sh" give "S".
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else if (str.equals("0")) {
            return "热门";
        } else if (str.equals("1")) {
            return "全部";
        } else {
            return "#";
        }
    }

    private static class MFilterBackResults implements FilterBackResults<City>, PinnedListener<City>,DataDealResults<City> {
        /**
         * The adapter holds this callback object, and the helper is referenced weakly so that this
         * reference alone does not keep it reachable.
         */
        WeakReference<CitySelectHelper> mCitySelectHelper;

        public MFilterBackResults(CitySelectHelper citySelectHelper) {
            mCitySelectHelper = new WeakReference<CitySelectHelper>(citySelectHelper);
        }

        @Override
        public ArrayList<City> itemsFilter() {
            return mCitySelectHelper.get().allCity_lists;
        }

        @Override
        public boolean seachFilter(City city, String constraintStr) {
            boolean state = false;
            if (city != null) {
                String name = city.getName();
                if (name != null && !name.equals("")) {
                    String aPin = PinyinUtils.getPinyin(name);
                    String aPinFirst = PinyinUtils
                            .getInitials(name);

                    // A city matches if its name contains the constraint, if its full pinyin
                    // equals it, or if its lower-cased initials equal it; for example "bj" matches
                    // a city whose initials are "BJ".
                    if (name.contains(constraintStr)
                            || aPin.equals(constraintStr.toString())
                            || aPinFirst.toLowerCase().equals(
                            constraintStr.toString())) {
                        state = true;
                    }
                }
            }
            return state;
        }

        @Override
        public void publishResults(String constraint, ArrayList<City> filtered) {
            // The filtered rows are re-grouped with the same comparator, and this object serves as
            // both the pinned and the result callback; the results come back through
            // onPostExecute.
            new BarInedexDeal<City>(this, this,new MComparator()).execute(filtered);
        }
        
        @Override
    	public String titleNamePacket(City city) {
    		// Group titles use the same first-letter rule as the main index.
    		return getAlpha(city.getName());
    	}

        @Override
        public void onPostExecute(HashMap<String, Integer> alphaIndexer,
                ArrayList<City> listItems) {
            // Results are dropped once the helper is no longer reachable.
            if (mCitySelectHelper != null && mCitySelectHelper.get() != null) {
				mCitySelectHelper.get().setFilerData(alphaIndexer, listItems);
			}
        }
    }

    private static class MComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {

            // Cities are ordered by PinyinUtils sort key compared as plain strings; names are
            // assumed non-null here.
            String a = PinyinUtils.getSortKey(lhs.getName());
            String b = PinyinUtils.getSortKey(rhs.getName());

            int flag = a.compareTo(b);
            if (flag == 0) {
                flag = a.compareTo(b);
            }
            return flag;
        }
    }
}
