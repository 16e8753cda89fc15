/*
 * Drives the Me tab's own screens under Robolectric against the test backend that setUp starts
 * before each test. Each test seeds accounts, products, coupons or points through the server
 * handle. It then works the screens by typing and clicking, and waits with TestBackend.await for
 * results that arrive asynchronously. Finally it checks either the views or what the backend
 * stored. logIn and fromMeTab carry a test from the login screen through the main screen's Me tab
 * to the screen under test, and publish and collect give a user products to list as favourites.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torlera.android.R;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderHouseActivity;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderVehicleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import backend.BackendServer;
import backend.Favorites;

import static com.torlera.android.testing.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's own services: favourites, coupons, points, feedback, sharing the app, rules and guides. */
@RunWith(RobolectricTestRunner.class)
public class SelfServiceJobsTest {
    /**
     * Backend handle for the running test; every seed call and every server-side assertion goes
     * through it.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Runs before each test, so each test begins with a backend already listening.
        server = TestBackend.start();
    }

    /**
     * Creates the account with a fixed password, then signs in through the real login screen;
     * returns the user id the backend gave the account.
     */
    private long logIn(String mobile) {
        server.accounts.create(mobile, "pass1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_account_et, mobile);
        type(login, R.id.user_password_et, "pass1234");
        login.findViewById(R.id.user_login_btn).performClick();
        // Sign-in is asynchronous, so the login screen finishing is the sign that it succeeded.
        TestBackend.await("login", login::isFinishing);
        return server.accounts.byMobile(mobile).getLongValue("userId");
    }

    /** The main screen's Me tab, then its row: the screen that the row opens. */
    private static Activity fromMeTab(int row) throws Exception {
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class,
                new Intent().putExtra("from", "GuideFragmentItem")).setup().get();
        main.findViewById(R.id.mMyRb).performClick();
        // The Me tab's content appears after the tab click, so the row is looked up only once it
        // exists; clicking earlier would throw on a null view.
        TestBackend.await("the Me tab", () -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
        // The screen the row's click started, as TestBackend.next returns it.
        return TestBackend.next(main);
    }

    private static String title(Activity a) {
        // Works only for screens that extend BaseActivity; any other screen fails the cast.
        return ((com.torlera.android.BaseActivity) a).getTitleTextView().getText().toString();
    }

    /**
     * Reads the whole body as UTF-8: the "\A" delimiter matches only at the start of input, so one
     * next() returns everything; an empty body makes next() throw NoSuchElementException.
     */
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

        // A lone space is refused with the 2-500 message; the contact is filled, so only the text
        // can be at fault.
        type(feedback, R.id.et_feedback, " ");
        type(feedback, R.id.et_num, "13800002501");
        feedback.findViewById(R.id.bt_submit).performClick();
        assertEquals("请您正确填写反馈意见（2-500个字）", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedback, "订单页面加载太慢");
        // Valid text with an empty contact isolates the second check.
        type(feedback, R.id.et_num, "");
        feedback.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
        // Counted before the valid submit so the await below can detect the one new entry.
        int before = server.profile.feedback.size();

        type(feedback, R.id.et_num, "13800002501");
        // The counter reads 8/500 because the text 订单页面加载太慢 has eight characters.
        assertEquals("8/500", ((TextView) feedback.findViewById(R.id.tv_fontnum)).getText().toString());
        feedback.findViewById(R.id.bt_submit).performClick();
        TestBackend.await("the feedback", () -> server.profile.feedback.size() > before);
        // The newest entry is the last in the list.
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
            // The condition already holds; the await serves only as a pause between taps.
            TestBackend.await("the share", () -> true);
        }
        assertFalse(share.isFinishing());
        // No platform screen was started and the share screen is still open.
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
        // The page comes from the test backend's own host, so fetch below reads the same page the
        // WebView was given.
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

        // rules was clicked moments ago; waiting past one second keeps BaseActivity from dropping
        // this click as a repeat.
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

    /**
     * Creates a host account and publishes one product of the type with fixed fields; returns the
     * product id. The password matches the one asHost signs in with.
     */
    private long publish(String hostMobile, int typeId, String title) {
        long hostId = server.accounts.create(hostMobile, "host1234").getLongValue("userId");
        Map<String, String> f = new HashMap<>();
        f.put("title", title);
        f.put("price", "26800");
        f.put("districtId", "4001");
        f.put("refundDay", "2");
        f.put("lng", "120.16");
        f.put("lat", "30.27");
        return server.catalog.publishProduct(hostId, typeId, f);
    }

