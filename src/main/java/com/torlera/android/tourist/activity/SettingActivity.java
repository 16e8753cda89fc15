/*
 * Settings screen with rows for account security, about, alert mode, cache cleanup, version check
 * and logout, all handled by one click listener. onCreate creates the update checker before
 * initViews, because initViews reads its version name. Helpers are built afterwards, since they
 * use views found in initViews. Logout is a chain: a logout request, then the local session and
 * chat client logout, then syncSettings fetches and stores a fresh token before the screen closes.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.ClearCacheDialog;
import com.torlera.android.common.helperlmp.AgreementNavigator;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.update.UpdateChecker;
import com.torlera.android.common.utils.CacheCleaner;
import com.torlera.android.common.utils.SpUtil;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.model.entity.Result;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;

/**
 * 我的-设置
 * 
 */

public class SettingActivity extends BaseActivity {
	
	private RelativeLayout accountSecurityLayout;
	
	private RelativeLayout aboutUsLayout;
	
	private RelativeLayout alertModeLayout;
	
	private RelativeLayout cleanCacheLayout;
	
	private TextView cacheText;
	
	private RelativeLayout versionLayout;
	
	private TextView versionText;
	
	private TextView exitText;

	private UpdateChecker versionChecker;

	/**
	 * The confirm dialog for cache cleanup; its confirm button drives updateManager.
	 */
	private ClearCacheDialog cacheManager;

	/**
	 * The CacheCleaner; it receives its string through CacheSizeCallback.
	 */
	private CacheCleaner updateManager;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		/**
		 * 退出登录
		 */
		private void logout() {
			HashMap<String, Object> params = new HashMap<>();
			// The logout request sends the current channel value as "k" and version 0.
			params.put("k", BaseApplication.getChannel());
			params.put("version",0);
			TypedCallback cb = new TypedCallback(String.class) {
				@Override
				public void onResult(Result r, Object obj) {
					if (r.getS()) {
						UserSession.getInstance().logout();
						// The chat client logout callbacks are empty, so the flow below continues
						// whatever the chat logout result is.
						EMClient.getInstance().logout(true, new EMCallBack() {
							@Override
							public void onSuccess() {

							}

							@Override
							public void onError(int i, String s) {

							}

							@Override
							public void onProgress(int i, String s) {

							}
						});
						// RESULT_OK is set before the token refresh. The screen only closes once
						// syncSettings succeeds.
						setResult(RESULT_OK);
						syncSettings();
					} else {
						showToast(r.getM());
					}
				}
			};
			upLoadFile(cb, ApiUrls.logoutUrl, params);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_accountsecurity:
				Intent accountSecurityIntent = new Intent(SettingActivity.this,AccSecurityActivity.class);
				startActivity(accountSecurityIntent);
				break;
			case R.id.rl_aboutus:
				AgreementNavigator.openAboutUs(SettingActivity.this);
				break;
			case R.id.rl_alertmode:
				Intent alertModeIntent = new Intent(SettingActivity.this,AlertModeActivity.class);
				startActivity(alertModeIntent);
				break;
			case R.id.rl_cleancache:
				cacheManager.showDialog();
				break;
			case R.id.rl_version:
				getLoadingView().showLoading();
				// The loading view is shown first. VersionCheckCallback hides it when the check
				// reports back. A false return from checkUpdate shows a network toast.
				if(!versionChecker.checkUpdate(SettingActivity.this,new VersionCheckCallback())){
                    showToast("请检查网络后，再试");
				}
				break;
			case R.id.tv_exit:
				if (UserSession.getInstance().isLogin()) {
					logout();
				} else {
					ToastUtil.show("您还没有登陆！");
				}
				break;
			}
		}

        // Its onResponse(String) hides the loading view shown when the version row was tapped.
        class VersionCheckCallback extends com.torlera.android.common.network.StringCallback {
            @Override
            public void onResponse(String string) {
                getLoadingView().hideLoading();
            }
        }
	};

	private void initHelpers(){
        // Confirming the dialog calls clearCache(1) and then dismisses the dialog.
        updateManager = new CacheCleaner(this,new CacheSizeCallback());
        cacheManager = new ClearCacheDialog(SettingActivity.this);
        cacheManager.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateManager.clearCache(1);
                cacheManager.dismissDialog();
            }
        });
        // Posted to the view queue, so clearCache(0) runs after onCreate returns, once the views
        // are attached.
        versionText.post(new Runnable() {
            @Override
            public void run() {
                updateManager.clearCache(0);
            }
        });
    }

	private void initViews() {
		setTitle("设置");
		setTitleLeftText("");
		accountSecurityLayout = (RelativeLayout) findViewById(R.id.rl_accountsecurity);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_aboutus);
		alertModeLayout = (RelativeLayout) findViewById(R.id.rl_alertmode);
		cleanCacheLayout = (RelativeLayout) findViewById(R.id.rl_cleancache);
		cacheText = (TextView) findViewById(R.id.tv_cachenum);
		versionLayout = (RelativeLayout) findViewById(R.id.rl_version);
		versionText = (TextView) findViewById(R.id.tv_versionnum);
		exitText = (TextView) findViewById(R.id.tv_exit);
		accountSecurityLayout.setOnClickListener(clickListener);
		aboutUsLayout.setOnClickListener(clickListener);
		alertModeLayout.setOnClickListener(clickListener);
		cleanCacheLayout.setOnClickListener(clickListener);
		versionLayout.setOnClickListener(clickListener);
		exitText.setOnClickListener(clickListener);

		versionText.setText(versionChecker.getVersionName());
	}

    private class CacheSizeCallback implements ValueCallback<String> {
        @Override
        public void accept(String value) {
            // Wraps the reported value in parentheses, so "2.5MB" is shown as "( 2.5MB )".
            cacheText.setText("( " + value + " )" == null ? "" : "( " + value + " )");
        }
    }
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		setBackgroudEmpt();
		versionChecker = new UpdateChecker(this);
		initViews();
		initHelpers();
	}


	@Override
	protected void onDestroy() {
        // Cancels the cleaner's work before the activity is torn down.
        updateManager.cancel();
		super.onDestroy();
	}

	/**
	 * 重新获取 token 并保存，然后关闭页面
	 */
	private void syncSettings() {
		getLoadingView().showLoading();
		requstGet(new TypedCallback(String.class) {

			@Override
			public void onResult(Result r, Object obj) {
				getLoadingView().hideLoading();
				if (r.getS()) {
					// The returned data is stored as the token, with the current time, and also
					// becomes the application channel. The next request's "k" therefore uses it.
					// On failure the loading view hides and the screen stays open.
					String clientKey = r.getD();
					SpUtil.setToken(clientKey);
					SpUtil.setTokenTime(System.currentTimeMillis());
					BaseApplication.setChannel(r.getD());
					finish();
				}
			}
		}, ApiUrls.tokenAddUrl);
	}
	
}
