/*
 * A title bar with a back button, city label, map entry and a search field, implementing
 * TitleKeyBar. Typing toggles the clear button. The IME search action or Enter passes the trimmed
 * key to the search listener, at most once per 300 ms. openSearch can instead make a tap on the
 * field start SearchKeyActivity with request code 12; the host activity must then forward its
 * result to handleActivityResult, which writes the returned key into the field and runs the
 * search.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class TitleKeyLayout extends RelativeLayout implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, TitleKeyBar {

    private TextView cityText;
    private View mapView;
    /**
     * Typed as TextView, not EditText; getText still returns a CharSequence, which is all
     * getSeartKey needs.
     */
    private TextView searchEditText;
    private View clearButton;
    private View backButton;

    private ValueCallback<String> searchListener;
    private ValueCallback<String> clearListener;

    public TitleKeyLayout(Context context) {
        super(context);
        initView();
    }

    public TitleKeyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleKeyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_title_key, this, true);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        mapView = findViewById(R.id.image_layoutmap);
        cityText = (TextView) findViewById(R.id.text_city);
        searchEditText = (TextView) findViewById(R.id.et_search);
        clearButton = findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        // The clear button stays hidden until onTextChanged sees text.
        clearButton.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setSingleLine();
        EditTextFocusUtils.requestViewFocus(cityText);
    }

    /**
     * 处理子Activity回传的值
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 12 is the request code openSearch passes to SearchKeyActivity, so results from other
        // child activities are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 12) {
            // The "search_key" extra is written to the field even when it is empty, but the search
            // listener runs only for a non-empty key.
            String key = data.getStringExtra("search_key");
            setTitleSearch(key);
            if (searchListener != null && !key.equals("")) {
                searchListener.accept(key);
            }
        }
    }

    /**
     * 点击搜索框时打开搜索界面
     * @param activity
     * @param type
     */
    public void openSearch(final Activity activity, final int type) {
        // Replaces any earlier click listener on the field; each tap starts a new search activity
        // for a result, with the given type.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchKeyActivity.startForResult(activity, 12, type);
            }
        });
    }

    /**
     * Time of the last accepted search action, in milliseconds; it starts at 0, so the first call
     * passes.
     */
    private long lastClickTime;

    public final boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        // The time is updated only when a call is accepted. For example, calls at 1000 and 1200
        // ms: the second is refused since 200 is not above 300. A call at 1400 passes, since 400
        // is counted from the accepted 1000.
        if (time - lastClickTime > 300) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public String getCityName() {
        return cityText.getText().toString();
    }

    public ValueCallback<String> getClearListener() {
        return clearListener;
    }

    public ValueCallback<String> getSearchListener() {
        return searchListener;
    }

    @Override
    public String getSeartKey() {
        // The key is trimmed, so a key of only spaces counts as empty in the search checks.
        return searchEditText.getText().toString().trim();
    }

    public TextView getTitleCityTextView() {
        return cityText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                ((Activity) getContext()).finish();
                break;
            case R.id.search_clear:
                // A clear listener, if set, takes over clearing. Otherwise the field is emptied,
                // and onTextChanged then hides the clear button.
                if (clearListener != null) {
                    clearListener.accept("");
                } else {
                    searchEditText.setText("");
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either the IME search action or an Enter key event triggers a search; returning true
        // consumes both, so the editor takes no default action.
        if((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // isClickAllowed is checked first, so it records the time even when the listener is
            // missing or the key is empty.
            if (isClickAllowed() && searchListener != null && !getSeartKey().equals("")) {
                searchListener.accept(getSeartKey());
            }
            return true;
        }

        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String key = s.toString();
        if (key.length() > 0) {
            ViewUtils.setVisibilityIfChanged(clearButton, View.VISIBLE);
        } else {
            ViewUtils.setVisibilityIfChanged(clearButton, View.GONE);
        }
    }

    @Override
    public void setClearListener(ValueCallback<String> clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * Replaces this view's own back handler, so back no longer finishes the activity unless the
     * new listener does it.
     */
    public void setOnBackClick(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setOnClickMapCity(View.OnClickListener onClick) {
        mapView.setOnClickListener(onClick);
        cityText.setOnClickListener(onClick);
    }

    @Override
    public void setSearchListener(ValueCallback<String> searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void setTitleCity(String cityName) {
        // cityName must be non-null, since its length is read below.
        cityText.setSingleLine();
        // Names that StringUtils.isLetters accepts are cut after 8 characters, and all others
        // after 4, with "..." appended. For example, a 12-letter name keeps its first 8 letters
        // plus "...", while a five-character non-letter name keeps its first 4.
        if (StringUtils.isLetters(cityName)) {
            if (cityName.length() > 8) {
                cityText.setText(cityName.substring(0, 8) + "...");
            } else {
                cityText.setText(cityName);
            }
        } else {
            if (cityName.length() > 4) {
                cityText.setText(cityName.substring(0, 4) + "...");
            } else {
                cityText.setText(cityName);
            }
        }
    }

    @Override
    public void setTitleSearch(String key) {
        searchEditText.setText(key);
    }
}
