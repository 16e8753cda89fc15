/*
 * Profile screen that shows either a logged-in or a logged-out header, and one of two menu
 * sections chosen by the host activity's mode. xUtils annotations inflate the layout, inject the
 * view fields and bind each menu click to its handler by view id. Most handlers first pass
 * checkLoggedIn, which toasts and refuses when no user is logged in, before starting the target
 * activity. toggleMode flips the activity's mode between MODE_SECONDARY and MODE_MAIN and swaps
 * the visible section to match. onViewCreated restores the section without changing the mode.
 * Returns from login, personal info and settings refresh the user header through onActivityResult.
 */
package com.torlera.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.activity.CollectionActivity;
import com.torlera.android.tourist.activity.CouponActivity;
import com.torlera.android.tourist.activity.FeedbackActivity;
import com.torlera.android.tourist.activity.GatheringActivity;
import com.torlera.android.tourist.activity.IncomeTongjiActivity;
import com.torlera.android.tourist.activity.IntegralActivity;
import com.torlera.android.tourist.activity.LoginActivity;
import com.torlera.android.tourist.activity.MainTravelFragmentActivity;
import com.torlera.android.tourist.activity.PersonalInfoActivity;
import com.torlera.android.tourist.activity.ReleaseSceneryActivity;
import com.torlera.android.tourist.activity.RuleGuideActivity;
import com.torlera.android.tourist.activity.SettingActivity;
import com.torlera.android.tourist.activity.ShareFriendsActivity;
import com.torlera.android.tourist.activity.ordertl.OrderHomeActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.my_fragment_layout)
public class ProfileFragment extends BaseFragment {

	@ViewInject(R.id.tv_name)
	private TextView nameText;

	@ViewInject(R.id.head_image)
	private ImageView headImage;
	/**
	 * 接待者
	 */
	@ViewInject(R.id.receiver_linear)
	private LinearLayout receiverLayout;

	/**
	 * 旅行者
	 */
	@ViewInject(R.id.travellinear)
	private LinearLayout travelLayout;

	/**
	 * 切换者显示字段
	 */
	@ViewInject(R.id.changetraveltext)
	private TextView switchModeText;

	/**
	 * 未登陆
	 */
	@ViewInject(R.id.unloginlinear)
	private LinearLayout unloginLayout;

	/**
	 * 已经登陆
	 */
	@ViewInject(R.id.alreadloginlinear)
	private LinearLayout loggedInLayout;

	private final int initialMode = 1;
	/**
	 * Set in onAttach and cleared in onDestroy; toggleMode, onPersonInfo and onViewCreated read
	 * the mode through it.
	 */
	private MainTravelFragmentActivity activity;

	/**
	 * 检测登录，尚未登录时弹出提示。
	 */
	private boolean checkLoggedIn() {
		// Gate for the handlers that need an account; a false result means a toast was already
		// shown.
		if (UserSession.getInstance().isLogin()) {
			return true;
		} else {
			ToastUtil.show("登录后才能使用");
			return false;
		}

	}

	@Event(R.id.magic_change_mode)
	private void change_mode(View arg0) {
		if (checkLoggedIn()) {
			toggleMode();
		}
	}

	private void toggleMode() {
		// In MODE_SECONDARY the receiver section is visible, and the switch text always names the
		// mode a tap would switch to.
		if (activity.getCurrentMode() == MainTravelFragmentActivity.MODE_SECONDARY) {// 接待者个人中心
			activity.setMode(MainTravelFragmentActivity.MODE_MAIN);
			receiverLayout.setVisibility(View.GONE);
			travelLayout.setVisibility(View.VISIBLE);
			activity.selectRecommend(true);
			switchModeText.setText("切换成接待者");
		} else {// 旅行者个人中心
			activity.setMode(MainTravelFragmentActivity.MODE_SECONDARY);
			receiverLayout.setVisibility(View.VISIBLE);
			travelLayout.setVisibility(View.GONE);
			activity.selectRecommend(false);
			switchModeText.setText(("切换成旅游者"));
		}
	}

	@Event(R.id.moneydetail)
	private void moneydetail(View v) {
		if (checkLoggedIn()) {// 判断用户是否登陆!
			startActivity(new Intent(getActivity(), IncomeTongjiActivity.class));
		}
	}

	@Event(R.id.iv_edit_info)
	private void onEditeUserInfo(View v) {
		startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
	}

	/**
	 * One handler is bound to two view ids, so both entries open feedback.
	 */
	@Event({R.id.btn_feedback, R.id.myreleaselinear})
	private void onFeedback(View v) {
		if (checkLoggedIn()) {
			startActivity(new Intent(getActivity(), FeedbackActivity.class));
		}
	}

