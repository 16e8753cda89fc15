/*
 * Contract for a title bar with a search box and a city label. The setters take the search text,
 * the city and the back, map-city, search and clear callbacks. The getters read back the
 * callbacks, city name and search key, or expose the city TextView.
 */
package com.torlera.android.common.view;

import android.view.View;
import android.widget.TextView;

import com.torlera.android.common.interactor.DataCallbackListener;

/**
 * @ClassName: TitleKeyListener
 * @Description: table页面的搜索框
 */
public interface TitleKeyListener {
    void setTitleSearch(String titleSearch);

    void setTitleCity(String titleCity);

    void setOnBackClick(View.OnClickListener onBackClick);

    void setSearchListener(DataCallbackListener<String> searchListener);

    /**
     * Clear callback, kept separately from the search callback and read back through
     * getClearListener.
     */
    void setClearListener(DataCallbackListener<String> clearListener);

    void setOnClickMapCity(View.OnClickListener onClickMapCity);

    DataCallbackListener<String> getSearchListener();

    DataCallbackListener<String> getClearListener();

    String getCityName();

    String getSeartKey();

    TextView getTitleCityTextView();
}
