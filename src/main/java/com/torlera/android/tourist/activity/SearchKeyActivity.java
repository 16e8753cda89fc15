/*
 * Search screen for one product category chosen by the "type" extra. Typing triggers a debounced
 * request whose results fill a list, while a per-category history list offers earlier keywords.
 * configureType must run before initViews, because the result adapter is built from the "i"
 * parameter it sets, and refreshHistory needs both the store and the history adapter. Confirming a
 * keyword saves it to history and either returns it to the caller or, for type 6, opens
 * SearchTypeSceneryActivity; tapping a result row opens that item's page and finishes.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.EditTextFocusUtils;
import com.torlera.android.common.utils.SearchHistoryStore;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.searchall.SearchKeywordAdapter;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

public class SearchKeyActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    /**
     * 商品搜索列表
     */
    private ListView resultList;
    private EditText searchInput;
    private TextView cancelButton;
    private View clearButton;
    private SearchKeywordAdapter searchAdapter;
    private SearchHistoryStore historyStore;
    private HistoryAdapter historyAdapter;
    /**
     * One query map shared by every search; configureType sets its fixed keys and requestResults
     * overwrites "title" each time.
     */
    private HashMap<String, Object> requestParams;
    /**
     * Storage key for this category's history list, chosen in configureType.
     */
    private String historyKey;
    private int searchType; //搜索类型
    /**
     * Class the TypedCallback parses results into: SightVo for types 5 and 6, ProductVo otherwise.
     */
    private Class resultClass;
    /**
     * Reads the keyword from the adapter when it runs, so the request uses the latest text passed
     * to scheduleSearch.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            requestResults(searchAdapter.getKeyword());
        }
    };

    /**
     * Both starters pass only "type"; unless the type is 6, the caller receives RESULT_OK with the
     * keyword under "search_key".
     */
    public static void startForResult(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, SearchKeyActivity.class)
                .putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode, int type) {
        Intent intent = new Intent(fragment.getContext(), SearchKeyActivity.class)
                .putExtra("type", type);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        findViewById(R.id.break_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyAdapter = new HistoryAdapter(this);
        // The adapter needs the "i" value that configureType set for the chosen type.
        searchAdapter = new SearchKeywordAdapter(this, (Integer) requestParams.get("i"));
        findViewById(R.id.linearlayout_left).setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel_search);
        cancelButton.setOnClickListener(this);
        clearButton = findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_search);
        ListView keyList = (ListView) findViewById(R.id.keyListView);
        keyList.setAdapter(historyAdapter);
        keyList.setOnItemClickListener(this);
        resultList = (ListView) findViewById(R.id.searchListView);
        resultList.setAdapter(searchAdapter);
        resultList.setOnItemClickListener(this);
        // Hidden until text is typed; onTextChanged toggles it.
        resultList.setVisibility(View.GONE);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setSingleLine();
    }

    private void configureType(int type) {
        historyStore = new SearchHistoryStore(this);
        requestParams = new HashMap<>();
        requestParams.put("k", BaseApplication.getChannel());
        requestParams.put("l", 100);
        requestParams.put("p", 1);
        // Type to "i": 1 gives 2, 5 and 6 give 1, 2 and 3 give 3, 4 gives 4. Any other type leaves
        // historyKey, resultClass and "i" unset.
        switch (type) {
            case 1: //住宿
                historyKey = historyStore.SEARCH_KEY_HOUSE;
                resultClass = ProductVo.class;
                requestParams.put("i", 2);
                break;
            case 5:
            case 6: //景点
                historyKey = historyStore.SEARCH_KEY_SCENERY;
                resultClass = SightVo.class;
                requestParams.put("i", 1);
                break;
            case 2:
            case 3: //美食
                historyKey = historyStore.SEARCH_KEY_FOOD;
                resultClass = ProductVo.class;
                requestParams.put("i", 3);
                break;
            case 4: //车
                historyKey = historyStore.SEARCH_KEY_VEHICLE;
                resultClass = ProductVo.class;
                requestParams.put("i", 4);
                break;
        }
    }

    /**
     * 搜索结果加入延时搜索
     */
    private void scheduleSearch(String keyword) {
        searchAdapter.setKeyword(keyword);
        // Cancelling the pending runnable before reposting means only the last keystroke within
        // 800 ms sends a request; typing "abc" quickly sends a single search for "abc".
        resultList.removeCallbacks(searchRunnable);
        resultList.postDelayed(searchRunnable, 800);
    }

    private void requestResults(String keyword) {
        getLoadingView().show();
        requestParams.put("title", keyword);
        requstGet(new TypedCallback(resultClass) {
            @Override
            public void onResult(Result result, Object mdata) {
                getLoadingView().dismiss();
                // Results replace the list when the reply reports success and carries data.
                if (result.getS() && mdata != null) {
                    List list = (List) mdata;
                    searchAdapter.getItems().clear();
                    searchAdapter.addAll(list);
                }
            }
        }, ApiUrls.totalSearchUrl(), requestParams);
    }

    /**
     * 搜索历史
     */
    public void refreshHistory() {
        List<String> historyKeys = historyStore.getList(historyKey, String.class);
        // Cleared first so a repeat call does not duplicate entries.
        if (historyAdapter.getCount() > 0)
            historyAdapter.clear();
        historyAdapter.addAll(historyKeys);
    }

    /**
     * 打开搜索结果
     */
    public void openResult(int position) {
        // Row 0 of the result list is the typed keyword itself, so adapter items sit one lower;
        // tapping row 3 opens item 2.
        Object item = searchAdapter.getItems().get(position - 1);
        // Each cast must match resultClass from configureType: SightVo for 5 and 6, ProductVo for
        // the rest.
        switch (searchType) {
            case 1:// 住宿
                ProductNavigator.openHouseOrder(this, ((ProductVo) item).getProduct().getId());
                break;
            case 2:
            case 3://美食
                ProductNavigator.openFoodOrder(this, ((ProductVo) item).getProduct().getId());
                break;
            case 4:// 车
                ProductNavigator.openVehicleOrder(this, ((ProductVo) item).getProduct().getId());
                break;
            case 5: // 景点
            case 6:
                SightVo sightVo = (SightVo) item;
                City city = new City();
                city.setId(sightVo.getShiId());
                city.setName(sightVo.getCityName());
                ProductNavigator.openSceneryDetail(this, sightVo.getId(), sightVo.getUserId(), city);
                break;
        }
        // Every branch, and any unlisted type, finishes the screen after navigating.
        finish();
    }

    /**
     * 保存历史搜索
     */
    public void saveHistory(String item) {
        // The keyword is moved to the front of the stored list for this category, then the history
        // list is redrawn.
        historyStore.saveAndMoveToFront(historyAdapter.getItems(), historyKey, item);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field schedules nothing; old results stay in the adapter, but onTextChanged
        // hides the list.
        if (s.toString().length() > 0) {
            scheduleSearch(s.toString());
        }
    }

    /**
     * 打开搜索结果页面
     */
    public void returnKeyword(String item) {
        // Type 6 opens the scenery result page and leaves this screen open; every other type
        // returns the keyword and finishes.
        if (searchType == 6) {
            SearchTypeSceneryActivity.start(this, item, 1);
        } else {
            Intent intent = new Intent();
            intent.putExtra("search_key", item);
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                searchInput.setText("");
                break;
            case R.id.cancel_search:
                // The label sets the button's mode: "取消" appears when the field is empty and
                // closes the screen, "搜索" submits the text.
                if (cancelButton.getText().equals("取消")) {
                    finish();
                } else {
                    String keyword = searchInput.getText().toString();
                    // Empty text is ignored, so no blank entry reaches history.
                    if (!keyword.equals("")) {
                        saveHistory(keyword);
                        returnKeyword(keyword);
                    }
                }
                break;
            case R.id.linearlayout_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_title_search_key);
        searchType = getIntent().getIntExtra("type", -1);
        // Without a type no views or listeners are set up; only a toast appears.
        if (searchType == -1) {
            ToastUtil.show("页面参数不完整");
        } else {
            configureType(searchType);
            initViews();
            refreshHistory();
        }
    }

    @Override
    protected void onDestroy() {
        if (resultList != null) {
            // Drops a pending debounced search so it cannot send a request after the screen is
            // gone; resultList is null when onCreate stopped at a missing type.
            resultList.removeCallbacks(searchRunnable);
        }
        searchRunnable = null;
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires on the keyboard's search action or a hardware Enter; both are consumed even when
        // the text is empty.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String keyword = searchInput.getText().toString();
            if (!keyword.equals("") && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                saveHistory(keyword);
                returnKeyword(keyword);
            }
            return true;
        }
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.keyListView:
                // The extra last row added by HistoryAdapter.getCount is the clear-all row.
                if (position == historyAdapter.getCount() - 1) { // 清空
                    historyStore.removeKey(historyKey);
                    historyAdapter.clear();
                } else {
                    returnKeyword(historyAdapter.getHistoryItem(position));
                }
                break;
            case R.id.searchListView:
                String etContent = searchInput.getText().toString();
                // Position 0 is the keyword row, so it returns the typed text just as the search
                // button does.
                if (position == 0) {
                    saveHistory(etContent);
                    returnKeyword(etContent);
                } else {
                    // History records the typed keyword, not the title of the opened item.
                    saveHistory(etContent);
                    openResult(position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        EditTextFocusUtils.hideKeyboard(searchInput);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Shows the keyboard again on every return to the screen, including after a result page
        // closes.
        EditTextFocusUtils.showKeyboard(searchInput);
        super.onResume();
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any text switches the button to search mode and shows the clear button and results;
        // empty text reverses all three.
        if (s.length() > 0) {
            cancelButton.setText("搜索");
            ViewUtils.setVisibilityIfChanged(clearButton, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(resultList, View.VISIBLE);
        } else {
            cancelButton.setText("取消");
            ViewUtils.setVisibilityIfChanged(clearButton, View.GONE);
            ViewUtils.setVisibilityIfChanged(resultList, View.GONE);
        }
    }

    /**
     * Adds one trailing clear row to a non-empty history, so position getCount() - 1 is that row
     * and never a keyword.
     */
    private class HistoryAdapter extends BaseListAdapter implements View.OnClickListener {

        public HistoryAdapter(Context context) {
            super(context, R.layout.item_key_list);
        }

        @Override
        protected void bindView(int position, ViewHolder viewHolder, Object item) {
            bindHistoryItem(position, viewHolder, (String) item);
        }

        protected void bindHistoryItem(int position, ViewHolder viewHolder, String item) {
            TextView textView = (TextView) viewHolder.findView(R.id.textview);
            TextView clear = (TextView) viewHolder.findView(R.id.clear);
            View close = viewHolder.findView(R.id.close_btn);
            // Tags the close view with this row's position so onClick knows which entry to delete.
            ViewUtils.bindClick(close, position, this);
            if (position == (getCount() - 1)) {
                ViewUtils.setVisibilityIfChanged(clear, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(textView, View.GONE);
                ViewUtils.setVisibilityIfChanged(close, View.GONE);
            } else {
                textView.setText(item);
                ViewUtils.setVisibilityIfChanged(clear, View.GONE);
                ViewUtils.setVisibilityIfChanged(textView, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(close, View.VISIBLE);
            }
        }

        public String getHistoryItem(int position) {
            // The clear row maps to "" instead of reading past the end of the stored list.
            return position == (getCount() - 1) ? "" : (String) super.getItem(position);
        }

        @Override
        public int getCount() {
            // Three stored keywords give a count of 4; an empty history gives 0, so no clear row
            // shows.
            return super.getCount() == 0 ? 0 : super.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return getHistoryItem(position);
        }

        @Override
        public void onClick(View v) {
            // Removes the tapped keyword and writes the remaining list back under historyKey, so
            // the deletion persists.
            removeAt((Integer) v.getTag());
            historyStore.saveList(historyKey, getItems());
        }
    }
}
