/*
 * Holds app-wide state in static fields and performs one-time startup. onCreate stores the
 * application context and versionCode. The static init() must run after onCreate, since its steps
 * and getProcessName read appContext, and the initialized flag makes any later call do nothing.
 * init seeds the located city from SpUtil, sets up toasts, dimensions, storage folders, AppConfig
 * and ImageLoader, then runs initChat, which starts the EMClient chat client only in the process
 * named after the package. The remaining static accessors share the selected city, located city,
 * location and channel across the app.
 */
package com.torlera.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.model.LatLng;
import com.torlera.android.common.helperlmp.DimenHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.SpUtil;
import com.torlera.android.common.utils.StoragePaths;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.entity.City;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chatuidemo.DemoHelper;
import com.garnovia.lawchatlib.util.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseApplication extends MultiDexApplication {
    /**
     * Set in onCreate and null before it, so getAppContext and init give nothing usable until
     * then.
     */
    private static Context appContext;
    private static boolean initialized;

    /**
     * 选择城市
     */
    private static City selectedCity;
    /**
     * 定位到的城市
     */
    private static City locatedCity;

    public static String deviceModel;

    /**
     * 地理位置
     */
    private static LatLng location;
    private static String TAG = BaseApplication.class.getSimpleName();
    /**
     * 渠道
     */
    private static String channel;
    public static int pageSize = 2;
    public static String minAmount = "0.01";
    public static String extra = "";
    public static int versionCode;


    /**
     * Builds a new City on each call, flagged fake, with the same id that initLocatedCity uses
     * when no city is stored.
     */
    public static City createFakeCity(String fakeCityName) {
        City city = new City();
        city.setId("36");
        city.setIsFake(true);
        city.setName(fakeCityName);
        return city;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        try {
            // If the package lookup fails, the stack trace is printed and versionCode keeps its
            // default of 0.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取进程号对应的进程名字
     */
    private static String getProcessName(int pid) {
        // Scans the running processes for a matching pid and returns its name, or null when none
        // matches, which initChat treats as not the main process.
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = processes.iterator();
        PackageManager pm = appContext.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {


                if (info.pid == pid) {

                    return info.processName;
                }
            } catch (Exception e) {

            }
        }
        return null;
    }


    /**
     * 初始化工作
     */
    public static void init() {
        // The flag is set before the steps run, so a second call returns at once even if an
        // earlier step threw.
        if (!initialized) {
            initialized = true;

            initLocatedCity();
            ToastUtil.init(appContext);
            DimenHelper.init(appContext, 640);
            deviceModel = Build.MODEL;
            StoragePaths.initDirs(appContext, "default");

            AppConfig.initialize(appContext);
            initUtils(appContext);
            initChat();
        }
    }

    /**
     * 初始化工具类
     */
    public static void initUtils(Context context) {
        ImageLoader.init(context);
    }

    public static void setLocation(LatLng mLocation) {
        location = mLocation;
    }

    public static void setLatLng(LatLng mLocation) {
        setLocation(mLocation);
    }

    public static void setLocatedCity(City city) {
        locatedCity = city;
    }

    /**
     * The chosen city, kept as the located city.
     */
    public static void setCitySelect(City city) {
        setLocatedCity(city);
    }

    public static LatLng getLocation() {
        return location;
    }

    public static LatLng getLatLng() {
        return getLocation();
    }

    public static void setSelectedCity(City city) {
        selectedCity = city;
    }

    /**
     * The city found by locating, kept as the selected city.
     */
    public static void setCityLocat(City city) {
        setSelectedCity(city);
    }

    public static void setChannel(String channel) {
        BaseApplication.channel = channel;
    }

    public static City getLocatedCity() {
        return locatedCity;
    }

    /**
     * Both getCitySelect and getCity read the located city, the field that setCitySelect writes.
     */
    public static City getCitySelect() {
        return getLocatedCity();
    }

    public static City getCity() {
        return getLocatedCity();
    }

    /**
     * Ignores stored state and returns a new fake City from createFakeCity on each call.
     */
    public static City getCityEorre(String fakeCityName) {
        return createFakeCity(fakeCityName);
    }

    public static City getSelectedCity() {
        return selectedCity;
    }

    public static LatLng getBeijingLocation() {
        // Returns a new LatLng on each call and never the stored location.
        return new LatLng(39.9299857780802, 116.395645037879);
    }

    public static LatLng getLatLngEorre() {
        return getBeijingLocation();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The field starts as null, so the first read takes the stored token.
     */
    public static String getChannel() {
        // Once a non-null value is cached, the token is not read again, but a null token is
        // fetched again on the next call.
        if (channel == null) {
            channel = SpUtil.getToken();
        }
        return channel;
    }

    /**
     * getToken and getUserKey both return the same cached channel value.
     */
    public static String getToken() {
        return getChannel();
    }

    public static String getUserKey() {
        return getChannel();
    }

    /**
     * 初始化定位到的城市
     */
    private static void initLocatedCity() {
        locatedCity = new City();

        String cityId = SpUtil.getChooseCityId();
        // A null id and an empty id both fall back to the default id and name.
        if (cityId != null && !cityId.equals("")) {
            locatedCity.setId(cityId);
            locatedCity.setName(SpUtil.getChooseCity());
        } else {
            locatedCity.setId("36");
            locatedCity.setName("北京");
        }
    }

    /**
     * 初始化聊天
     */
    private static void initChat() {
        com.garnovia.lawchatlib.util.ToastUtil.init(BaseApplication.getAppContext());
        String processName = BaseApplication.getProcessName(android.os.Process.myPid());
        // Only the process whose name equals the package name, ignoring case, goes on, and a null
        // name from getProcessName also returns here.
        if (processName == null || !processName.equalsIgnoreCase(appContext.getPackageName())) {
            // 非主进程时直接返回
            return;
        }
        // The client starts with default EMOptions and debug mode on, then DemoHelper is
        // initialised with the same context.
        EMOptions options = new EMOptions();
        EMClient.getInstance().init(appContext, options);
        EMClient.getInstance().setDebugMode(true);
        DemoHelper.getInstance().init(appContext);
    }

    ArrayList<Activity> activities = new ArrayList<>();

}
