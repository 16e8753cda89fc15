package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.support.design.widget.TabLayout;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.activity.orderpay.SceneryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-16: sights, themed tours, sight detail, the nearby map, news, stories and other users' pages. */
@RunWith(RobolectricTestRunner.class)
public class SightJobsTest {

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static void dump(View v, String in) {
        System.out.println(in + v.getClass().getSimpleName() + " " + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), in + "  ");
    }

    private static void awaitShown(Activity a, String text) {
        try {
            TestBackend.await(text, () -> shows(a, text));
        } catch (AssertionError e) {
            dump(a.getWindow().getDecorView(), "");
            throw e;
        }
    }

    /** Home grid "hot sights" → the list → the first sight's page. */
    private static SceneryDetailActivity hotSightDetail(MainTravelFragmentActivity main, String title) throws Exception {
        main.findViewById(R.id.greed2).performClick();
        Activity display = TestBackend.next(main);
        assertTrue(display instanceof SceneryDisplayActivity);
        TestBackend.await("the list", () -> ((ListView) display.findViewById(R.id.lm_list)).getCount() > 2);
        ListView list = (ListView) display.findViewById(R.id.lm_list);
        for (int i = 0; i < list.getCount() && !shows(list, title); i++) {
            list.setSelection(i);
            TestBackend.await("row " + i, () -> true);
        }
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.layout_item, R.id.layout_item2}) {
                View c = list.getChildAt(i).findViewById(id);
                if (c != null && shows(c, title)) card = c;
            }
        }
        assertNotNull("a card for " + title, card);
        card.performClick();
        SceneryDetailActivity detail = (SceneryDetailActivity) TestBackend.next(display);
        awaitShown(detail, title);
        return detail;
    }

    private static void login(MainTravelFragmentActivity main, BackendServer server, String mobile) throws Exception {
        server.accounts.create(mobile, "pass1234");
        main.findViewById(R.id.mMyRb).performClick();
        TestBackend.await("the Me tab", () -> main.findViewById(R.id.loginbtn) != null);
        main.findViewById(R.id.loginbtn).performClick();
        Activity login = TestBackend.next(main);
        ((EditText) login.findViewById(R.id.user_account_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_password_et)).setText("pass1234");
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("login", login::isFinishing);
        main.findViewById(R.id.mRecommendRb).performClick();
        TestBackend.await("home grid", () -> main.findViewById(R.id.greed2) != null);
    }

    /** Scrolls the page's list row by row until the text shows. */
    private static void scrollTo(Activity a, String text) {
        for (int i = 0; i < recycler(a).getAdapter().getItemCount() && !shows(a, text); i++) {
            recycler(a).scrollToPosition(i);
            TestBackend.await("row " + i, () -> true);
        }
        awaitShown(a, text);
    }

    private static RecyclerView recycler(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler_view);
    }

    private static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    private static MainTravelFragmentActivity main() {
        TestBackend.start();
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        TestBackend.await("home grid", () -> main.findViewById(R.id.greed0) != null);
        return main;
    }

    private static long sight(BackendServer server, String mobile, String title, String address) {
        long author = server.accounts.create(mobile, "pass1234").getLongValue("userId");
        return server.catalog.sights.publishSight(author, title, "红墙黄瓦，宫殿六百年", "3601", 39.916, 116.397, address);
    }

    @Test
    public void job10SearchSightsOfACityByKeywordAndOpenOne() throws Exception {
        BackendServer server = TestBackend.server();
        sight(server, "13800002001", "故宫博物院", "景山前街4号");
        sight(server, "13800002002", "天坛公园", "天坛路甲1号");
        MainTravelFragmentActivity main = main();

        main.findViewById(R.id.greed0).performClick();
        Activity booking = TestBackend.next(main);
        assertTrue(booking instanceof BookingScenicActivity);
        ((EditText) booking.findViewById(R.id.et_keyword)).setText("故宫");
        booking.findViewById(R.id.tv_cityordes).performClick();
        android.content.Intent pick = shadowOf(booking).getNextStartedActivity();
        assertTrue(pick.getComponent().getClassName().endsWith("SelectCityActivity"));
        shadowOf(booking).receiveResult(pick, Activity.RESULT_OK,
                new android.content.Intent().putExtra("result_data_key", BaseApplication.getLocatedCity()));
        booking.findViewById(R.id.btn_search).performClick();
        Activity display = TestBackend.next(booking);
        assertTrue(display instanceof SceneryDisplayActivity);
        TestBackend.await("the sight found", () -> shows(display, "故宫博物院"));
        assertTrue(!shows(display, "天坛公园"));

        display.findViewById(R.id.layout_item).performClick();
        Activity detail = TestBackend.next(display);
        assertTrue(detail instanceof SceneryDetailActivity);
        TestBackend.await("the sight's page", () -> shows(detail, "用户2001"));
    }

    @Test
    public void job11ThemedToursListSightsOfTheChosenTheme() throws Exception {
        BackendServer server = TestBackend.server();
        server.catalog.sights.setTypes(sight(server, "13800002101", "泰山", "泰安市泰山区"), 1);
        server.catalog.sights.setTypes(sight(server, "13800002102", "国家博物馆", "东长安街16号"), 13);
        MainTravelFragmentActivity main = main();

        main.findViewById(R.id.greed4).performClick();
        Activity themed = TestBackend.next(main);
        assertTrue(themed instanceof TypeSceneryDisplayActivity);
        awaitShown(themed, "泰山");
        assertFalse(shows(themed, "国家博物馆"));
        TabLayout tabs = (TabLayout) themed.findViewById(R.id.tabs_sype);
        tabs.getTabAt(12).select();
        awaitShown(themed, "国家博物馆");
        assertFalse(shows(themed, "泰山"));
        themed.findViewById(R.id.layout_item).performClick();
        Activity detail = TestBackend.next(themed);
        assertTrue(detail instanceof SceneryDetailActivity);
        awaitShown(detail, "国家博物馆");
    }

    @Test
    public void job12SightDetailShowsItsTextAndTheSightsNearIt() throws Exception {
        BackendServer server = TestBackend.server();
        long sightId = server.catalog.sights.publishSight(server.accounts.create("13800002201", "pass1234").getLongValue("userId"),
                "颐和园", "红墙黄瓦，长廊万寿山", "3602", 39.999, 116.275, "新建宫门路19号");
        server.catalog.sights.publishSight(server.accounts.create("13800002202", "pass1234").getLongValue("userId"),
                "圆明园", "万园之园的遗址", "3602", 40.008, 116.298, "清华西路28号");
        MainTravelFragmentActivity main = main();

        SceneryDetailActivity detail = hotSightDetail(main, "颐和园");
        assertEquals(1, server.catalog.sights.sightVo(sightId, null).getLongValue("click"));
        scrollTo(detail, "红墙黄瓦");
        recycler(detail).scrollToPosition(recycler(detail).getAdapter().getItemCount() - 1);
        awaitShown(detail, "圆明园");
    }

    @Test
    public void job14ReadTravelNewsAndOpenTheReportForm() throws Exception {
        TestBackend.server();
        MainTravelFragmentActivity main = main();

        main.findViewById(R.id.imageview_scenery).performClick();
        Activity more = TestBackend.next(main);
        assertTrue(more instanceof MoreNewsActivity);
        awaitShown(more, "包车出行注意事项");
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) more.findViewById(R.id.viewpager);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (Integer.valueOf(banner.getCurrentItem()).equals(banner.getChildAt(i).getTag())) banner.getChildAt(i).performClick();
        }
        Activity news = TestBackend.next(more);
        assertTrue(news instanceof NewsDetailActivity);
        WebView page = (WebView) news.findViewById(R.id.wb_news);
        TestBackend.await("the article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("包车前请与车主确认车型"));

        news.findViewById(R.id.iv_menu_report).performClick();
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_report).performClick();
        assertTrue(TestBackend.next(news) instanceof ReportActivity);
    }


    @Test
    public void job16AnotherUsersProfileAndTheirSights() throws Exception {
        BackendServer server = TestBackend.server();
        sight(server, "13800002601", "慕田峪长城", "怀柔区慕田峪村");
        MainTravelFragmentActivity main = main();
        login(main, server, "13800002602");

        Activity other = authorPage(main, "慕田峪长城");
        awaitShown(other, "用户2601");
        other.findViewById(R.id.layout_scenery).performClick();
        Activity sights = TestBackend.next(other);
        assertTrue(sights instanceof com.torlera.android.tourist.activity.otherInfo.OtherSceneryActivity);
        awaitShown(sights, "慕田峪长城");
    }

    /** A sight's page → its author's avatar → the author's profile. */
    private static Activity authorPage(MainTravelFragmentActivity main, String title) throws Exception {
        SceneryDetailActivity detail = hotSightDetail(main, title);
        detail.findViewById(R.id.icon_head).performClick();
        Activity other = TestBackend.next(detail);
        assertTrue(other instanceof com.torlera.android.tourist.activity.otherInfo.PersonalInfoOtherActivity);
        return other;
    }
}
