/*
 * Shows a summary of where the listing is. The region name is found in the bundled
 * area_house.json, and the house address and number come from the shared HouseBundle. onResume
 * shows a loading view and runs LoadAddressTask with the bundle's district id. The task searches
 * the province, city and district tree on a background thread, then calls showAddress on the main
 * thread, which hides the loading view and fills the text. The back button just finishes; the next
 * button opens AddressActivity and finishes.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.tourist.activity.HouseActivity.AddressActivity;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.District;
import com.torlera.android.tourist.model.entity.HouseBundle;
import com.torlera.android.tourist.model.entity.Province;

import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_address_info)
public class AddressInfoActivity extends BaseActivity {
    private HouseBundle houseBundle = null;

    @ViewInject(R.id.address)
    private TextView addressText;
    /**
     * Created in onCreate, recreated in onResume once used, and executed in onResume; an AsyncTask
     * instance can run only once.
     */
    private LoadAddressTask loadTask;

    private void setupTitle() {
        setTitle("房源位于");
        setTitleViewLeftButtonImage(false);
    }

    @Event(R.id.tv_back)
    private void onBack(View view) {
        finish();
    }

    @Event(R.id.tv_nextstep)
    private void onAddAddress(View view) {
        startActivity(new Intent(this, AddressActivity.class));
        finish();
    }

    private void showAddress(String areaName) {
        getLoadingView().hideLoading();
        houseBundle = HouseBundleHolder.getHouseBundle();
        // Joins region, street address and house number with full-width commas.
        addressText.setText(areaName + "，" + houseBundle.getHouseaddress() + "，" + houseBundle.getHousenumber());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTask = new LoadAddressTask(this);
        setupTitle();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the background lookup, and AsyncTask then skips onPostExecute,
        // so showAddress is not called on a destroyed screen.
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        getLoadingView().showLoading();
        if (loadTask.getStatus() != AsyncTask.Status.PENDING)
            loadTask = new LoadAddressTask(this);
        loadTask.execute(HouseBundleHolder.getHouseBundle().getDistrictId());
        super.onResume();
    }

    private static class LoadAddressTask extends AsyncTask<String, Void, String> {
        /**
         * Weak reference so a running task does not keep a finished activity in memory.
         */
        private WeakReference<AddressInfoActivity> activityRef;

        public LoadAddressTask(AddressInfoActivity activity) {
            activityRef = new WeakReference<AddressInfoActivity>(activity);
        }

        /**
         * Linear search over all three levels that returns the first district whose id matches.
         */
        protected String findAddressName(String... params) {
            String districtId = params[0];
            String jsonTxt = MiscUtils.readAssetFile(activityRef.get(), "area_house.json");
            List<Province> provinceList = JsonUtils.parseArray(jsonTxt, Province.class);
            int provinceListSize = provinceList.size();
            if (districtId != null) {
                for (int i = 0; i < provinceListSize; i++) {
                    List<City> cityList = provinceList.get(i).getChildren();
                    for (int j = 0; j < cityList.size(); j++) {
                        List<District> districtList = cityList.get(j).getChildren();
                        for (int k = 0; k < districtList.size(); k++) {
                            if (districtId.equals(districtList.get(k).getId())) {
                                StringBuilder builder = new StringBuilder(provinceList.get(i).getName());
                                // Drops a city that repeats its province's name. Province
                                // "Beijing", city "Beijing" and district "Chaoyang" give
                                // "BeijingChaoyang".
                                if (!provinceList.get(i).getName().equals(cityList.get(j).getName())) {
                                    builder.append(cityList.get(j).getName());
                                }
                                builder.append(districtList.get(k).getName());
                                return builder.toString();
                            }
                        }
                    }
                }
            }
            // Null when the id is null or not found; applyAddress then skips showAddress.
            return null;
        }

        protected void applyAddress(String address) {
            if (address != null) {
                activityRef.get().showAddress(address);
            } else {
                activityRef.get().getLoadingView().hideLoading();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return findAddressName(params);
        }

        @Override
        protected void onPostExecute(String address) {
            applyAddress(address);
        }
    }
}