	@Event(R.id.jifenlinear)
	private void onIntegral(View v) {
		if (checkLoggedIn()) {
			startActivity(new Intent(getActivity(), IntegralActivity.class));
		}
	}

	@Event(R.id.moneycard)
	private void onMoneycard(View v) {
		if (checkLoggedIn()) {
			startActivity(new Intent(getActivity(), CouponActivity.class));
		}
	}

	@Event(R.id.myviewslinear)
	private void onMyviewslinear(View v) {
		if (checkLoggedIn()) {
			startActivity(new Intent(getActivity(), ReleaseSceneryActivity.class));
		}
	}

	@Event(R.id.orderlinear)
	private void onOrderlinear(View v) {
		if (checkLoggedIn()) {
			startActivity(new Intent(getActivity(), OrderHomeActivity.class));
		}
	}

	@Event(R.id.iv_setting)
	private void onPersonInfo(View v) {
		// Passes the current mode as the "ShowMode" extra; request code 0 makes an OK result
		// refresh the header.
		startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class).putExtra("ShowMode", activity.getCurrentMode()),
		                       0);
	}

	@Event({R.id.myguide, R.id.myguidelinear})
	private void onRule(View v) {
		startActivity(new Intent(getActivity(), RuleGuideActivity.class));
	}

	@Event(R.id.selectionlinear)
	private void onSelectionlinear(View v) {
		if (checkLoggedIn()) {
			startActivity(new Intent(getActivity(), CollectionActivity.class));
		}
	}

	@Event({R.id.btn_setting, R.id.mysetting})
	private void onSetting(View v) {
		// Request code 1 marks the settings return, which onActivityResult handles differently
		// from code 0.
		startActivityForResult(new Intent(getActivity(), SettingActivity.class), 1);
	}

	@Event({R.id.mysharefriends, R.id.sharefriendslinear})
	private void onSharefriends(View v) {
		startActivity(new Intent(getActivity(), ShareFriendsActivity.class));
	}

	@Event(R.id.loginbtn)
	private void onlogin(View v) {
		startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
	}

	@Event(R.id.tv_address_manage)
	private void settle(View v) {
		if (checkLoggedIn()) {
			startActivity(new Intent(getActivity(), GatheringActivity.class));
		}
	}

	/**
	 * 更新头像昵称
	 */
	public void refreshUserInfo() {
		if (UserSession.getInstance().isLogin()) {
			unloginLayout.setVisibility(View.GONE);
			loggedInLayout.setVisibility(View.VISIBLE);
			String username = UserSession.getInstance().getUser().getD().getNickName();
			// Falls back to the literal "Name" when the account has no nickname.
			nameText.setText(username != null ? username : "Name");
			// The avatar URL is imageBaseUrl followed directly by the stored head portrait path.
			ImageLoader.displayAvatar(headImage, ApiUrls.imageBaseUrl + UserSession.getInstance().getUser().getD().getHeadPortrait());
		} else {
			loggedInLayout.setVisibility(View.GONE);
			unloginLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Code 0 comes back from login, edit info and personal info.
			if (requestCode == 0) {// 登录或个人信息页返回
				refreshUserInfo();
			} else if (requestCode == 1) {// 设置页返回
				refreshUserInfo();
				// Forcing MODE_SECONDARY before toggleMode means the toggle always lands on
				// MODE_MAIN with the travel section shown, whatever the mode was before settings.
				activity.setMode(MainTravelFragmentActivity.MODE_SECONDARY);
				toggleMode();
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a MainTravelFragmentActivity, or this cast throws ClassCastException.
		activity = (MainTravelFragmentActivity) context;
	}

	@Override
	public void onDestroy() {
		activity = null;
		super.onDestroy();
	}

	/**
	 * Tracks the last onHiddenChanged value so onResume skips the header refresh while hidden; it
	 * starts false, so the first resume refreshes.
	 */
	protected boolean isHidden;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHidden = hidden;
		if (!hidden) {
			refreshUserInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden) {
			refreshUserInfo();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Matches the layout to the activity's current mode without changing it, using the same
		// visibility and text as toggleMode's two branches.
		if (activity.getCurrentMode() == MainTravelFragmentActivity.MODE_SECONDARY) {
			receiverLayout.setVisibility(View.VISIBLE);
			travelLayout.setVisibility(View.GONE);
			switchModeText.setText("切换成旅游者");
		} else {
			receiverLayout.setVisibility(View.GONE);
			travelLayout.setVisibility(View.VISIBLE);
			switchModeText.setText("切换成接待者");
		}
	}
}
