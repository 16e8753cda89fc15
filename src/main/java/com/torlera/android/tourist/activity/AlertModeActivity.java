/*
 * Settings screen for message alerts and vibration, stored per user id through
 * SharedPrefrenceManager, with a row that opens SleepModeActivity. onCreate requires a logged-in
 * user, then sets the switches from stored values and adds listeners that save each toggle.
 * onResume shows the stored sleep-mode window as "HH:MM-HH:MM", or a not-enabled label.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.widget.switchbutton.SwitchButton;
import com.hyphenate.easeui.ui.SharedPrefrenceManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_alertmode)
public class AlertModeActivity extends BaseActivity {

    @ViewInject(R.id.rl_sleepmode)
    private RelativeLayout sleepModeLayout;

    @ViewInject(R.id.tb_newsremind)
    private SwitchButton newsSwitch;

    @ViewInject(R.id.tb_shockremind)
    private SwitchButton vibrateSwitch;

    @ViewInject(R.id.tv_openstate_sleep)
    private TextView sleepStateText;

    /**
     * Handles only the sleep-mode row; clicks from any other view do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_sleepmode:
                    startActivity(new Intent(AlertModeActivity.this, SleepModeActivity.class));
                    break;
            }
        }
    };


    private void setupSwitches() {
        setTitle("提醒方式");
        setTitleLeftText("");
        sleepModeLayout.setOnClickListener(clickListener);
        // The numeric user id is turned into a string key, so each user on the device keeps
        // separate settings.
        if (SharedPrefrenceManager.instance(this).isVibrateAllowed(UserSession.getInstance().getUser().getD().getUserId() + "")) {
            vibrateSwitch.setChecked(true);
        }else {
            vibrateSwitch.setChecked(false);
        }
        if (SharedPrefrenceManager.instance(this).isMsgNitify(UserSession.getInstance().getUser().getD().getUserId() + "")
                ) {
            newsSwitch.setChecked(true);
        } else {
            newsSwitch.setChecked(false);
        }
        // Listeners are added after the initial setChecked calls, so loading the stored state does
        // not write it back.
        newsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefrenceManager.instance(AlertModeActivity.this).setMsgNitify(UserSession.getInstance().getUser().getD().getUserId() + "", isChecked);
            }
        });
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefrenceManager.instance(AlertModeActivity.this).setVibrateAllowed(UserSession.getInstance().getUser().getD().getUserId() + "", isChecked);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login it shows a toast and finishes before any user lookup, so setupSwitches
        // never runs.
        if (!UserSession.getInstance().isLogin()) {
            ToastUtil.show("登录后才能使用！");
            finish();
        } else {
            setupSwitches();
        }
    }

    @Override
    protected void onResume() {
        // Needs a logged-in user; when onCreate calls finish(), Android skips onResume, so this
        // lookup runs only after login was confirmed.
        String userId = UserSession.getInstance().getUser().getD().getUserId() + "";
        if (SharedPrefrenceManager.instance(this).isSleepMode(userId)) {
            int startH = SharedPrefrenceManager.instance(this).getSleepStartHour(userId);
            int startM = SharedPrefrenceManager.instance(this).getSleepStartMinut(userId);
            int endH = SharedPrefrenceManager.instance(this).getSleepEndHour(userId);
            int endM = SharedPrefrenceManager.instance(this).getSleepEndMinut(userId);
            // Values below 10 get a leading zero: start 22:0 and end 7:30 show as "22:00-07:30".
            sleepStateText.setText((startH < 10 ? "0" + startH : startH) + ":" + (startM < 10 ? "0" + startM : startM) +
                    "-" + (endH < 10 ? "0" + endH : endH) + ":" + (endM < 10 ? "0" + endM : endM));
        } else {
            sleepStateText.setText("未开启");
        }
        super.onResume();
    }
}
