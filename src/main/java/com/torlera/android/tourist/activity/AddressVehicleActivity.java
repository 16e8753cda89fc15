/*
 * Picks a service address for the vehicle entity in VehicleHolder and returns it to the caller as
 * an activity result. onResume restores earlier input. Saved coordinates move the map there and
 * set restoringStreet, so the next showAddress uses the saved carStreet. Otherwise the first saved
 * district id is looked up in area_house.json by LoadVehicleAddressTask, and setSelectedAddress
 * fills the region text and records the service city. City picks go into the vehicle entity. The
 * next button refuses a picked city that differs from the service city.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.R;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.VehicleHolder;
import com.torlera.android.tourist.activity.cateActicity.BaseAddressActivity;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.District;
import com.torlera.android.tourist.model.entity.Province;
import com.torlera.android.tourist.model.entity.release.VehicleEntity;

import java.lang.ref.WeakReference;
import java.util.List;

public class AddressVehicleActivity extends BaseAddressActivity implements View.OnClickListener {
    private EditText provinceEdit;
    private EditText addressEdit;
    private TextView markText;
    private double lng, lat;
    /**
     * serviceCity comes only from the restored district lookup and selectedCity only from the
     * picker; the next button compares them.
     */
    private String districtId,serviceCity,selectedCity;
    private LoadVehicleAddressTask loadTask;
    private MapView mapView;
    private VehicleEntity vehicle;
    /**
     * One-shot flag: set in onResume and cleared by the first showAddress that follows.
     */
    private boolean restoringStreet;


    private void setSelectedAddress(String address,String city) {
        provinceEdit.setText(address);
        geocodeAddress(address);
        // Only a restored district sets serviceCity, so with no saved district ids there is no
        // city limit on the next button.
        serviceCity=city;
        searchDistrict(city,city);
    }

    private void initViews() {
        setTitle("地址详情");
        setTitleLeftText("取消");
        setTitleRightText("下一步");
        getTitleRightTextView().setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.mapview);
        provinceEdit = (EditText) findViewById(R.id.provinceedittext);
        addressEdit = (EditText) findViewById(R.id.addressdetailedittext);
        markText = (TextView) findViewById(R.id.mark_text);

        provinceEdit.setOnClickListener(this);
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    protected void setupContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_vehicle_address);
        // Created here and again in onResume before each run; an AsyncTask instance can run only once.
        loadTask = new LoadVehicleAddressTask(this);
        vehicle= VehicleHolder.getVehicleEntity();
        initViews();

    }

    @Override
    public void onLatLngSelected(LatLng latLng) {
        lng = latLng.longitude;
        lat = latLng.latitude;
        markText.setText("");
        addressEdit.setText("");
    }

    @Override
    protected void onCityIdSelected(String cityId) {
        vehicle.setCityId(cityId);
    }

    @Override
    public void showAddress(String markTextShow, String addressName) {
        markText.setText(markTextShow);
        // The saved street is used only for the first result after restoring, and only when
        // non-null; later results show the geocoded name.
        if (restoringStreet) {
            restoringStreet = false;
            String streetAddress = vehicle.getCarStreet();
            addressEdit.setText(streetAddress != null ? streetAddress : addressName);
        } else {
            addressEdit.setText(addressName);
        }
    }

    @Override
    public void clearAddress() {
        provinceEdit.setText("");
        lng = 0;
        lat = 0;
        districtId = null;
    }

    @Override
    public void onDistrictSelected(String province, String city, String area, String adcode) {
        selectedCity=city;
        provinceEdit.setText(province + "-" + city + "-" + area);
        districtId = adcode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the region field does nothing on this screen; it never opens a picker.
            case R.id.provinceedittext:
                break;
            default:
                if (provinceEdit.getText().toString().trim().equals("") || addressEdit.getText().toString().trim().equals("")) {
                    ToastUtil.show("请填写地址信息！");
                } else if (selectedCity!=null&&serviceCity!=null&&!selectedCity.equals(serviceCity)){
                    showToast("不能超出服务区城市");
                }else {
                    StringBuilder builder = new StringBuilder();
                    // Same removal of repeated parts as the other address screens. Region text
                    // from setSelectedAddress also uses "-", so the same dedupe applies to it.
                    for (String areaName : provinceEdit.getText().toString().trim().split("-")) {
                        if (!builder.toString().equals(areaName))
                            builder.append(areaName);
                    }
                    String address = builder.append(addressEdit.getText().toString().trim()).toString();
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    intent.putExtra("lng", lng);
                    intent.putExtra("lat", lat);
                    intent.putExtra("districtId", districtId);

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Saved coordinates are tested before district ids, so they win when both are present;
        // they are strings parsed with Double.parseDouble.
        if (vehicle.getLat() != null && vehicle.getLng() != null) {
            //street detail stored
            restoringStreet = true;
            // Called in both restore branches before the map is moved or the lookup starts.
            releaseLocationTracker();
            LatLng po = new LatLng(Double.parseDouble(vehicle.getLat()), Double.parseDouble(vehicle.getLng()));
            updateLocation(po);
        } else if (vehicle.getDistrictIds() != null) {
            releaseLocationTracker();
            // Only the first of the comma-separated ids is used, e.g. "12,34" gives "12".
            districtId = vehicle.getDistrictIds().split(",")[0];
            if (loadTask.getStatus() != AsyncTask.Status.PENDING) {
                loadTask = new LoadVehicleAddressTask(this);
            }
            loadTask.execute(districtId);
        }
        super.onResume();
    }

    private static class LoadVehicleAddressTask extends AsyncTask<String, Void, String[]> {
        private WeakReference<AddressVehicleActivity> activityRef;

        public LoadVehicleAddressTask(AddressVehicleActivity activity) {
            activityRef = new WeakReference<AddressVehicleActivity>(activity);
        }
        @Override
        protected String[] doInBackground(String... str) {
            return findAddressNames(str);
        }

        @Override
        protected void onPostExecute(String[] address) {
            applyAddress(address);
        }
        protected String[] findAddressNames(String... params) {
            // Slot 0 holds the display region joined with "-", and slot 1 holds the city name that
            // setSelectedAddress uses as the service city.
            String[] result = new String[2];
            String districtId=params[0];
            String jsonTxt= MiscUtils.readAssetFile(activityRef.get(),"area_house.json");
            List<Province> provinceList=JsonUtils.parseArray(jsonTxt,Province.class);
            int provinceListSize=provinceList.size();
            if (districtId!=null){
                for (int i=0;i<provinceListSize;i++){
                    List<City> cityList=provinceList.get(i).getChildren();
                    for (int j=0;j<cityList.size();j++){
                        List<District> districtList=cityList.get(j).getChildren();
                        for (int k=0;k<districtList.size();k++){
                            if (districtId.equals(districtList.get(k).getId())){
                                StringBuilder builder=new StringBuilder(provinceList.get(i).getName());
                                // Leaves out a city that repeats its province. That gives
                                // "Shanghai-Huangpu" rather than "Shanghai-Shanghai-Huangpu", and
                                // "Zhejiang-Hangzhou-Xihu" when the names differ.
                                if (!provinceList.get(i).getName().equals(cityList.get(j).getName())) {
                                    builder.append("-").append(cityList.get(j).getName());
                                }
                                builder.append("-").append(districtList.get(k).getName());
                                result[0]=builder.toString();
                                result[1]=cityList.get(j).getName();
                                return result;
                            }
                        }

                    }
                }
            }
            return null;
        }

        protected void applyAddress(String[] address) {
            // A null result (null id or no match) skips setSelectedAddress, leaving the region
            // text as it was.
            AddressVehicleActivity activity = activityRef.get();
            if (address != null && activity != null) {
                activity.setSelectedAddress(address[0],address[1]);
            }
        }
    }
}