    /**
     * The adapter's count includes header and footer views; with one header, two items and one
     * footer, 4 - 1 - 1 gives 2 data rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Builds a fresh view for data row i, offset past the headers. It is not the view on screen,
     * but it carries whatever listeners the adapter binds in getView.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /**
     * Fails with a cast error if the id is not a TextView and with a null pointer if the view
     * lacks the id.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Collects a product with its detail screen's favourite button. */
    private void collect(Class<? extends Activity> detailType, long productId, long user, int kind) {
        Activity detail = Robolectric.buildActivity(detailType, new Intent().putExtra(IntentExtras.extraContent, productId)).setup().get();
        // The address field filling in shows the detail has loaded; tapping the favourite button
        // before then would act on an empty screen.
        TestBackend.await("the detail", () -> !((TextView) detail.findViewById(R.id.addressnum)).getText().toString().isEmpty());
        detail.findViewById(R.id.btn_collection).performClick();
        // Waits for the backend to record the favourite, not for the button's state.
        TestBackend.await("the favourite", () -> server.favorites.has(user, kind, productId));
    }

    @Test
    public void favouritesListWhatTheDetailButtonsCollectedFilterByKindOpenAndRemove() throws Exception {
        // Type 1 is a homestay and type 4 a vehicle, matching the favourite kinds collected below.
        long house = publish("13800002511", 1, "满觉陇民宿 fav");
        long car = publish("13800002512", 4, "湘湖包车 fav");
        long user = logIn("13800002513");
        collect(PlaceOrderHouseActivity.class, house, user, Favorites.HOUSE);
        collect(PlaceOrderVehicleActivity.class, car, user, Favorites.VEHICLE);

        Activity collection = fromMeTab(R.id.selectionlinear);
        assertTrue(collection instanceof CollectionActivity);
        ListView list = (ListView) collection.findViewById(R.id.id_coupn_list);
        TestBackend.await("the favourites", () -> rows(list) == 2);
        // The vehicle was collected last and is expected first.
        assertEquals("湘湖包车 fav", text(row(list, 0), R.id.tv_title));

        // the title's filter: homestays only
        ((com.torlera.android.BaseActivity) collection).getTitleTextView().performClick();
        ListView kinds = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Position 1 in the kind popup is the homestay filter; the await then expects only the
        // house.
        kinds.performItemClick(null, 1, 1);
        TestBackend.await("homestays only", () -> rows(list) == 1 && "满觉陇民宿 fav".equals(text(row(list, 0), R.id.tv_title)));

        row(list, 0).findViewById(R.id.imageview).performClick();
        Intent opened = shadowOf(collection).getNextStartedActivity();
        assertEquals(PlaceOrderHouseActivity.class.getName(), opened.getComponent().getClassName());
        // The house's detail is opened with its product id in the same extra collect used.
        assertEquals(house, opened.getLongExtra(IntentExtras.extraContent, 0));

        // The row's own collection button removes the favourite. Afterwards only the house is gone
        // on the server, and the vehicle stays.
        row(list, 0).findViewById(R.id.id_collection).performClick();
        TestBackend.await("the removal", () -> rows(list) == 0);
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.favorites.has(user, Favorites.HOUSE, house));
        assertTrue(server.favorites.has(user, Favorites.VEHICLE, car));
    }

    @Test
    public void couponsListWhatThePlatformGaveCountTheUsableOnesAndOpenDetailAndRules() throws Exception {
        long user = logIn("13800002521");
        LocalDate today = LocalDate.now();
        // Valid from yesterday to 30 days on, so usable. The amounts are in hundredths: 2000 shows
        // as +20.00 and 30000 as 满300.00.
        server.wallet.grantCoupon(user, "注册赠送券", "通用", 10000, 2000, today.minusDays(1).toString(), today.plusDays(30).toString());
        // Its window ended ten days ago, so it shows as expired and is not counted as usable.
        server.wallet.grantCoupon(user, "民宿体验券", "民宿", 30000, 5000, today.minusDays(40).toString(), today.minusDays(10).toString());

        Activity coupons = fromMeTab(R.id.moneycard);
        assertTrue(coupons instanceof CouponActivity);
        ListView list = (ListView) coupons.findViewById(R.id.id_coupn_list);
        TestBackend.await("the coupons", () -> rows(list) == 2);
        assertEquals("您共有1张可用代金券", text(coupons.getWindow().getDecorView(), R.id.useNumber));
        // The expired coupon is expected at row 0 and the usable one at row 1.
        assertEquals("已过期", text(row(list, 0), R.id.id_use_state));
        assertEquals("民宿 满300.00可用", text(row(list, 0), R.id.id_coupon_details_text));

        // The position must include the header offset, or the click would land on the wrong row.
        list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 0);
        Activity detail = TestBackend.next(coupons);
        assertTrue(detail instanceof CouponDetailsActivity);
        assertEquals("注册赠送券", text(detail.getWindow().getDecorView(), R.id.id_coupon_title_text));
        assertEquals("+20.00", text(detail.getWindow().getDecorView(), R.id.tv_moneynum));

        ((com.torlera.android.BaseActivity) coupons).getTitleRightTextView().performClick();
        Activity rules = TestBackend.next(coupons);
        assertTrue(rules instanceof CouponExplainActivity);

        // the count covers every page loaded, not the last one alone
        for (int i = 0; i < 11; i++) {
            // Eleven more usable coupons make 13 in all and 12 usable (1 + 11). Refresh shows the
            // first 10 and load-more brings the other 3.
            server.wallet.grantCoupon(user, "满减券" + i, "通用", 10000, 1000, today.minusDays(1).toString(), today.plusDays(30).toString());
        }
        ((CouponActivity) coupons).onRefresh();
        TestBackend.await("the first page", () -> rows(list) == 10);
        ((CouponActivity) coupons).onLoadMore();
        TestBackend.await("the second page", () -> rows(list) == 13);
        assertEquals("您共有12张可用代金券", text(coupons.getWindow().getDecorView(), R.id.useNumber));
    }

    @Test
    public void pointsShowTheBalanceAndTheLogOfWhatThePlatformGaveWithTheRules() throws Exception {
        long user = logIn("13800002531");
        server.wallet.grantPoints(user, 500, "注册奖励");

        Activity points = fromMeTab(R.id.jifenlinear);
        assertTrue(points instanceof IntegralActivity);
        ListView list = (ListView) points.findViewById(R.id.lm_list);
        TestBackend.await("the points", () -> rows(list) == 1);
        // The balance arrives on its own, so it is awaited separately from the log row.
        TestBackend.await("the balance", () -> "500".equals(text(points.getWindow().getDecorView(), R.id.my_integral)));
        View line = row(list, 0);
        assertEquals("注册奖励", text(line, R.id.integral_item_title));
        assertEquals("+500", text(line, R.id.integral_item_count));

        ((com.torlera.android.BaseActivity) points).getTitleRightImageView().performClick();
        // The title's right icon shows the points rules as a dialog, not a new screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A request as the host's own screens send it, with the host's session. */
    private void asHost(String hostMobile, String pathAndQuery) throws Exception {
        String token = JSONObject.parseObject(fetch(server.baseUrl() + "/token/add")).getString("d");
        fetch(server.baseUrl() + "/user/account/login?account=" + hostMobile + "&pwd=host1234&k=" + token);
        // The reply's "s" flag must be true, so a refused request fails the test here.
        assertTrue(JSONObject.parseObject(fetch(server.baseUrl() + pathAndQuery + "&k=" + token)).getBooleanValue("s"));
    }

    @Test
    public void aFavouriteTheHostTookOfflineOrDeletedStaysListedMarkedAndCannotBeOpened() throws Exception {
        long offline = publish("13800002541", 1, "桐庐民宿 offline");
        long deleted = publish("13800002542", 1, "建德民宿 deleted");
        long user = logIn("13800002543");
        collect(PlaceOrderHouseActivity.class, offline, user, Favorites.HOUSE);
        collect(PlaceOrderHouseActivity.class, deleted, user, Favorites.HOUSE);
        // One product is taken offline by its host and the other is deleted, after the user has
        // collected both.
        asHost("13800002541", "/sku/addBlowLine?productId=" + offline);
        asHost("13800002542", "/sku/deleteProduct?productId=" + deleted);

        Activity collection = fromMeTab(R.id.selectionlinear);
        ListView list = (ListView) collection.findViewById(R.id.id_coupn_list);
        TestBackend.await("the favourites", () -> rows(list) == 2);
        // The deleted product, collected last, is expected first, marked 已删除; the offline one
        // follows, marked 已下线.
        assertEquals("已删除", text(row(list, 0), R.id.data_state));
        assertEquals("已下线", text(row(list, 1), R.id.data_state));
        for (int i = 0; i < 2; i++) {
            row(list, i).findViewById(R.id.imageview).performClick();
            assertEquals("此数据已不能查看", ShadowToast.getTextOfLatestToast());
        }
        // Neither tap opened a detail screen; each only showed the toast.
        assertNull(shadowOf(collection).getNextStartedActivity());
    }
}

