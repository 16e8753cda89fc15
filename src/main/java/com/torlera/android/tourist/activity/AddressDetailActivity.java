/*
 * Collects the region, street address and house number for a house listing on a map screen, and
 * writes each choice into the shared HouseBundle from HouseBundleHolder. The base class drives the
 * map and pickers through callbacks. onLatLngSelected stores the coordinates and clears the
 * street fields, showAddress refills them, onDistrictSelected stores the district code, and
 * clearAddress wipes all three. The title-bar next action checks the fields and coordinates, then
 * requests ApiUrls.addProductUrl. On success it opens HouseInfoActivity with the returned id and
 * closes this screen.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.activity.cateActicity.BaseAddressActivity;
import com.torlera.android.tourist.model.entity.HouseBundle;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

public class AddressDetailActivity extends BaseAddressActivity implements View.OnClickListener {
    /**
     * Taken from HouseBundleHolder, so every setter below changes the shared bundle that later
     * screens read from the holder.
     */
    private HouseBundle houseBundle = null;
    private EditText provinceEdit, addressDetailEdit, houseNumEdit;
    private TextView markText;
    private MapView mapView;
    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    protected void setupContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.addressdetail);
        // Fetched before initViews so the bundle is set before any input arrives; the callbacks
        // below use it with no null check.
        houseBundle = HouseBundleHolder.getHouseBundle();
        initViews();
    }

    private void initViews() {
        setTitle("地址详情");
        setTitleRightText("下一步");
        mapView = (MapView) findViewById(R.id.mapview);
        provinceEdit = (EditText) findViewById(R.id.provinceedittext);
        addressDetailEdit = (EditText) findViewById(R.id.addressdetailedittext);
        houseNumEdit = (EditText) findViewById(R.id.housenumedittext);
        markText = (TextView) findViewById(R.id.mark_text);
        provinceEdit.setOnClickListener(this);
        setupNextButton();
    }

    @Override
    public void onLatLngSelected(LatLng latLng) {
        // Stored as strings by concatenation, e.g. 116.4 becomes "116.4"; the next-step check
        // rejects null or exactly "0".
        houseBundle.setLng(latLng.longitude + "");
        houseBundle.setLat(latLng.latitude + "");
        // Clears the old street text after a new point is chosen; showAddress fills both fields
        // again from the map lookup.
        markText.setText("");
        addressDetailEdit.setText("");
    }

    @Override
    protected void onCityIdSelected(String cityId) {
        houseBundle.setCityId(cityId);
    }

    @Override
    public void showAddress(String markTextShow, String addressName) {
        markText.setText(markTextShow);
        addressDetailEdit.setText(addressName);
    }

    @Override
    public void clearAddress() {
        provinceEdit.setText("");
        // With null coordinates the next step fails with the region prompt until a new location is
        // picked.
        houseBundle.setLng(null);
        houseBundle.setLat(null);
        houseBundle.setDistrictId(null);
    }

    @Override
    public void onDistrictSelected(String province, String city, String area, String adcode) {
        // Joined with "-", e.g. "A-B-C"; an empty region field is the first thing the next button
        // rejects.
        provinceEdit.setText(province + "-" + city + "-" + area);
        houseBundle.setDistrictId(adcode);
    }

    private void setupNextButton() {
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so one tap shows at most one
                // toast.
                if (provinceEdit.getText().toString().trim().equals("")) {
                    ToastUtil.show("请确认地区信息");
                } else if (addressDetailEdit.getText().toString().trim().equals("")) {
                    ToastUtil.show("请填写详细地址");
                } else if (houseNumEdit.getText().toString().trim().equals("")) {
                    ToastUtil.show("请填写门牌号");
                } else if (houseBundle.getLat() == null || houseBundle.getLat().equals("0") || houseBundle.getLng() == null || houseBundle.getLng().equals("0")) {
                    ToastUtil.show("请确认地区信息");
                } else {
                    // Re-reads the holder so the address text lands in the bundle object it holds
                    // now.
                    houseBundle = HouseBundleHolder.getHouseBundle();
                    houseBundle.setHouseaddress(addressDetailEdit.getText().toString().trim());
                    houseBundle.setHousenumber(houseNumEdit.getText().toString().trim());
                    HashMap<String, Object> map = new HashMap<>();
                    // The request carries the channel under "k" and a fixed typeId of "1".
                    map.put("k", BaseApplication.getChannel());
                    map.put("typeId", "1");
                    requstGet(new TypedCallback(String.class) {
                        @Override
                        public void onResult(Result result, Object cb) {
                            if (result.getS()) {
                                String headId = result.getD();
                                // An empty id on success does nothing: no toast, and the screen
                                // stays open.
                                if (!TextUtils.isEmpty(headId)) {
                                    houseBundle.setProductId(headId);

                                    // The id goes to HouseInfoActivity as a Long under
                                    // IntentExtras.extraContent, and finish() removes this screen
                                    // from the back stack.
                                    startActivity(new Intent(AddressDetailActivity.this, HouseInfoActivity.class).putExtra(IntentExtras.extraContent, Long.valueOf(headId)));
                                    finish();
                                }
                            } else {
                                ToastUtil.show(result.getM());
                            }

                        }
                    }, ApiUrls.addProductUrl, map);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the region field opens the picker attached to the title bar.
            case R.id.provinceedittext:
                attachPickerToTitleBar();
                break;
        }
    }


}
