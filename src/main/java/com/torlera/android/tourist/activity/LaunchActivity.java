/*
 * Shows the launch layout for one second, then routes the user to the guide screen or the main
 * screen. A SplashTimer is created only on a fresh start. It is cancelled in onPause and restarted
 * in onResume. Each tick requests a session token, which is stored and then used to log in. When
 * the timer finishes it clears countDownTimer, so any later resume or recreation finishes this
 * activity instead of routing again.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.LoginHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.SpUtil;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.http.HttpRequestManager;
import com.torlera.android.tourist.model.entity.Result;

public class LaunchActivity extends Activity {
    /**
     * Null once the timer has finished, or when the activity was recreated; onResume then finishes
     * the activity.
     */
    private CountDownTimer countDownTimer;

    // Requests a new token, stores it and then logs in.
    private void fetchSession() {
        new HttpRequestManager().get(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object tag) {
                if (result.getS()) {
                    SpUtil.setToken(result.getD());
                    SpUtil.setTokenTime(System.currentTimeMillis());
                    BaseApplication.setChannel(result.getD());
                    LoginHelper.login();
                } else
                    ToastUtil.show(result.getM());
            }
        }, ApiUrls.tokenAddUrl);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_launch);
        // A non-null bundle means the activity is being recreated rather than freshly launched, so
        // no timer is made and the activity closes.
        if (savedInstanceState == null)
            countDownTimer = new SplashTimer();
        else
            finish();
    }

    @Override
    protected void onPause() {
        if (countDownTimer != null) {
            // Cancelling here and calling start() in onResume restarts the full second after each
            // return to the foreground.
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (countDownTimer != null)
            countDownTimer.start();
        else
            finish();
    }

    private int getAppVersionCode() {
        try {
            // Falls back to 0 when the package lookup fails, so the stored-code comparison below
            // is then false unless a negative code was stored.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private class SplashTimer extends CountDownTimer {
        public SplashTimer() {
            // Counts down 1000 ms in total with an 800 ms tick interval.
            super(1000, 800);
        }

        @Override
        public void onFinish() {
            // Cleared first, so a later onResume finishes this activity rather than starting the
            // timer again.
            countDownTimer = null;
            BaseApplication.init();
            // Show the guide on first launch or when the stored code is older.
            int versionCode = getAppVersionCode();
            // Example: stored code 3 and installed code 4 gives 3 < 4, so the guide opens and 4 is
            // stored; the next launch compares 4 < 4 and goes straight to the main screen.
            if (SpUtil.isFirstLaunch() || SpUtil.getVersionCode() < versionCode) {
                SpUtil.setFirstLaunchDone();
                SpUtil.setVersionCode(versionCode);
                GuideActivity.launch(LaunchActivity.this);
            } else {
                MainTravelFragmentActivity.start(LaunchActivity.this, "LaunchActivity", false);
            }
        }

        @Override
        public void onTick(long arg0) {
            // Each tick sends a fresh token request.
            fetchSession();
        }
    }
}
