/*
 * Title bar for the search screen: a map button and city label, a single-line search field, and a
 * clear button that shows only while the field has text. Pressing search or enter in the field
 * sends the trimmed text to the search listener, at most once every 300 ms. After startSearch,
 * tapping the field instead opens SearchKeyActivity with request code 12. handleResult then puts
 * the returned key in the field and forwards it. The host must pass activity results to
 * onActivityResult for that second path to work.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.utils.EditTextFocusUtils;
import com.torlera.android.common.utils.StringUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.SearchKeyActivity;

public class TitleKeyTabLayout extends RelativeLayout implements TitleKeyBar, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    private View mapButton;
    private TextView cityText;
    private TextView searchText;
    private View clearButton;

    private ValueCallback<String> searchListener;
    private ValueCallback<String> clearListener;

    public TitleKeyTabLayout(Context context) {
        super(context);
        initView();
    }

    public TitleKeyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleKeyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this layout with attachToRoot true, so the views found below are children
        // of this RelativeLayout. All three constructors run this.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_title_key, this, true);
        mapButton = findViewById(R.id.image_layoutmap);
        cityText = (TextView) findViewById(R.id.text_city);
        searchText = (TextView) findViewById(R.id.et_search);
        clearButton = findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        // Hidden at start; onTextChanged shows it once the field holds any text.
        clearButton.setVisibility(View.GONE);
        searchText.addTextChangedListener(this);
        searchText.setOnEditorActionListener(this);
        searchText.setSingleLine();
        // 让城市名获得焦点
        EditTextFocusUtils.requestViewFocus(cityText);

    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 12 matches the request code that startSearch launches with.
                case 12:
                    String key = data.getStringExtra("search_key");
                    setTitleSearch(key);
                    // An empty key still replaces the field's text but is not sent to the
                    // listener.
                    if (searchListener != null && !key.equals("")) {
                        searchListener.accept(key);
                    }
                    break;
            }
        }
    }

    /**
     * Each call replaces the field's click listener, so the latest fragment and searchType are the
     * ones used.
     */
    public void startSearch(final Fragment fragment, final int searchType) {
        searchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchKeyActivity.startForResult(fragment, 12, searchType);
            }
        });
    }

    public void initSearch(Fragment fragment, int searchType) {
        startSearch(fragment, searchType);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleResult(requestCode, resultCode, data);
    }

    private long lastClickTime;

    /**
     * Returns true and records the time only when more than 300 ms have passed since the last
     * accepted call. lastClickTime starts at 0, so the first call passes. Example: after a call
     * accepted at 1000, calls at 1200 and 1300 return false and one at 1301 returns true.
     */
    public final boolean shouldHandleClick() {
        if (System.currentTimeMillis() - lastClickTime > 300) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                if (clearListener != null) {
                    // With a clear listener set, the field is not emptied here; the listener
                    // receives "" and decides what to clear.
                    clearListener.accept("");
                } else {
                    searchText.setText("");
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME search action and a hardware enter key both count. event can be null for IME
        // actions, so it is checked first.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // A single enter press can reach this method for both key down and key up, and the
            // throttle lets only the first start a search.
            if (shouldHandleClick()) {
                if (searchListener != null && !getSeartKey().equals(""))
                    searchListener.accept(getSeartKey());
            }
            // Returns true even when throttled or when the key is empty, so the action is treated
            // as handled.
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checks the untrimmed length, so a field holding only spaces still shows the clear button
        // while getSeartKey returns "".
        if (s.toString().length() > 0) {
            ViewUtils.setVisibilityIfChanged(clearButton, View.VISIBLE);
        } else {
            ViewUtils.setVisibilityIfChanged(clearButton, View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setClearListener(ValueCallback<String> clearListener) {
        this.clearListener = clearListener;
    }

    public ValueCallback<String> getClearListener() {
        return clearListener;
    }

    public ValueCallback<String> getSearchListener() {
        return searchListener;
    }

    @Override
    public void setSearchListener(ValueCallback<String> searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void setOnClickMapCity(OnClickListener listener) {
        mapButton.setOnClickListener(listener);
        cityText.setOnClickListener(listener);
    }

    @Override
    public void setTitleCity(String city) {
        cityText.setSingleLine();
        // Names for which isLetters is true are cut at 8 characters and others at 4, with "..."
        // added. For example, "Barcelona" (9 letters) shows "Barcelon...", and a five-character
        // Chinese name shows its first four characters plus "...".
        if (StringUtils.isLetters(city)) {
            //判断城市名称是英文
            if (city.length() > 8) {
                //避免名字太长
                String name_t = city.substring(0, 8);
                cityText.setText(name_t + "...");
            } else {
                cityText.setText(city);
            }
        } else {
            if (city.length() > 4) {
                String name_t = city.substring(0, 4);
                cityText.setText(name_t + "...");
            } else {
                cityText.setText(city);
            }
        }
    }

    public String getCityName() {
        return cityText.getText().toString();
    }

    @Override
    public String getSeartKey() {
        // Trimmed, so a field of spaces reads as "" and the editor action does not search it.
        return searchText.getText().toString().trim();
    }

    @Override
    public void setTitleSearch(String searchkey) {
        searchText.setText(searchkey);
    }

    public TextView getTitleCityTextView() {
        return cityText;
    }

    public void setOnBackClick(OnClickListener listener) {
    }
}
