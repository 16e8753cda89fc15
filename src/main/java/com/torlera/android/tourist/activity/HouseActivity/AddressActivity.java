/*
 * Collects a house's address for the shared HouseBundle: the district picker fills the region
 * field and districtId, and a map pick sets lng/lat and clears the detail text until showAddress
 * supplies a new one. Tapping the title's right button checks the fields in a fixed order, writes
 * them into the bundle from HouseBundleHolder and finishes. onResume restores a saved location by
 * moving the map to the bundle's stored coordinates. It sets locatingFromSaved so that the next
 * showAddress call keeps the saved detail address instead of the one passed in.
 */
package com.torlera.android.tourist.activity.HouseActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.R;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.activity.cateActicity.BaseAddressActivity;
import com.torlera.android.tourist.model.entity.HouseBundle;

public class AddressActivity extends BaseAddressActivity implements View.OnClickListener{
    private EditText provinceEdit;
    private TextView markText;
    private MapView mapView;
    private EditText addressDetailEdit;
    private EditText houseNumEdit;
    /**
     * Set only by onDistrictSelected and reset to null by clearAddress.
     */
    private String districtId;
    /**
     * 0.0 means no location has been picked yet; clearAddress resets both coordinates to 0.0, and
     * the save check rejects that value.
     */
    private double lng;
    private double lat;
    private HouseBundle houseBundle = null;
    /**
     * One-shot flag set in onResume and consumed by the next showAddress call.
     */
    private boolean locatingFromSaved;
    private void initViews() {
        setTitle("地址详情");
        setTitleRightText("下一步");
        mapView = (MapView) findViewById(R.id.mapview);
        provinceEdit = (EditText) findViewById(R.id.provinceedittext);
        addressDetailEdit = (EditText) findViewById(R.id.addressdetailedittext);
        houseNumEdit = (EditText) findViewById(R.id.housenumedittext);
        markText = (TextView) findViewById(R.id.mark_text);
        provinceEdit.setOnClickListener(this);
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure shows a toast, so an empty region
                // wins over a missing detail address or house number.
                if (provinceEdit.getText().toString().trim().equals("")) {
                    ToastUtil.show("请确认地区信息");
                } else if (addressDetailEdit.getText().toString().trim().equals("")) {
                    ToastUtil.show("请填写详细地址");
                } else if (houseNumEdit.getText().toString().trim().equals("")) {
                    ToastUtil.show("请填写门牌号");
                } else if(lng==0.0||lat==0.0){
                    ToastUtil.show("请确认地区信息");
                }
                else {
                    // Fetches the bundle from the holder again rather than relying on the field,
                    // so the values land in whatever bundle the holder holds at save time.
                    houseBundle = HouseBundleHolder.getHouseBundle();
                    houseBundle.setHouseaddress(addressDetailEdit.getText().toString().trim());
                    houseBundle.setHousenumber(houseNumEdit.getText().toString().trim());
                    houseBundle.setDistrictId(districtId);
                    // Coordinates are stored as decimal strings, e.g. 116.4 becomes "116.4", and
                    // onResume parses them back with Double.parseDouble.
                    houseBundle.setLng(""+lng);
                    houseBundle.setLat(""+lat);
                    finish();
                }
            }
        });
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    protected void setupContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.addressdetail);
        houseBundle = HouseBundleHolder.getHouseBundle();
        initViews();

    }

    @Override
    public void onLatLngSelected(LatLng location) {
        lng=location.longitude;
        lat=location.latitude;
        // Blanks the previous mark and detail text so stale text for the old point is not left
        // behind when the new location arrives.
        markText.setText("");
        addressDetailEdit.setText("");
    }

    @Override
    protected void onCityIdSelected(String cityId) {
        houseBundle.setCityId(cityId);
    }

    @Override
    public void showAddress(String mark, String address) {
        markText.setText(mark);
        if (locatingFromSaved) {
            locatingFromSaved = false;
            // Only the first address after a restore prefers the saved detail address, and it
            // falls back to the passed-in address when none was saved; later map picks always take
            // the passed-in address.
            addressDetailEdit.setText(houseBundle.getHouseaddress() == null ? address : houseBundle.getHouseaddress());
        } else {
            addressDetailEdit.setText(address);
        }
    }

    @Override
    public void clearAddress() {
        provinceEdit.setText("");
        districtId = null;
        lng=0.0;
        lat=0.0;
    }

    @Override
    public void onDistrictSelected(String province, String city, String area, String districtId) {
        provinceEdit.setText(province + "-" + city + "-" + area);
        this.districtId = districtId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.provinceedittext:
                attachPickerToTitleBar();
                break;
        }
    }

    @Override
    protected void onResume() {
        // A saved location exists only when both strings were stored by an earlier save, so a
        // fresh bundle skips the restore.
        if (houseBundle.getLat() != null && houseBundle.getLng() != null) {
            houseNumEdit.setText(houseBundle.getHousenumber() == null ? "" : houseBundle.getHousenumber());
            locatingFromSaved = true;
            // The location tracker is released before the map is moved to the saved point.
            releaseLocationTracker();
            updateLocation(new LatLng(Double.parseDouble(houseBundle.getLat()), Double.parseDouble(houseBundle.getLng())));
        }
        super.onResume();
    }
}
