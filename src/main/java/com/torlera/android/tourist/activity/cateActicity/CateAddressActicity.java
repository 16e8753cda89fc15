/*
 * Provides the kitchen address screen on top of the base map picker. setupContent lays out the map
 * and the text fields. Every chosen coordinate, district id and city id is written into the shared
 * CateBundle from BundleCache. The title's right button checks the three text fields and stores
 * the address text and house number before finishing. When the intent carries non-zero lat and lng
 * strings, that point is used instead of the device location.
 */
package com.torlera.android.tourist.activity.cateActicity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.R;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.cateEntity.CateBundle;

public class CateAddressActicity extends BaseAddressActivity implements View.OnClickListener {
    private MapView mapView;
    private EditText provinceEdit;//省市区
    private EditText addressDetailEdit;
    private EditText houseNumEdit;//门牌号
    private TextView markText;
    private CateBundle cateBundle;

    /**
     * Separate from the base class's private initMap. It binds titles and views, and must run
     * inside setupContent so that getMapView returns the map view before the base initMap reads
     * it.
     */
    private void initMap() {
        setTitle("地址详情");
        setTitleRightText("完成");
        mapView = (MapView) findViewById(R.id.mapview);
        provinceEdit = (EditText) findViewById(R.id.provinceedittext);
        addressDetailEdit = (EditText) findViewById(R.id.addressdetailedittext);
        houseNumEdit = (EditText) findViewById(R.id.housenumedittext);
        markText = (TextView) findViewById(R.id.mark_text);

        provinceEdit.setOnClickListener(this);
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    protected void setupContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_cateaddress);
        initMap();
        cateBundle = BundleCache.getCateBundle();
    }

    @Override
    public void onLatLngSelected(LatLng geoPoint) {
        if (geoPoint != null) {
            // Fetches the bundle from BundleCache again rather than using the field, so the write
            // lands on the cached instance.
            cateBundle = BundleCache.getCateBundle();
            cateBundle.setLng(geoPoint.longitude + "");
            cateBundle.setLat(geoPoint.latitude + "");

            // Clears the shown address, because the reverse geocode result for the new point
            // arrives later through showAddress.
            markText.setText("");
            addressDetailEdit.setText("");
        }
    }

    @Override
    protected void onCityIdSelected(String cityId) {
        cateBundle.setCityId(cityId);
    }

    @Override
    public void showAddress(String standardAddress, String streetNumber) {
        markText.setText(standardAddress);
        addressDetailEdit.setText(streetNumber);
    }

    @Override
    public void clearAddress() {
        // Clears the picker text, coordinates and district id; the city id and the other text
        // fields are left as they are.
        provinceEdit.setText("");
        cateBundle.setLng(null);
        cateBundle.setLat(null);
        cateBundle.setDistrictId(null);
    }

    @Override
    public void onDistrictSelected(String province, String city, String district, String mapzoom) {
        provinceEdit.setText(province + "-" + city + "-" + district);
        // mapzoom holds the district id when it comes from the area lookup, or the picker's fourth
        // value when chosen in the dialog.
        cateBundle.setDistrictId(mapzoom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.provinceedittext://省市区
                attachPickerToTitleBar();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume so that releaseLocationTracker drops the tracker before the
        // base onResume would start it. If either coordinate is missing or 0, the device location
        // is used instead.
        String latStr = getIntent().getStringExtra(IntentExtras.extraLat);
        String lngStr = getIntent().getStringExtra(IntentExtras.extraLng);
        if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {
            double lat = Double.parseDouble(latStr);
            double lng = Double.parseDouble(lngStr);
            if (lat != 0 && lng != 0) {
                releaseLocationTracker();
                updateLocation(new LatLng(lat, lng));
            }
        }
        super.onResume();
    }

    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();
        // Checks the house number, then the detail address, then the province field; the first
        // empty one shows a toast and stops. Coordinates and ids were already stored during
        // selection, so only the two text values are written here.
        if (houseNumEdit.getText().toString().trim().equals("")) {
            ToastUtil.show("请填写门牌号");
            return;
        }
        if (addressDetailEdit.getText().toString().trim().equals("")) {
            ToastUtil.show("请填写私厨地址");
            return;
        }
        if (provinceEdit.getText().toString().trim().equals("")) {
            ToastUtil.show("请选择省市区");
            return;
        }
        cateBundle = BundleCache.getCateBundle();
        cateBundle.setKitchenAddress(addressDetailEdit.getText().toString().trim());
        cateBundle.setKitchenAddressNumber(houseNumEdit.getText().toString().trim());
        finish();
    }
}
