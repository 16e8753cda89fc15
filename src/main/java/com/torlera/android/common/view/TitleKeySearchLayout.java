/*
 * A title bar with a back button, title text, city label, map entry, search icon and an editable
 * search field, implementing TitleKeyBar. Text changes toggle the clear button. The IME search
 * action or Enter passes the trimmed key to the search listener, at most once per 300 ms. The
 * clear button either defers to a clear listener or empties the field. The city name is shown
 * uncut, and the map entry, search icon and city label share one click handler.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.utils.EditTextFocusUtils;
import com.torlera.android.common.utils.ViewUtils;

public class TitleKeySearchLayout extends RelativeLayout implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, TitleKeyBar {

    private TextView titleText;
    private TextView cityText;
    private EditText searchEditText;
    private View mapView;
    private View searchIcon;
    private View clearButton;
    private View backButton;

    private ValueCallback<String> searchListener;
    private ValueCallback<String> clearListener;

    public TitleKeySearchLayout(Context context) {
        super(context);
        initView();
    }

    public TitleKeySearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleKeySearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_title_search_key, this, true);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        mapView = findViewById(R.id.image_layoutmap);
        searchIcon = findViewById(R.id.image_search);
        titleText = (TextView) findViewById(R.id.text_title);
        cityText = (TextView) findViewById(R.id.text_city);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearButton = findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        // The clear button stays hidden until the field holds text.
        clearButton.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setSingleLine();
        EditTextFocusUtils.requestViewFocus(cityText);
    }

    /**
     * Time of the last accepted search action, in milliseconds; it starts at 0, so the first
     * search passes.
     */
    private long lastClickTime;

    public final boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        // The time is updated only on success. For example, actions at 1000 and 1250 ms let only
        // the first through, and the next one to pass must come after 1300 ms.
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
                // A clear listener replaces the default behaviour; without one the field is
                // emptied, and onTextChanged then hides the clear button.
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
        // Fires on the IME search action or an Enter key event; returning true consumes both.
        if((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // The throttle is checked before the listener and the key, so an empty or unheard
            // search still starts a new 300 ms window.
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
     * Replaces the default back handler, which finishes the activity.
     */
    public void setOnBackClick(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setOnClickMapCity(View.OnClickListener onClick) {
        // The same listener is set on all three views, so tapping any of them gives one action.
        mapView.setOnClickListener(onClick);
        searchIcon.setOnClickListener(onClick);
        cityText.setOnClickListener(onClick);
    }

    @Override
    public void setSearchListener(ValueCallback<String> searchListener) {
        this.searchListener = searchListener;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setTitleCity(String cityName) {
        // Unlike TitleKeyLayout, the name is shown in full with no length cut.
        cityText.setText(cityName);
    }

    @Override
    public void setTitleSearch(String key) {
        searchEditText.setText(key);
    }
}
