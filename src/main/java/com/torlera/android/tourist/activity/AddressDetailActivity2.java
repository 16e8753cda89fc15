/*
 * Variant of the address screen that keeps coordinates and the district code in its own fields,
 * not in a shared bundle. It hands them back to the caller as an activity result. The base-class
 * callbacks update these fields and the text fields in the same way as the bundle-backed screen.
 * The title-bar next text goes to onClick's default branch, which builds one address string and
 * finishes with RESULT_OK and extras "address", "lng", "lat" and "districtId".
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.R;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.activity.cateActicity.BaseAddressActivity;

public class AddressDetailActivity2 extends BaseAddressActivity implements View.OnClickListener {
    private EditText provinceEdit;
    private EditText addressEdit;
    private TextView markText;
    /**
     * Zero means unset after clearAddress; zero coordinates are not rejected and are returned as
     * they are.
     */
    private double lng, lat;
    private String districtId;
    private MapView mapView;

    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    protected void setupContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.addressdetail2);
        initViews();
    }

    private void initViews() {
        setTitle("地址详情");
        setTitleLeftText("取消");
        setTitleViewLeftButtonImage(false);
        setTitleRightText("下一步");
        getTitleRightTextView().setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.mapview);
        provinceEdit = (EditText) findViewById(R.id.provinceedittext);
        addressEdit = (EditText) findViewById(R.id.addressdetailedittext);
        markText = (TextView) findViewById(R.id.mark_text);

        provinceEdit.setOnClickListener(this);
    }

    @Override
    public void onLatLngSelected(LatLng latLng) {
        lng = latLng.longitude;
        lat = latLng.latitude;
        markText.setText("");
        addressEdit.setText("");
    }

    /**
     * City picks are ignored on this screen; nothing is stored.
     */
    @Override
    protected void onCityIdSelected(String cityId) {

    }

    @Override
    public void showAddress(String markTextShow, String addressName) {
        markText.setText(markTextShow);
        addressEdit.setText(addressName);
    }

    @Override
    public void clearAddress() {
        provinceEdit.setText("");
        districtId = null;
        lng = 0;
        lat = 0;
    }

    @Override
    public void onDistrictSelected(String province, String city, String area, String adcode) {
        provinceEdit.setText(province + "-" + city + "-" + area);
        districtId = adcode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.provinceedittext:
                attachPickerToTitleBar();
                break;
            // Any view other than the region field lands here; the only other view given this
            // listener is the title-bar next text.
            default:
                if (provinceEdit.getText().toString().trim().equals("") || addressEdit.getText().toString().trim().equals("")) {
                    ToastUtil.show("请填写地址信息！");
                } else {
                    StringBuilder builder = new StringBuilder();
                    // Skips a part equal to everything built so far. For example,
                    // "Shanghai-Shanghai-Huangpu" gives "Shanghai", then skips the second
                    // "Shanghai", then adds "Huangpu", giving "ShanghaiHuangpu".
                    for (String areaName : provinceEdit.getText().toString().trim().split("-")) {
                        if (!builder.toString().equals(areaName))
                            builder.append(areaName);
                    }
                    String address = builder.append(addressEdit.getText().toString().trim()).toString();
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    intent.putExtra("lng", lng);
                    intent.putExtra("lat", lat);
                    // Null if no district has been picked since the last clearAddress.
                    intent.putExtra("districtId", districtId);

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }


}
