/*
 * Search form for booking a vehicle: the user picks a city on a picker screen started for request
 * 0, picks one or more dates on a date screen started for request 1, and may type a keyword. The
 * search button then opens the vehicle list with the city, the trimmed keyword and the dates as
 * JSON. Searched keywords are kept in a SearchHistoryStore under "search_key_vehicle" and shown
 * below the form through an inner adapter. Once five or more keywords are held, that adapter adds
 * one trailing row that wipes the history when tapped; tapping any other row copies its keyword
 * into the input.
 */
package com.torlera.android.tourist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.SearchHistoryStore;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.date.SearchVehicleDateActivity;
import com.torlera.android.tourist.model.entity.City;

import java.util.Date;
import java.util.List;

public class BookingVehicle extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView cityListView;
    private KeywordHistoryAdapter historyAdapter;
    private TextView cityText, inDateText;
    private TextView inTimeText;
    private TextView outDateText;
    private TextView outTimeText;
    private View outLayout;
    private EditText keywordEdit;
    private Button searchButton;
    /**
     * Dates returned by the date screen, in the order received; null until a non-empty list comes
     * back, and reset to null when an empty one does.
     */
    private List<java.util.Date> selectedDates;
    private ImageView clearKeywordView;
    private LinearLayout historyLayout;
    /**
     * Threshold for the extra "clear" row: at 5 or more stored keywords the adapter reports one
     * row more than it holds.
     */
    private final int maxHistory = 5;
    private SearchHistoryStore searchHistory;

    /**
     * Stays null until a city arrives either in the launching intent or from the picker; it is
     * sent to the picker as its current choice and to the result screen as-is.
     */
    private City selectedCity = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: initViews binds cityText before initData may write to it, and
        // initData creates searchHistory before loadHistory reads from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_vehicle);
        initViews();
        initData();
        loadHistory();
    }

    private void initData(){
        this.searchHistory=new SearchHistoryStore(this);
        // A caller may preselect the city under the same extra key that the picker uses when it
        // returns its result.
        if (getIntent().hasExtra("result_data_key")) {
            selectedCity = (City) getIntent().getSerializableExtra("result_data_key");
            cityText.setText(selectedCity.getName());
            searchButton.setBackgroundResource(R.drawable.shape_login_btn);
            searchButton.setEnabled(true);
        }
    }

    private void initViews() {
        setTitle("预订车辆");
        setTitleLeftText("");
        setTitleViewLeftButtonDrawable(R.drawable.base_title_back_green);
        cityText = (TextView) findViewById(R.id.tv_cityordes);
        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        clearKeywordView = (ImageView) findViewById(R.id.iv_del_keyword);
        searchButton = (Button) findViewById(R.id.btn_search);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        cityListView = (ListView) findViewById(R.id.cityList);
        // The button is switched on once a city is known, from the launching intent or after the
        // city picker returns a city.
        searchButton.setEnabled(false);
        inDateText = (TextView) findViewById(R.id.in_date);
        inTimeText = (TextView) findViewById(R.id.in_time);
        outDateText = (TextView) findViewById(R.id.out_date);
        outTimeText = (TextView) findViewById(R.id.out_time);
        outLayout = findViewById(R.id.out_layout);
        // The return-date block shows only when the date screen returns two or more dates.
        outLayout.setVisibility(View.GONE);
        cityText.setHint(SpanHelper.createSizedText(14, "选择城市或目的地"));
        inDateText.setHint(SpanHelper.createSizedText(14, "选择包车日期"));
        keywordEdit.setHint(SpanHelper.createSizedText(14, "关键词/选填"));
        cityText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        findViewById(R.id.rl_date).setOnClickListener(this);

        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds at least one character;
                // clearing the field through the icon fires this again and hides it.
                if (s.toString().length() > 0) {
                    ViewUtils.setVisibility(clearKeywordView,android.view.View.VISIBLE);
                } else {
                    ViewUtils.setVisibility(clearKeywordView,android.view.View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        clearKeywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordEdit.setText("");
            }
        });
        // One adapter instance lives for the whole activity; loadHistory, saveKeyword and
        // onItemClick all change it in place.
        this.historyAdapter=new KeywordHistoryAdapter(this);
        cityListView.setAdapter(historyAdapter);
        cityListView.setOnItemClickListener(this);
    }


    public void loadHistory(){
        List<String> data=this.searchHistory.getList("search_key_vehicle",String.class);
        // getCount is overridden, so this sees the padded count, but it is zero only when the
        // adapter holds nothing, so the clear-before-fill still avoids duplicates.
        if(historyAdapter.getCount()>0) {
            historyAdapter.clear();
        }
        historyAdapter.addAll(data);
        // The history panel is hidden whenever the list is empty, here and after every later
        // change.
        ViewUtils.setVisibility(historyLayout,historyAdapter.getCount()>0?android.view.View.VISIBLE:android.view.View.GONE);
    }

    public void saveKeyword(String keyword){
        // The adapter's own item list is passed together with the storage key and the new keyword;
        // the list is then redrawn and the panel's visibility is recomputed from the resulting
        // count.
        searchHistory.saveAndMoveToFront(historyAdapter.getItems(),"search_key_vehicle",keyword);
        historyAdapter.notifyDataSetChanged();
        ViewUtils.setVisibility(historyLayout,historyAdapter.getCount()>0?android.view.View.VISIBLE:android.view.View.GONE);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing, so the previous city and dates stay on screen.
        if (resultCode == RESULT_OK) {
            // Request 0 is the city picker launched from the city field.
            if (requestCode == 0) {
                selectedCity = (City) data.getSerializableExtra("result_data_key");
                cityText.setText(selectedCity.getName());
                searchButton.setBackgroundResource(R.drawable.shape_login_btn);
                searchButton.setEnabled(true);
            } else if (requestCode == 1) {
                selectedDates = (List<java.util.Date>) data.getSerializableExtra("return_data_key");
                if (selectedDates != null && selectedDates.size() != 0) {
                    // A single date fills only the start block; its label reads "today" when the
                    // date is the current day and otherwise the weekday name.
                    if (selectedDates.size() == 1) {
                        inDateText.setText(TimeUtils.formatDate(selectedDates.get(0),   "MM月dd日"));
                        inTimeText.setText(TimeUtils.isSameDay(selectedDates.get(0), new Date()) ?"今天":TimeUtils.formatDate(selectedDates.get(0),"EEE"));
                        inTimeText.setVisibility(View.VISIBLE);
                        outLayout.setVisibility(View.GONE);
                    } else {
                        inDateText.setText(TimeUtils.formatDate(selectedDates.get(0),   "MM月dd日"));
                        inTimeText.setText(TimeUtils.isSameDay(selectedDates.get(0), new Date()) ?"今天":TimeUtils.formatDate(selectedDates.get(0),"EEE"));
                        inTimeText.setVisibility(View.VISIBLE);
                        outDateText.setText(TimeUtils.formatDate(selectedDates.get(selectedDates.size() - 1),"MM月dd日"));
                        outTimeText.setText(TimeUtils.formatDate(selectedDates.get(selectedDates.size() - 1),"EEE"));
                        outLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectedDates = null;
                    inDateText.setText("");
                    inTimeText.setVisibility(View.GONE);
                    outLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    //监听事件
     @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cityordes: {//选择城市
                startActivityForResult(
                        new Intent(this, SelectCityActivity.class)
                        .putExtra("product_type", "car")
                        .putExtra("data_return_key", "")
                        .putExtra("city", selectedCity),
                        0);
                break;
            }
            case R.id.btn_search: {//搜索按钮
                // The keyword is trimmed before the check, so input made only of spaces is neither
                // saved to history nor sent.
                if (this.keywordEdit.getText().toString().trim().length()!=0) {
                    saveKeyword(this.keywordEdit.getText().toString().trim());
                }
                Intent intent = new Intent(this, VehicleDisplayActivity.class);//车辆搜索
                // The city goes under the same key that the picker and the launching intent use,
                // even when it is still null.
                intent.putExtra("result_data_key", selectedCity);
                if(!keywordEdit.getText().toString().trim().equals("")) {
                    intent.putExtra("searchKey", keywordEdit.getText().toString().trim());
                }
                if (selectedDates != null) {
                    // The whole date list is sent as one JSON string, not as a serializable extra.
                    intent.putExtra("date_list", JsonUtils.toJson(selectedDates));
                }
                startActivity(intent);
                break;
            }
            case R.id.rl_date: {//选择日期
                startActivityForResult(new Intent(this, SearchVehicleDateActivity.class), 1);
                break;
            }
        }
    }
    //历史词条点击事件
     @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the padded count can be 5 or more when at least 5 keywords are held, so the last
        // position here is always the extra clear row.
        if(this.historyAdapter.getCount()>=maxHistory&&position==historyAdapter.getCount()-1){
            //检查是否是清空图标
            this.searchHistory.removeKey("search_key_vehicle");
            historyAdapter.clear();
            ViewUtils.setVisibility(this.historyLayout,historyAdapter.getCount()>0?View.VISIBLE:View.GONE);
        }else{
             this.keywordEdit.setText(this.historyAdapter.getKeywordAt(position));
             // Moves the cursor to the end of the copied keyword so further typing appends.
             keywordEdit.setSelection(keywordEdit.getText().toString().length());
        }
    }


    /**
     * Adapter over stored keyword strings that pads the list with one clear row once maxHistory
     * keywords are held; each normal row carries a close button that deletes that single keyword.
     */
    private class KeywordHistoryAdapter extends BaseListAdapter implements View.OnClickListener {
        public KeywordHistoryAdapter(Context context) {
            super(context, R.layout.item_key_list);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, Object itemVal) {
            String item = (String) itemVal;
            bindView(position, holder, item);
        }

        protected void bindView(int position, ViewHolder holder, String keyword) {
            TextView textview = (TextView) holder.findView(R.id.textview);
            TextView clearView = (TextView) holder.findView(R.id.clear);
            View closeBtn = holder.findView(R.id.close_btn);
            ViewUtils.bindClick(closeBtn, position, this);
            // With 5 keywords the padded count is 6, so position 5 is drawn as the clear label
            // with no text and no close button, and positions 0 to 4 show their keywords.
            if (super.getCount() >= maxHistory && position == getCount() - 1) {
                ViewUtils.setVisibility(clearView, android.view.View.VISIBLE);
                ViewUtils.setVisibility(textview, android.view.View.GONE);
                ViewUtils.setVisibility(closeBtn, android.view.View.GONE);
            } else {
                textview.setText(keyword);
                ViewUtils.setVisibility(clearView, android.view.View.GONE);
                ViewUtils.setVisibility(textview, android.view.View.VISIBLE);
                ViewUtils.setVisibility(closeBtn, android.view.View.VISIBLE);
            }
        }

        /**
         * For position 5 with 5 stored keywords it returns "" instead of reading past the end of
         * the list; with fewer than maxHistory entries it returns the stored item directly.
         */
        public String getKeywordAt(int position) {
            return super.getCount() < maxHistory ? (String) super.getItem(position) : (position == super.getCount() ? "" : (String) super.getItem(position));
        }


        @Override
        public int getCount() {
            // Below maxHistory the real size is returned; at or above it, one is added for the
            // clear row, e.g. 7 keywords give 8 rows.
            return super.getCount() < maxHistory ? super.getCount() : (super.getCount() == 0 ? 0 : (super.getCount() + 1));
        }

        @Override
        public Object getItem(int position) {
            // Routing through getKeywordAt keeps the padded last position from reaching the
            // underlying list.
            return getKeywordAt(position);
        }

        @Override
        public void onClick(View v) {
            // The row position was handed to ViewUtils.bindClick in bindView and is read back from
            // the view's tag, so it must be an Integer.
            int position = (Integer) v.getTag();
            removeAt(position);
            // The shortened list is written back under the same key, so the deletion survives the
            // next loadHistory.
            searchHistory.saveList("search_key_vehicle", getItems());
            ViewUtils.setVisibility(historyLayout, getCount() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);

        }
    }


}
