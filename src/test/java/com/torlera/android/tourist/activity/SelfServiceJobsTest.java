package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torlera.android.R;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's own services: favourites, coupons, points, feedback, sharing the app, rules and guides. */
@RunWith(RobolectricTestRunner.class)
public class SelfServiceJobsTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private long logIn(String mobile) {
        server.accounts.create(mobile, "pass1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_account_et, mobile);
        type(login, R.id.user_password_et, "pass1234");
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("login", login::isFinishing);
        return server.accounts.byMobile(mobile).getLongValue("userId");
    }

    /** The main screen's Me tab, then its row: the screen that the row opens. */
    private static Activity fromMeTab(int row) throws Exception {
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class,
                new Intent().putExtra("from", "GuideFragmentItem")).setup().get();
        main.findViewById(R.id.mMyRb).performClick();
        TestBackend.await("the Me tab", () -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
        return TestBackend.next(main);
    }

    private static String title(Activity a) {
        return ((com.torlera.android.BaseActivity) a).getTitleTextView().getText().toString();
    }

    private String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void feedbackIsRefusedWithoutTextOrContactThenStored() throws Exception {
        long user = logIn("13800002501");
        Activity feedback = fromMeTab(R.id.btn_feedback);
        assertTrue(feedback instanceof FeedbackActivity);

        type(feedback, R.id.et_feedback, " ");
        type(feedback, R.id.et_num, "13800002501");
        feedback.findViewById(R.id.bt_submit).performClick();
        assertEquals("请您正确填写反馈意见（2-500个字）", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedback, "订单页面加载太慢");
        type(feedback, R.id.et_num, "");
        feedback.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
        int before = server.profile.feedback.size();

        type(feedback, R.id.et_num, "13800002501");
        assertEquals("8/500", ((TextView) feedback.findViewById(R.id.tv_fontnum)).getText().toString());
        feedback.findViewById(R.id.bt_submit).performClick();
        TestBackend.await("the feedback", () -> server.profile.feedback.size() > before);
        JSONObject stored = server.profile.feedback.get(server.profile.feedback.size() - 1);
        assertEquals("订单页面加载太慢", stored.getString("content"));
        assertEquals("13800002501", stored.getString("contactWay"));
        assertEquals(user, stored.getLongValue("userId"));
    }

    @Test
    public void sharingTheAppFailsOnEveryPlatformAndTheScreenStays() throws Exception {
        Activity share = fromMeTab(R.id.mysharefriends);
        assertTrue(share instanceof ShareFriendsActivity);
        for (int row : new int[]{R.id.ll_share_sina, R.id.ll_share_wechat, R.id.ll_share_qqfriends}) {
            share.findViewById(row).performClick();
            TestBackend.await("the share", () -> true);
        }
        assertFalse(share.isFinishing());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void rulesAndGuidesOpenTheirPagesFromTheWebHost() throws Exception {
        Activity rules = fromMeTab(R.id.myguide);
        assertTrue(rules instanceof RuleGuideActivity);

        rules.findViewById(R.id.rl_general).performClick();
        Activity page = TestBackend.next(rules);
        assertTrue(page instanceof AgreementActivity);
        assertEquals("总则", title(page));
        String url = shadowOf((WebView) page.findViewById(R.id.wb_agreement)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/general/all_about/index.html", url);
        assertTrue(fetch(url).contains("<title>总则</title>"));

        rules.findViewById(R.id.rl_lyz_guide).performClick();
        Activity guide = TestBackend.next(rules);
        assertTrue(guide instanceof TouristGuideActivity);
        guide.findViewById(R.id.orderpay).performClick();
        page = TestBackend.next(guide);
        assertEquals("下单交易简单便捷", title(page));
        url = shadowOf((WebView) page.findViewById(R.id.wb_agreement)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("下单交易简单便捷"));

        Thread.sleep(1100);
        rules.findViewById(R.id.rl_jdz_guide).performClick();
        guide = TestBackend.next(rules);
        assertTrue(guide instanceof ReceiveGuideActivity);
        guide.findViewById(R.id.queryrevenue).performClick();
        page = TestBackend.next(guide);
        assertEquals("查询收入，一目了然", title(page));
        url = shadowOf((WebView) page.findViewById(R.id.wb_agreement)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("查询收入，一目了然"));
    }
}
