/*
 * Edits a per-user sleep mode, which is an on/off switch plus start and end times, stored in
 * SharedPrefrenceManager with the current user's id as the key. setupViews loads the stored values
 * and shows the time rows only when the mode is on. Tapping a row opens a TimePickerPopup, and its
 * save button writes the picked hour and minute both to that row's label and to preferences.
 * finish() reads the two labels back, splits them on ':' and stores the switch state and times, so
 * the labels are what is saved when leaving.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.view.TimePickerPopup;
import com.torlera.android.common.widget.switchbutton.SwitchButton;
import com.hyphenate.easeui.ui.SharedPrefrenceManager;

public class SleepModeActivity extends BaseActivity {

	private RelativeLayout openTimeLayout;
	private RelativeLayout closeTimeLayout;
	private SwitchButton sleepSwitch;
	private LinearLayout timeLayout;
	private TextView openTimeText;
	private TextView closeTimeText;
	/**
	 * Start time as strings, filled from stored prefs or from the picker. Null means no start has
	 * been chosen yet, and that blocks picking an end time.
	 */
	private String startHour;
	private String startMinute;
	private String userKey;
	private TimePickerPopup timePicker;
	/**
	 * Id of the row that opened the current picker. saveClickListener checks it to decide whether
	 * the picked time is a start or an end.
	 */
	private int selectedViewId;

	/**
	 * Both rows build a fresh popup with the same save listener; only selectedViewId tells the two
	 * cases apart later.
	 */
	private View.OnClickListener timeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedViewId = v.getId();
			switch (v.getId()) {

				case R.id.rl_opentime:
					timePicker = new TimePickerPopup(SleepModeActivity.this, saveClickListener);
					timePicker.showAtLocation(View.inflate(getApplicationContext(), R.layout.activity_null, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case R.id.rl_closetime:
					timePicker = new TimePickerPopup(SleepModeActivity.this, saveClickListener);
					timePicker.showAtLocation(View.inflate(getApplicationContext(), R.layout.activity_null, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
			}
		}
	};
	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before the id check, so any click routed here closes it, and
			// only tv_save_disturb stores a value.
			timePicker.dismiss();
			switch (v.getId()) {
				case R.id.tv_save_disturb:
					if (selectedViewId == R.id.rl_opentime) {
						startHour = timePicker.getHour();
						startMinute = timePicker.getMinute();
						openTimeText.setText(startHour + ":" + startMinute);
						SharedPrefrenceManager.instance(getApplication()).setSleepStartHour(userKey, Integer.valueOf(startHour));
						SharedPrefrenceManager.instance(getApplication()).setSleepStartMinut(userKey, Integer.valueOf(startMinute));
					} else if (selectedViewId == R.id.rl_closetime) {

						// An end time needs a start time first. When the mode was off at startup,
						// startHour stays null until the start row has been saved once.
						if (startHour == null) {
							ToastUtil.show("请选择开始时间");
							return;
						}
						String endHour = timePicker.getHour();
						String endMinute = timePicker.getMinute();
						int startTime =
								(Integer.valueOf(startHour).intValue() * 60)
										+ Integer.valueOf(startMinute).intValue();
						int endTime = (Integer.valueOf(endHour).intValue() * 60)
								+ Integer.valueOf(endMinute).intValue();

						closeTimeText.setText(endHour + ":" + endMinute);
						SharedPrefrenceManager.instance(getApplication()).setSleepEndHour(userKey, Integer.valueOf(endHour));
						SharedPrefrenceManager.instance(getApplication()).setSleepEndMinut(userKey, Integer.valueOf(endMinute));
					}
					break;
			}
		}
	};

	private void setupViews() {
		setTitle("睡眠模式");
		setTitleLeftText("");

		sleepSwitch = (SwitchButton) findViewById(R.id.tb_sleepmode);
		openTimeLayout = (RelativeLayout) findViewById(R.id.rl_opentime);
		closeTimeLayout = (RelativeLayout) findViewById(R.id.rl_closetime);
		timeLayout = (LinearLayout) findViewById(R.id.ll_sleeptime);
		openTimeText = (TextView) findViewById(R.id.tv_opentimenum);
		closeTimeText = (TextView) findViewById(R.id.tv_closetimenum);

		// The user id is turned into a string key, and every preference read and write below uses
		// it.
		userKey = "" + UserSession.getInstance().getUser().getD().getUserId();

		if (SharedPrefrenceManager.instance(this).isSleepMode(userKey)) {
			sleepSwitch.setChecked(true);
			timeLayout.setVisibility(View.VISIBLE);

			int hour1 = SharedPrefrenceManager.instance(this).getSleepStartHour(userKey);
			int minut1 = SharedPrefrenceManager.instance(this).getSleepStartMinut(userKey);
			int hour2 = SharedPrefrenceManager.instance(this).getSleepEndHour(userKey);
			int minut2 = SharedPrefrenceManager.instance(this).getSleepEndMinut(userKey);
			// Zero-pads the stored ints for display: hour 7 and minute 5 give "07:05", while 22
			// and 30 give "22:30". finish() later splits this text on ':' and parses each part
			// back.
			openTimeText.setText((hour1 < 10 ? "0" + hour1 : hour1) + ":" + (minut1 < 10 ? "0" + minut1 : minut1));
			closeTimeText.setText((hour2 < 10 ? "0" + hour2 : hour2) + ":" + (minut2 < 10 ? "0" + minut2 : minut2));
			// Seeds the start values so the end row can be picked without picking the start again.
			startHour = "" + hour1;
			startMinute = "" + minut1;
		} else {
			sleepSwitch.setChecked(false);
			timeLayout.setVisibility(View.GONE);
		}

		// Toggling only shows or hides the time rows; the flag is persisted in finish().
		sleepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					timeLayout.setVisibility(View.VISIBLE);
				} else {
					timeLayout.setVisibility(View.GONE);
				}
			}
		});

		openTimeLayout.setOnClickListener(timeClickListener);
		closeTimeLayout.setOnClickListener(timeClickListener);
	}

	@Override
	public void finish() {
		// If a label is not in "H:M" form, Integer.valueOf throws or the split index is out of
		// range. The catch logs the error, and finish() still closes the screen.
		try {
			if (sleepSwitch.isChecked()) {
				String openTime = openTimeText.getText().toString();
				String closeTime = closeTimeText.getText().toString();
				String openTimes[] = openTime.split(":");
				String closeTimes[] = closeTime.split(":");

				// The mode flag is written before the times, so if parsing fails afterwards the
				// mode is still stored as on, with the earlier times kept.
				SharedPrefrenceManager.instance(this).setSleepMode("" + UserSession.getInstance().getUser().getD().getUserId(), true);
				SharedPrefrenceManager.instance(this).setSleepStartHour("" + UserSession.getInstance().getUser().getD().getUserId(), Integer.valueOf(openTimes[0]));
				SharedPrefrenceManager.instance(this).setSleepStartMinut("" + UserSession.getInstance().getUser().getD().getUserId(), Integer.valueOf(openTimes[1]));
				SharedPrefrenceManager.instance(this).setSleepEndHour("" + UserSession.getInstance().getUser().getD().getUserId(), Integer.valueOf(closeTimes[0]));
				SharedPrefrenceManager.instance(this).setSleepEndMinut("" + UserSession.getInstance().getUser().getD().getUserId(), Integer.valueOf(closeTimes[1]));
			} else {
				// Turning the mode off leaves the stored times untouched, so they show again the
				// next time the mode is on.
				SharedPrefrenceManager.instance(this).setSleepMode("" + UserSession.getInstance().getUser().getD().getUserId(), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always reached, even when saving threw.
		super.finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sleepmode);
		setupViews();
	}
}
