/*
 * Runs a two-step password-reset screen inside one activity class. The first launch shows an
 * account field with an image code; a matching code relaunches this same activity with the "flag"
 * extra set to true and the phone number, which switches the layout to the SMS-code step.
 * applyMode reads the intent to pick the step, and onClick sends the next button to
 * checkVerifyCode only while isAccountStep is true. canSendCode lets only one 60-second resend
 * countdown run at a time. onPause finishes the activity, so leaving the screen discards it.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.helperlmp.SpanHelper;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	private Button confirmButton;
	private Button nextButton;
	private ImageView codeImageView;
	private EditText authCodeEdit;
	private EditText accountEdit;
	private TextView userPhoneText;
	private LinearLayout sendCodeLayout;
	private RelativeLayout accountLayout;
	private Button getSmsCodeButton;
	private Button cannotGetCodeButton;
	private CountDownTimer countDownTimer;

	/**
	 * Expected code that checkVerifyCode compares the input against; while it is null, every check
	 * reports empty content.
	 */
	private String verifyCode = null;
	/**
	 * False while a countdown is running and set back to true in the timer's onFinish.
	 */
	private boolean canSendCode = true;
	/**
	 * True on the account/image-code step; onClick ignores the next button when it is false.
	 */
	private boolean isAccountStep = true;

	private void initViews() {
		nextButton = (Button) findViewById(R.id.next_btn);
		cannotGetCodeButton = (Button) findViewById(R.id.cannot_get_code);
		getSmsCodeButton = (Button) findViewById(R.id.get_sms_code_btn);
		codeImageView = (ImageView) findViewById(R.id.code_iv);
		authCodeEdit = (EditText) findViewById(R.id.auth_code_et);
		accountEdit = (EditText) findViewById(R.id.account_et);
		sendCodeLayout = (LinearLayout) findViewById(R.id.send_code_layout);
		accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
		userPhoneText = (TextView) findViewById(R.id.user_phone_tv);
	}

	/**
	 * Picks the step from the boolean extra "flag", which defaults to false and so to the account
	 * step; the SMS step also shows the phone number passed by the previous step.
	 */
	private void applyMode(Intent intent) {
		boolean flag = intent.getBooleanExtra("flag", false);
		if (flag) {
			sendCodeLayout.setVisibility(View.VISIBLE);
			accountLayout.setVisibility(View.GONE);
			codeImageView.setVisibility(View.GONE);
			getSmsCodeButton.setVisibility(View.VISIBLE);
			cannotGetCodeButton.setVisibility(View.VISIBLE);
			String phone = intent.getStringExtra("phone");
			// Without a "phone" extra, the phone text keeps its layout default.
			if (phone != null) {
				userPhoneText.setText(phone);
			}
			isAccountStep = false;
			authCodeEdit.setHint("请填写短信验证码");
			// The resend countdown starts as soon as the SMS step opens, so the resend button
			// stays locked for the first 60 seconds.
			startCountdown();
		} else {
			sendCodeLayout.setVisibility(View.GONE);
			accountLayout.setVisibility(View.VISIBLE);
			codeImageView.setVisibility(View.VISIBLE);
			getSmsCodeButton.setVisibility(View.GONE);
			cannotGetCodeButton.setVisibility(View.GONE);
			authCodeEdit.setHint("点击图片可以更改");
			isAccountStep = true;
		}
	}

	/**
	 * Both inputs arrive trimmed from onClick. The match is an exact String.equals. On success it
	 * opens a new instance of this activity in SMS mode and finishes the current one. On a
	 * mismatch it clears the code field for re-entry.
	 */
	private void checkVerifyCode(String codeInput, String phoneInput) {
		if (verifyCode == null || "".equals(codeInput) || "".equals(phoneInput)) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (codeInput.equals(verifyCode)) {
				// Relaunching the class instead of toggling views makes onCreate run applyMode
				// again with flag true.
				Intent intent = new Intent(this, ForgetPasswordActivity.class);
				intent.putExtra("flag", true);
				intent.putExtra("phone", phoneInput);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "验证码输入不正确请重新输入", Toast.LENGTH_SHORT)
						.show();
				authCodeEdit.setText(null);
			}
		}
	}

	private void bindClickListeners() {
		if (confirmButton != null) {
			confirmButton.setOnClickListener(this);
		}
		nextButton.setOnClickListener(this);
		codeImageView.setOnClickListener(this);
		cannotGetCodeButton.setOnClickListener(this);
		getSmsCodeButton.setOnClickListener(this);
	}

	/**
	 * Returns at once while a timer is running. The timer runs 60000 ms and ticks every 1000 ms,
	 * so the label counts down from about 59s. onFinish restores the label text and colour and
	 * reopens sending.
	 */
	private void startCountdown() {
		if (!canSendCode) return;
		canSendCode = false;
		countDownTimer = new CountDownTimer(60000L, 1000L) {
			public void onFinish() {
				getSmsCodeButton.setTextColor(ContextCompat.getColor(getSmsCodeButton.getContext(), R.color.tab_textColor_seletet));
				getSmsCodeButton.setText("获取验证码");
				canSendCode = true;
			}

			public void onTick(long millisUntilFinished) {
				getSmsCodeButton.setTextColor(ContextCompat.getColor(getSmsCodeButton.getContext(), R.color.text_gray));
				// Integer division truncates, so 59,400 ms left shows as 59s.
				long remaining = millisUntilFinished / 1000;
				String timeText = remaining + "s";
				// timeText, for example "59s", is the part of the full label that SpanHelper
				// colours green.
				getSmsCodeButton.setText(SpanHelper.createColoredMatchText("重新获取(" + remaining + "s)", timeText, "#1cbd11"));
			}
		}.start();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		setTitle("忘记密码");
		initViews();
		Intent intent = this.getIntent();
		if (intent != null) {
			Log.i("test", "111111111111111");
			applyMode(intent);
		}
		// Listeners are bound after applyMode, so the views have their step-specific visibility
		// before any click arrives.
		bindClickListeners();
	}

	protected void onPause() {
		super.onPause();
		// Finishing on pause means the screen does not survive being covered by another activity.
		this.finish();
	}

	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_btn:
				if (isAccountStep) {
					String codeInput = authCodeEdit.getText().toString().trim();
					String phoneInput = accountEdit.getText().toString().trim();
					checkVerifyCode(codeInput, phoneInput);
				}
				break;

			// Taps on resend go through startCountdown, so repeat taps during a running timer do
			// nothing.
			case R.id.get_sms_code_btn:
				startCountdown();
				break;
		}
	}
}
