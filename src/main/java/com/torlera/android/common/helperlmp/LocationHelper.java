/*
 * Coordinates location tracking with user-facing dialogs. The constructor registers callbacks on a
 * LocationHelper2: each location fix is stored through BaseApplication.setLocation. Each city
 * result either reports that location is off or becomes the selected city, with a prompt to switch
 * when it differs from the located city. Tracking starts only after the user accepts the prompt
 * from requestLocationPermission, a choice kept in SpUtil; start, stop and release forward to the
 * tracker.
 */
package com.torlera.android.common.helperlmp;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.torlera.android.BaseApplication;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.dialog.AlertDialogFragment;
import com.torlera.android.common.map.location.LocationTracker;
import com.torlera.android.common.utils.SpUtil;
import com.torlera.android.tourist.model.entity.City;

public class LocationHelper {

    private FragmentActivity activity;
    private ValueCallback<City> cityListener;
    private LocationHelper2 locationTracker;

    public LocationHelper(FragmentActivity activity) {
        this.activity = activity;
        locationTracker = new LocationHelper2(activity);
        locationTracker.setCityCallback(new ValueCallback<City>() {
            @Override
            public void accept(City city) {
                // null表示定位关闭
                if (city == null) {
                    showLocationDisabledDialog(LocationHelper.this.activity);
                }
                else {
                    BaseApplication.setSelectedCity(city);
                    // Compared by id against the stored located city; this callback changes the
                    // selected city, while saveCity sets the located one.
                    if (!city.getId().equals(BaseApplication.getLocatedCity().getId())) {
                        showCityChangedDialog(LocationHelper.this.activity, city);
                    }
                }
            }
        });
        locationTracker.setLocationCallback(new ValueCallback<LatLng>() {
            @Override
            public void accept(LatLng latLng) {
                BaseApplication.setLocation(latLng);
            }
        });
    }

    private void showLocationDisabledDialog(FragmentActivity activity) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setTitleText("");
        dialog.setContentText("位置服务未开启，请到系统-设置中开启位置服务。未开启状态下，默认为您展示北京预定路线");
        dialog.setShowCleanLayout(true);

        dialog.showInActivity(activity);
    }

    private void showCityChangedDialog(FragmentActivity activity, final City city) {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setTitleText("");
        dialog.setContentText("检测到您所在城市发生变化，当前城市为" + city.getName() + "，是否切换到当前城市");
        dialog.setShowCleanLayout(false);
        dialog.setTopText("");
        dialog.setBottomText("");
        // Confirming passes the detected city to the listener from setCityListener; with none set,
        // confirming only closes the dialog.
        dialog.setCommitListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss();
                if (cityListener != null)
                    cityListener.accept(city);
            }
        });

        dialog.showInActivity(activity);
    }

    /**
     * Persists the name and id through SpUtil and makes the city the located one, which later city
     * results are compared against.
     */
    public static void saveCity(City city) {
        SpUtil.setChooseCity(city.getName());
        SpUtil.setChooseCityId(city.getId());
        BaseApplication.setLocatedCity(city);
    }

    /**
     * Runs only after the user agreed to location access and while no location is stored yet, so
     * an existing fix skips tracking.
     */
    public void start() {
        if (SpUtil.isAppLocationFirst() && BaseApplication.getLocation() == null)
            locationTracker.start();
    }

    public void setCityListener(ValueCallback<City> listener) {
        cityListener = listener;
    }

    public void stop() {
        locationTracker.stop();
    }

    public void release() {
        locationTracker.destroy();
    }

    /**
     * Prompts only while the user has not agreed. Declining sets LocationTracker.permissionGranted
     * and closes without tracking; agreeing records the choice so later start calls proceed, then
     * starts tracking.
     */
    public void requestLocationPermission() {
        if (!SpUtil.isAppLocationFirst()) {
            final AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setShowCleanLayout(false);
            dialog.setTitleText("允许“随心游”在您使用该应用时访问您的位置吗？");
            dialog.setContentText("使用期间访问");
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 不让定位...
                    LocationTracker.permissionGranted = true;
                    dialog.dismiss();
                }
            });
            dialog.setCommitListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    SpUtil.setAppLocationFirst(true);
                    // 申请定位
                    locationTracker.start();
                }
            });
            dialog.showInActivity(activity);
        }
    }


}
