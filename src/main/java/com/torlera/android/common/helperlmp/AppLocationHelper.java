/*
 * Ties device location to the app's chosen city. The constructor wires LocationCityUtil callbacks
 * that store the located coordinates and city in BaseApplication. When no city comes back it shows
 * an error dialog, and when the located city differs from the selected one it offers to switch.
 * Location only starts after the user has accepted the first-use prompt in showLocatPrem, which
 * persists that answer in SharedPreferenceManager. onResume, onPause and destroy pass lifecycle
 * calls through to the locator, and a switch the user accepts is reported through cutCityListener.
 */
package com.torlera.android.common.helperlmp;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.torlera.android.BaseApplication;
import com.torlera.android.common.dialog.CommFragmentDialog;
import com.torlera.android.common.interactor.DataCallbackListener;
import com.torlera.android.common.map.utils.LocationUtil;
import com.torlera.android.common.utils.SharedPreferenceManager;
import com.torlera.android.tourist.model.entity.City;

public class AppLocationHelper {

    private LocationCityUtil locationCityUtil;
    private FragmentActivity factivity;
    private DataCallbackListener<City> cutCityListener;

    public AppLocationHelper(FragmentActivity activity) {
        factivity = activity;
        locationCityUtil = new LocationCityUtil(activity);
        locationCityUtil.setListener(new DataCallbackListener<City>() {
            @Override
            public void callback(City city) {
                // A null city means the lookup failed; the user is then shown the location-error
                // dialog instead of a switch prompt.
                if (city == null) {
                    showLoactError(factivity);
                } else {
                    // The located city is recorded before the comparison, so it is stored whether
                    // or not the user later switches.
                    BaseApplication.setCityLocat(city);
                    // Cities are compared by id, so a located city with the same id as the
                    // selected one raises no prompt; this assumes both ids are non-null.
                    if (!city.getId().equals(BaseApplication.getCitySelect().getId())) {
                        showCutCity(factivity, city);
                    }
                }
            }
        });
        locationCityUtil.setLatlngListener(new DataCallbackListener<LatLng>() {
            @Override
            public void callback(LatLng latLng) {
                BaseApplication.setLatLng(latLng);
            }
        });
    }


    public void onResume() {
        // Location starts only after the prompt has been accepted and while no coordinates are
        // stored yet, so a later resume does not locate again once a LatLng exists.
        if (SharedPreferenceManager.getLocationFirst() && BaseApplication.getLatLng() == null)
            locationCityUtil.start();
    }

    public void onPause() {
        locationCityUtil.stop();
    }

    public void destroy() {
        locationCityUtil.destroy();
    }

    public static void setStaticCity(City city) {
        // The choice is persisted (name and id) and also set as the app-wide selected city, so it
        // lasts beyond this process.
        SharedPreferenceManager.setChooseCity(city.getName());
        SharedPreferenceManager.setChooseCityId(city.getId());
        BaseApplication.setCitySelect(city);
    }

    public void showLocatPrem() {
        boolean isbool = SharedPreferenceManager.getLocationFirst();
        // The prompt appears only until it has been accepted once, because only the right button
        // sets the flag; declining leaves the flag unset.
        if (!isbool) {
            final CommFragmentDialog addressDialog = new CommFragmentDialog();
            addressDialog.setOneButton(false);
            addressDialog.setTitle("允许“随心游”在您使用该应用时访问您的位置吗？");
            addressDialog.setContent("使用期间访问");
            addressDialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining only sets LocationUtil.isNoAllowLocation and starts nothing.
                    LocationUtil.isNoAllowLocation = true;
                    addressDialog.dismiss();
                }
            });
            addressDialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressDialog.dismiss();
                    // The acceptance is saved before location starts, so onResume will also start
                    // location from now on.
                    SharedPreferenceManager.setLoactionFirst(true);
                    locationCityUtil.start();
                }
            });
            addressDialog.show(factivity);
        }
    }

    private void showCutCity(final FragmentActivity activity, final City city) {
        final CommFragmentDialog addressDialog = new CommFragmentDialog();
        addressDialog.setTitle("切换城市提示");
        addressDialog.setContent("检测到您所在城市发生变化，当前城市为" + city.getName() + "，是否切换到当前城市");
        addressDialog.setOneButton(false);
        addressDialog.setLeftBtn("取消");
        addressDialog.setRightBtn("切换");
        // Only the switch button is given a listener; the cancel button keeps the dialog's default
        // behaviour.
        addressDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog.dismiss();
                // The switch is reported only if a listener is set; this helper does not change
                // the selected city itself.
                if (cutCityListener != null)
                    cutCityListener.callback(city);
            }
        });
        addressDialog.show(activity);
    }

    private void showLoactError(final FragmentActivity activity) {
        final CommFragmentDialog addressDialog = new CommFragmentDialog();
        addressDialog.setTitle("定位失败");
        addressDialog.setContent("位置服务未开启，请到系统-设置中开启位置服务。未开启状态下，默认为您展示北京预定路线");
        // Single-button dialog with no listener, so it only informs the user.
        addressDialog.setOneButton(true);
        addressDialog.show(activity);
    }

    public DataCallbackListener<City> getCutCityListener() {
        return cutCityListener;
    }

    public void setCutCityListener(DataCallbackListener<City> cutCityListener) {
        this.cutCityListener = cutCityListener;
    }
}
