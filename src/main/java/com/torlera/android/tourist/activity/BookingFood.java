/*
 * Collects a destination city, an optional dining date and an optional keyword, then opens the
 * food results screen with them. City and date come back from picker screens through
 * onActivityResult, told apart by request codes 0 and 1, and are held in the city and dateList
 * fields until the search button reads them. Typed keywords go into a persisted history under
 * "search_key_food", which SearchHistoryAdapter lists and, once it holds maxHistory keys, ends
 * with an extra row that wipes it. onCreate must build the views before initData and
 * loadSearchHistory, since both write into those views and the history load needs the store that
 * initData creates.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.SearchHistoryStore;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.date.SearchFoodDateActivity;
import com.torlera.android.tourist.model.entity.City;

import java.util.Date;
import java.util.List;

/**
 * 预订美食主界面
 */

public class BookingFood extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView cityOrDestView, eatDateView, dateView;
    private EditText keywordEdit;
    private ImageView deleteKeywordView;
    private RelativeLayout dateLayout;
    private LinearLayout historyLayout;
    private ListView cityList;
    private Button searchButton;

    private SearchHistoryStore historyStore;
    private SearchHistoryAdapter keyAdapter;
    /**
     * Stored-key count at which the adapter adds its clear row; with 5 stored keys the list shows
     * 6 rows.
     */
    private final int maxHistory = 5;
    /**
     * Chosen destination; stays null until the launching intent or the city picker supplies one,
     * and is passed to both the picker and the results screen.
     */
    private City city = null;
    /**
     * Dates returned by the date picker; null means none chosen, so the search intent then leaves
     * out "date_list".
     */
    private List<Date> dateList;

    /**
     * Runs after initView because it writes the incoming city's name into cityOrDestView, and
     * before loadSearchHistory because that reads historyStore.
     */
    private void initData() {
        historyStore = new SearchHistoryStore(this);
        if (getIntent().hasExtra("result_data_key")) {
            city = (City) getIntent().getSerializableExtra("result_data_key");
            cityOrDestView.setText(city.getName());
            searchButton.setBackgroundResource(R.drawable.shape_login_btn);
            searchButton.setEnabled(true);
        }
    }

    private void initView() {
        setTitle("预订美食");
        setTitleLeftText("");
        setTitleViewLeftButtonDrawable(R.drawable.base_title_back_green);
        cityOrDestView = (TextView) findViewById(R.id.tv_cityordes);
        eatDateView = (TextView) findViewById(R.id.tv_eatDate);
        dateView = (TextView) findViewById(R.id.tv_date);
        dateLayout = (RelativeLayout) findViewById(R.id.rl_date);
        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        deleteKeywordView = (ImageView) findViewById(R.id.iv_del_keyword);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        cityList = (ListView) findViewById(R.id.cityList);
        searchButton = (Button) findViewById(R.id.btn_search);
        // The button starts disabled; in this class it is enabled only when the launching intent
        // supplies a city or the city picker returns a non-null City.
        searchButton.setEnabled(false);
        cityOrDestView.setHint(SpanHelper.createSizedText(14, "选择城市或目的地"));
        eatDateView.setHint(SpanHelper.createSizedText(14, "选择就餐日期"));
        keywordEdit.setHint(SpanHelper.createSizedText(14, "关键词/选填"));

        cityOrDestView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);

        keywordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the field has text; setVisibilityIfChanged is
                // called on every keystroke.
                if (s.toString().length() > 0)
                    ViewUtils.setVisibilityIfChanged(deleteKeywordView, View.VISIBLE);
                else
                    ViewUtils.setVisibilityIfChanged(deleteKeywordView, View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        deleteKeywordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Setting empty text fires onTextChanged above with length 0, which hides this
                // icon again.
                keywordEdit.setText("");

            }
        });

        keyAdapter = new SearchHistoryAdapter(this);
        cityList.setAdapter(keyAdapter);
        cityList.setOnItemClickListener(this);
    }

    /**
     * Clears the adapter before adding the stored keys so a repeated call cannot duplicate rows,
     * then hides the history block when nothing is stored.
     */
    public void loadSearchHistory() {
        List<String> keys = historyStore.getList("search_key_food", String.class);
        if (keyAdapter.getCount() > 0)
            keyAdapter.clear();
        keyAdapter.addAll(keys);
        ViewUtils.setVisibilityIfChanged(historyLayout, keyAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public void saveSearchKey(String keys) {
        // Hands the adapter's own item list and the new key to the store; the list is then redrawn
        // from that same list, and the block's visibility follows the new count.
        historyStore.saveAndMoveToFront(keyAdapter.getItems(), "search_key_food", keys);
        keyAdapter.notifyDataSetChanged();
        ViewUtils.setVisibilityIfChanged(historyLayout, keyAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, such as a cancelled picker, leaves the current city and
        // dates untouched.
        if (resultCode == RESULT_OK) {
            // Code 0 is the city picker started from onClick; a null City changes nothing and
            // keeps the button in its current state.
            if (requestCode == 0) {
                city = (City) data.getSerializableExtra("result_data_key");
                if (city != null) {
                    cityOrDestView.setText(city.getName());
                    searchButton.setBackgroundResource(R.drawable.shape_login_btn);
                    searchButton.setEnabled(true);
                }
            } else if (requestCode == 1) {
                // Code 1 is the date picker, whose list arrives under "return_data_key" rather
                // than the city's "result_data_key".
                dateList = (List<Date>) data.getSerializableExtra("return_data_key");
                if (dateList == null || dateList.size() == 0) {
                    // An empty list is stored as null so the search step needs only one check, and
                    // both date labels are cleared.
                    dateList = null;
                    eatDateView.setText("");
                    dateView.setVisibility(View.GONE);
                } else {
                    // Only the first date is shown, as two-digit month and day; the second label
                    // reads "今天" when that date is the current day, otherwise the weekday name
                    // from pattern "EEE".
                    eatDateView.setText(TimeUtils.formatDate(dateList.get(0), "MM月dd日"));
                    dateView.setText(TimeUtils.isSameDay(dateList.get(0), new Date()) ? "今天" : TimeUtils.formatDate(dateList.get(0), "EEE"));
                    dateView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cityordes:
                // Passes the current city, possibly null, to the picker with product type
                // "kitchen"; its answer returns with request code 0.
                startActivityForResult(new Intent(this, SelectCityActivity.class).putExtra("product_type", "kitchen").putExtra("data_return_key", "").putExtra("city", city), 0);
                break;
            case R.id.btn_search:
                // Only a non-blank trimmed keyword is saved to history; a blank field still runs
                // the search.
                if (keywordEdit.getText().toString().trim().length() != 0) {
                    saveSearchKey(keywordEdit.getText().toString().trim());
                }
                // The results screen always gets the city, and gets the keyword and the dates (as
                // JSON) only when each is present.
                Intent intent = new Intent(this, FoodDisplayActivity.class);
                intent.putExtra("result_data_key", city);
                if (!keywordEdit.getText().toString().trim().equals("")) {
                    intent.putExtra("searchKey", keywordEdit.getText().toString().trim());
                }
                if (dateList != null) {
                    intent.putExtra("date_list", JsonUtils.toJson(dateList));
                }
                startActivity(intent);
                break;
            case R.id.rl_date:
                // The picked dates return with request code 1.
                startActivityForResult(new Intent(this, SearchFoodDateActivity.class), 1);
                break;
        }


    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_food);
        initView();
        initData();
        loadSearchHistory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getCount here is the adapter's override: with 5 stored keys it is 6, so position 5 is
        // the clear row, which deletes the stored history and empties the list; any other row
        // copies its key into the field.
        if (keyAdapter.getCount() >= maxHistory && position == keyAdapter.getCount() - 1) {
            historyStore.removeKey("search_key_food");
            keyAdapter.clear();
            ViewUtils.setVisibilityIfChanged(historyLayout, keyAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        } else {
            keywordEdit.setText(keyAdapter.getKeyAt(position));
            // Puts the cursor after the inserted key.
            keywordEdit.setSelection(keywordEdit.getText().toString().length());
        }
    }

    /**
     * Lists stored keys and, once at least maxHistory are held, reports one more row than it
     * stores and renders that last row as the clear option.
     */
    private class SearchHistoryAdapter extends BaseListAdapter<String> implements View.OnClickListener {
        public SearchHistoryAdapter(Context context) {
            super(context, R.layout.item_key_list);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, String key) {
            TextView textView = (TextView) holder.findView(R.id.textview);
            TextView clearTextView = (TextView) holder.findView(R.id.clear);
            View closeView = holder.findView(R.id.close_btn);
            // Tags the close button with this row's position and routes its clicks to onClick
            // below, which reads the tag back.
            ViewUtils.bindClick(closeView, position, this);
            // super.getCount() is the stored key count while getCount() includes the extra row, so
            // with 5 keys only position 5 takes this branch and shows the clear text alone.
            if (super.getCount() >= maxHistory && position == getCount() - 1) {
                ViewUtils.setVisibilityIfChanged(clearTextView, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(textView, View.GONE);
                ViewUtils.setVisibilityIfChanged(closeView, View.GONE);
            } else {
                textView.setText(key);
                ViewUtils.setVisibilityIfChanged(clearTextView, View.GONE);
                ViewUtils.setVisibilityIfChanged(textView, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(closeView, View.VISIBLE);
            }
        }

        /**
         * For the extra row, at position equal to the stored count, returns an empty string
         * instead of reading past the stored list; every other position maps straight to its
         * stored key.
         */
        public String getKeyAt(int position) {
            if (super.getCount() < maxHistory)
                return super.getItem(position);
            else if (position == super.getCount())
                return "";
            return super.getItem(position);
        }

        // a full history gets one extra row at the end for clearing it
        @Override
        public int getCount() {
            // Below maxHistory the row count equals the stored count: 3 keys give 3 rows, while 5
            // keys give 6.
            if (super.getCount() < maxHistory)
                return super.getCount();
            else if (super.getCount() == 0)
                return 0;
            return super.getCount() + 1;
        }

        @Override
        public String getItem(int position) {
            // Routed through getKeyAt so a lookup of the extra row yields "" rather than an
            // out-of-range item.
            return getKeyAt(position);

        }

        @Override
        public void onClick(View v) {
            // Removes the key at the position tagged by bindClick, then persists the remaining
            // list under "search_key_food".
            removeAt((Integer) v.getTag());
            historyStore.saveList("search_key_food", getItems());
            ViewUtils.setVisibilityIfChanged(historyLayout, getCount() > 0 ? View.VISIBLE : View.GONE);
        }

    }


}
