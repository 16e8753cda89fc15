/*
 * Profile screen laid out through xUtils annotations. @ContentView names the layout, @ViewInject
 * binds the fields, and each @Event method handles clicks on its listed view ids. It shows one of
 * two entry groups, receiver_linear or travellinear, according to the show mode held by the host
 * MainTravelFragmentActivity. It can also toggle that mode and report the change to the host
 * through setTravelMode. The logged-in and logged-out panels are refreshed from LoginManagerNew on
 * resume, on becoming visible, and after login or settings screens return OK. Most entries first
 * pass loginVerify, which shows a toast and blocks navigation when no user is logged in.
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
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.utils.LoginManagerNew;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ToastUtil;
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
public class MyFragment extends BaseFragment {
    /**
     * Mirrors the last onHiddenChanged value. It starts false, so onResume refreshes the login
     * panels until a transaction hides the fragment.
     */
    protected boolean hidden;
    @ViewInject(R.id.changetraveltext)
    private TextView changeTravel;
    @ViewInject(R.id.user_design)
    private TextView user_design;

    @ViewInject(R.id.user_fance)
    private ImageView user_fance;

    @ViewInject(R.id.head_image)
    private ImageView head_image;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.receiver_linear)
    private LinearLayout receiver_linear;
    @ViewInject(R.id.travellinear)
    private LinearLayout travellinear;
    @ViewInject(R.id.unloginlinear)
    private LinearLayout unloginlinear;
    @ViewInject(R.id.alreadloginlinear)
    private LinearLayout alreadloginlinear;
    private MainTravelFragmentActivity mainTravelFragmentActivity;
    /**
     * Request code used for SettingActivity. In onActivityResult an OK result with code 1 forces
     * the mode switch, while code 0 is used by the login and personal info screens.
     */
    private final int result_requst_code = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a MainTravelFragmentActivity; any other host throws
        // ClassCastException here. Every mode check and switch goes through this reference, and
        // onDestroy clears it.
        mainTravelFragmentActivity = (MainTravelFragmentActivity) context;
    }

    @Override
    public void onDestroy() {
        mainTravelFragmentActivity = null;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the same panel visibility and button text that changeUerMode sets, but picks
        // them from the host's current mode without changing it.
        if (mainTravelFragmentActivity.getShowMode() == MainTravelFragmentActivity.SHOW_RECEIVER_MODE) {
            receiver_linear.setVisibility(View.VISIBLE);
            travellinear.setVisibility(View.GONE);
            changeTravel.setText("切换成旅游者");
        } else {
            receiver_linear.setVisibility(View.GONE);
            travellinear.setVisibility(View.VISIBLE);
            changeTravel.setText("切换成接待者");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // onHiddenChanged covers show and hide transactions, where onResume does not run. onResume
        // covers returning from other activities. Both skip the refresh while hidden.
        if (!hidden)
            showLoginState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden)
            showLoginState();
    }

    /**
     * 是否登录
     */
    private boolean loginVerify() {
        // Returns true only when LoginManagerNew reports a login. Otherwise it shows a toast and
        // returns false, so the caller does not start its activity.
        boolean isLogin = false;
        if (LoginManagerNew.getInstance().isLogin()) {
            isLogin = true;
        } else {
            ToastUtil.show("登录后才能使用");
        }
        return isLogin;
    }

    public void showLoginState() {
        if (LoginManagerNew.getInstance().isLogin()) {
            unloginlinear.setVisibility(View.GONE);
            alreadloginlinear.setVisibility(View.VISIBLE);
            // Reads the nickname and head portrait from the logged-in user entity. A null nickname
            // falls back to "Name", and the image URL is URLConstant.IMAGE_URL followed by the
            // head portrait path.
            String name = LoginManagerNew.getInstance().getUserEntity().getD().getNickName();
            tv_name.setText(name == null ? "Name" : name);
            PicassoConfig.loadSmall(head_image, URLConstant.IMAGE_URL + LoginManagerNew.getInstance().getUserEntity().getD().getHeadPortrait());
        } else {
            alreadloginlinear.setVisibility(View.GONE);
            unloginlinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; request codes other than 0 and 1 are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                showLoginState();
            } else if (requestCode == 1) {
                showLoginState();
                //如果是接待者 的模式下修改 需要切换成旅游者模式
                mainTravelFragmentActivity.setShowMode(MainTravelFragmentActivity.SHOW_RECEIVER_MODE);
                changeUerMode();
            }
        }
    }

    @Event(R.id.user_design)
    private void onEditeUserInfo(View view) {
        // Opens the login screen with request code 0, the same as tv_login, so an OK return
        // refreshes the panels.
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
    }

    @Event(R.id.head_image)
    private void onPersonInfo(View view) {
        // Passes the current show mode under "ShowMode" and uses request code 0, so an OK return
        // only refreshes the login panels.
        startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class).putExtra("ShowMode", mainTravelFragmentActivity.getShowMode()), 0);
    }

    @Event({R.id.tv_login})
    private void onlogin(View view) {
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
    }

    /**
     * 跳转设置页面
     *
     * @param view
     */
    @Event({R.id.user_fance, R.id.tr_setting})
    private void onSetting(View view) {
        // Uses result_requst_code (1). An OK return from settings therefore refreshes the panels
        // and also forces the switch to travel mode in onActivityResult.
        startActivityForResult(new Intent(getActivity(), SettingActivity.class), result_requst_code);
    }

    /**
     * 收款
     *
     * @param view
     */
    @Event(R.id.traver_money)
    private void settle(View view) {
        if (loginVerify()) {
            startActivity(new Intent(getActivity(), GatheringActivity.class));
        }
    }

    /**
     * 接待者查看已收金额
     *
     * @param view
     */
    @Event(R.id.tr_money_detail)
    private void moneydetail(View view) {
        if (loginVerify()) {
            startActivity(new Intent(getActivity(), IncomeTongjiActivity.class));
        }
    }

    @Event(R.id.tr_integral)
    private void onIntegral(View view) {
        if (loginVerify()) {
            startActivity(new Intent(getActivity(), IntegralActivity.class));
        }
    }

    @Event(R.id.tr_moneycard)
    private void onMoneycard(View view) {
        if (loginVerify()) {
            startActivity(new Intent(getActivity(), CouponActivity.class));
        }

    }

    @Event({R.id.tv_share, R.id.tr_sharefriends})
    private void onSharefriends(View view) {
        // Share, rule, login, settings and personal info screens open without loginVerify.
        startActivity(new Intent(getActivity(), ShareFriendsActivity.class));
    }

    @Event({R.id.tr_feeback, R.id.tv_feed})
    private void onFeedback(View view) {
        if (loginVerify()) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        }
    }

    /**
     * 规则指引
     *
     * @param view
     */
    @Event({R.id.tr_rule, R.id.tv_rule})
    private void onRule(View view) {
        startActivity(new Intent(getActivity(), RuleGuideActivity.class));
    }

    /**
     * 我的收藏
     *
     * @param view
     */
    @Event(R.id.selectionlinear)
    private void onSelectionlinear(View view) {
        if (loginVerify()) {
            startActivity(new Intent(getActivity(), CollectionActivity.class));
        }
    }

    /**
     * 我的订单
     *
     * @param view
     */
    @Event(R.id.orderlinear)
    private void onOrderlinear(View view) {
        if (loginVerify()) {
            startActivity(new Intent(getActivity(), OrderHomeActivity.class));
        }
    }

    /**
     * 发布景区
     *
     * @param view
     */
    @Event(R.id.myviewslinear)
    private void onMyviewslinear(View view) {
        if (loginVerify()) {
            startActivity(new Intent(getActivity(), ReleaseSceneryActivity.class));
        }
    }

    @Event(R.id.changetraveltext)
    private void change_mode(View view) {
        if (loginVerify()) {
            changeUerMode();
        }
    }


    private void changeUerMode() {
        // Toggles the mode: receiver becomes travel and travel becomes receiver. Each branch
        // updates the stored mode, the visible group, the host's travel-mode flag and the button
        // text together, so the four never disagree.
        if (mainTravelFragmentActivity.getShowMode() == MainTravelFragmentActivity.SHOW_RECEIVER_MODE) {
            mainTravelFragmentActivity.setShowMode(MainTravelFragmentActivity.SHOW_TRAVEL_MODE);
            receiver_linear.setVisibility(View.GONE);
            travellinear.setVisibility(View.VISIBLE);
            //切换底部导航

            mainTravelFragmentActivity.setTravelMode(true);
            changeTravel.setText("切换成接待者");
        } else {
            mainTravelFragmentActivity.setShowMode(MainTravelFragmentActivity.SHOW_RECEIVER_MODE);
            receiver_linear.setVisibility(View.VISIBLE);
            travellinear.setVisibility(View.GONE);
            mainTravelFragmentActivity.setTravelMode(false);
            changeTravel.setText("切换成旅游者");

        }
    }
}
