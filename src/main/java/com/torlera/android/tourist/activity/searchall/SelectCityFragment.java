/*
 * Shows a city picker backed by CityListHelper, which drives the list and the letter bar. On start
 * the fragment fetches two city lists from the server and adds either the app-wide selected city
 * or the one found by LocationHelper2, which reports back through accept. Typed text filters the
 * cities after a 300 ms pause. Tapping a city marks it selected and opens SearchProductActivity
 * with that city as an extra. The host has to be a SelectCitySearchActivity, which supplies the
 * loading view and performs the requests.
 */
package com.torlera.android.tourist.activity.searchall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ListView;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.LettterBarList.LetterBarListView;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.CityListHelper;
import com.torlera.android.common.helperlmp.LocationHelper2;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.fragment.BaseFragment;
import com.torlera.android.tourist.activity.SearchProductActivity;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_select_city)
public class SelectCityFragment extends BaseFragment implements ValueCallback<City>, ItemClickListener<City> {

    @ViewInject(R.id.list_view)
    private ListView listView;
    @ViewInject(R.id.letterView)
    private LetterBarListView letterBarView;

    private LocationHelper2 locationHelper;
    private CityListHelper cityListHelper;

    /**
     * Sent as the "flag" parameter with both city requests; reloadCities resets it to 0.
     */
    private int flag;
    private final String titleKey = "title_key";
    /**
     * Extra key under which the chosen city is passed to SearchProductActivity.
     */
    private final String resultDataKey = "result_data_key";

    private SelectCitySearchActivity activity;

    private Editable searchText;

    private void openSearchProduct(City city) {
        Intent intent = new Intent();
        intent.setClass(getContext(), SearchProductActivity.class);
        // With no city, the search screen opens without the extra.
        if (city != null)
            intent.putExtra(resultDataKey, city);
        startActivity(intent);
    }

    private void initCityList() {
        cityListHelper = new CityListHelper(getContext(), listView, letterBarView);
        cityListHelper.setCityClickListener(this);
    }

    /**
     * Both requests go out together, and their responses may arrive in either order.
     */
    private void reloadCities() {
        flag = 0;
        loadRecentCities();
        loadHotCities();
    }

    protected void loadRecentCities() {
        // The loading view covers only this request and hides when its response arrives, whatever
        // the other request is doing.
        activity.getLoadingView().show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("flag", flag);
        activity.requstGet(new TypedCallback(City.class) {
            @Override
            public void onResult(Result result, Object data) {
                activity.getLoadingView().hide();
                if (result.getS() && data != null) {
                    List<City> cities = (List) data;
                    // Results from hotCityListUrl are passed to loadMoreCities.
                    cityListHelper.loadMoreCities(cities);
                }
            }
        }, ApiUrls.hotCityListUrl(), params);
    }

    @Override
    public void onItemClick(int id, City city, View cityView) {
        switch (cityView.getId()) {
            case R.id.list_view:
                break;
            case R.id.recent_city:
                break;
        }

        // The city is marked selected in the helper before the search screen opens.
        cityListHelper.selectCity(city);
        openSearchProduct(city);
    }

    /**
     * Reads searchText when it runs, so only the latest text is filtered.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (searchText != null)
                cityListHelper.filter(searchText.toString());
        }
    };

    public void onSearchTextChanged(Editable searchText) {
        this.searchText = searchText;
        // Removing the pending run restarts the delay on each change; three characters typed 100
        // ms apart trigger one filter, 300 ms after the last.
        listView.removeCallbacks(searchRunnable);
        listView.postDelayed(searchRunnable, 300);
    }

    @Override
    public void accept(City city) {
        //定位后回调
        if (city != null && !city.equals("")) {
            // A located or stored city is added to the list; otherwise tapping the list header
            // restarts location.
            cityListHelper.addCity(city);
        } else {
            cityListHelper.setHeaderClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationHelper.startLocation();
                }
            });
        }
    }

    protected void loadHotCities() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("flag", flag);
        activity.requstGet(new TypedCallback(City.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (result.getS() && data != null) {
                    List<City> cities = (List) data;
                    // Results from cityListUrl replace the list through refreshCities.
                    cityListHelper.refreshCities(cities);
                }
            }
        }, ApiUrls.cityListUrl(), params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The location helper is created before reloadCities, because onResume and the header
        // click both use it.
        locationHelper = new LocationHelper2(getContext());
        locationHelper.setCityCallback(this);

        initCityList();
        reloadCities();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SelectCitySearchActivity) context;
    }

    @Override
    public void onDestroy() {
        locationHelper.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The app-wide selected city takes priority; without one, location starts and its result
        // returns through accept.
        if (BaseApplication.getSelectedCity() != null)
            accept(BaseApplication.getSelectedCity());
        else
            locationHelper.startLocation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location and any pending filter stop while the fragment is not visible; onResume starts
        // location again.
        locationHelper.stopLocation();
        listView.removeCallbacks(searchRunnable);
    }
}
