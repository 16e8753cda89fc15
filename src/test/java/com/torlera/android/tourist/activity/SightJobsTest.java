/*
 * Tests the sight, themed-tour, news, story and other-user screens, starting from the home grid of
 * the main screen. Each test seeds the backend through TestBackend.server() first and then calls
 * main(), which starts the backend and opens the home screen. Screens are checked by searching the
 * visible view tree for text. awaitShown wraps that search in TestBackend.await and prints the
 * whole tree when it times out. hotSightDetail, login, scrollTo and authorPage are the shared
 * steps that most tests chain: home grid, sight list, sight page, author profile.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.view.MotionEvent;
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
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sights, themed tours, sight detail, the nearby map, news, stories and other users' pages. */
@RunWith(RobolectricTestRunner.class)
public class SightJobsTest {

    /**
     * Depth-first search for a visible TextView whose text contains the string. A hidden view ends
     * the search of its whole subtree, because visibility is checked before recursing. For
     * example, "用户2001" is found inside a longer author line.
     */
    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Prints one line per view: class, visibility code, width x height and any text, with children
     * indented two more spaces.
     */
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
        // The greed2 cell opens the hot-sights list.
        main.findViewById(R.id.greed2).performClick();
        Activity display = TestBackend.next(main);
        assertTrue(display instanceof SceneryDisplayActivity);
        TestBackend.await("the list", () -> ((ListView) display.findViewById(R.id.lm_list)).getCount() > 2);
        ListView list = (ListView) display.findViewById(R.id.lm_list);
        // Moves the selection one row at a time until the title is visible or the rows run out.
        // Each await gives the list a pass to lay out the new rows.
        for (int i = 0; i < list.getCount() && !shows(list, title); i++) {
            list.setSelection(i);
            TestBackend.await("row " + i, () -> true);
        }
        View card = null;
        // A row view may hold a layout_item and a layout_item2 card. The last card showing the
        // title is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.layout_item, R.id.layout_item2}) {
                View c = list.getChildAt(i).findViewById(id);
                if (c != null && shows(c, title)) card = c;
            }
        }
        // Fails with the title in the message when no visible card shows it.
        assertNotNull("a card for " + title, card);
        card.performClick();
        SceneryDetailActivity detail = (SceneryDetailActivity) TestBackend.next(display);
        // Returns only once the sight's page shows the title.
        awaitShown(detail, title);
        return detail;
    }

    /**
     * Creates the account and signs in from the Me tab's login button. It then returns to the
     * recommend tab and waits for the home grid, so callers can carry on from the grid. It returns
     * the new user id.
     */
    private static long login(MainTravelFragmentActivity main, BackendServer server, String mobile) throws Exception {
        long id = server.accounts.create(mobile, "pass1234").getLongValue("userId");
        main.findViewById(R.id.mMyRb).performClick();
        TestBackend.await("the Me tab", () -> main.findViewById(R.id.loginbtn) != null);
        Thread.sleep(1100); // BaseActivity drops a click within 1 s of the one before
        main.findViewById(R.id.loginbtn).performClick();
        Activity login = TestBackend.next(main);
        ((EditText) login.findViewById(R.id.user_account_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_password_et)).setText("pass1234");
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("login", login::isFinishing);
        // Back to the home tab, because the other helpers start from the grid cells.
        main.findViewById(R.id.mRecommendRb).performClick();
        TestBackend.await("home grid", () -> main.findViewById(R.id.greed2) != null);
        return id;
    }

    /** Scrolls the page's list row by row until the text shows. */
    private static void scrollTo(Activity a, String text) {
        // The bound rereads the adapter's count each pass, so rows added while scrolling are
        // reached too. If the text never shows, awaitShown below fails with the tree dump.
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

    /**
     * Starts the backend and then opens the main screen with no extras. It waits for the first
     * grid cell, so the seeding done before the call is in place when the screens load.
     */
    private static MainTravelFragmentActivity main() {
        TestBackend.start();
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        TestBackend.await("home grid", () -> main.findViewById(R.id.greed0) != null);
        return main;
    }

    /**
     * Creates the author and publishes a sight at fixed coordinates with a fixed description;
     * returns the sight id.
     */
    private static long sight(BackendServer server, String mobile, String title, String address) {
        long author = server.accounts.create(mobile, "pass1234").getLongValue("userId");
        return server.catalog.sights.publishSight(author, title, "红墙黄瓦，宫殿六百年", "3601", 39.916, 116.397, address);
    }

    @Test
    public void searchSightsOfACityByKeywordAndOpenOne() throws Exception {
        BackendServer server = TestBackend.server();
        sight(server, "13800002001", "故宫博物院", "景山前街4号");
        sight(server, "13800002002", "天坛公园", "天坛路甲1号");
        MainTravelFragmentActivity main = main();

        main.findViewById(R.id.greed0).performClick();
        Activity booking = TestBackend.next(main);
        assertTrue(booking instanceof BookingScenicActivity);
        ((EditText) booking.findViewById(R.id.et_keyword)).setText("故宫");
        // The city picker is started for a result, and the test answers it below as if a city were
        // chosen.
        booking.findViewById(R.id.tv_cityordes).performClick();
        android.content.Intent pick = shadowOf(booking).getNextStartedActivity();
        assertTrue(pick.getComponent().getClassName().endsWith("SelectCityActivity"));
        // Returns the located city under the key the booking screen reads.
        shadowOf(booking).receiveResult(pick, Activity.RESULT_OK,
                new android.content.Intent().putExtra("result_data_key", BaseApplication.getLocatedCity()));
        booking.findViewById(R.id.btn_search).performClick();
        Activity display = TestBackend.next(booking);
        assertTrue(display instanceof SceneryDisplayActivity);
        TestBackend.await("the sight found", () -> shows(display, "故宫博物院"));
        // The keyword keeps the other sight out of the results.
        assertTrue(!shows(display, "天坛公园"));

        display.findViewById(R.id.layout_item).performClick();
        Activity detail = TestBackend.next(display);
        assertTrue(detail instanceof SceneryDetailActivity);
        // The page names the author 用户2001, the last four digits of the author's mobile
        // 13800002001.
        TestBackend.await("the sight's page", () -> shows(detail, "用户2001"));
    }

    @Test
    public void themedToursListSightsOfTheChosenTheme() throws Exception {
        BackendServer server = TestBackend.server();
        // Theme 1 for one sight and theme 13 for the other; the list opens on theme 1.
        server.catalog.sights.setTypes(sight(server, "13800002101", "泰山", "泰安市泰山区"), 1);
        server.catalog.sights.setTypes(sight(server, "13800002102", "国家博物馆", "东长安街16号"), 13);
        MainTravelFragmentActivity main = main();

        main.findViewById(R.id.greed4).performClick();
        Activity themed = TestBackend.next(main);
        assertTrue(themed instanceof TypeSceneryDisplayActivity);
        awaitShown(themed, "泰山");
        assertFalse(shows(themed, "国家博物馆"));
        TabLayout tabs = (TabLayout) themed.findViewById(R.id.tabs_sype);
        // Tab 12 holds theme 13 (tab index = theme - 1), so only the museum should show.
        tabs.getTabAt(12).select();
        awaitShown(themed, "国家博物馆");
        assertFalse(shows(themed, "泰山"));
        // Waits past the 300 ms window in which xUtils drops an @Event click after the one before.
        Thread.sleep(350);
        themed.findViewById(R.id.sype_tabs).performClick(); // the 主题 popup: a finger on the first theme's row
        View row = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dynamic_layout)).getChildAt(0);
        // The popup row has not been laid out, so it is measured at 400 px wide and laid out. The
        // touch at (10, 10) then falls inside it.
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        // A down and an up at the same point, 50 ms apart: a tap sent as raw touch events instead
        // of performClick.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The first theme is theme 1 again, so the list returns to 泰山.
        awaitShown(themed, "泰山");
        assertFalse(shows(themed, "国家博物馆"));
        themed.findViewById(R.id.layout_item).performClick();
        Activity detail = TestBackend.next(themed);
        assertTrue(detail instanceof SceneryDetailActivity);
        awaitShown(detail, "泰山");
    }

    @Test
    public void sightDetailShowsItsTextAndTheSightsNearIt() throws Exception {
        BackendServer server = TestBackend.server();
        long sightId = server.catalog.sights.publishSight(server.accounts.create("13800002201", "pass1234").getLongValue("userId"),
                "颐和园", "红墙黄瓦，长廊万寿山", "3602", 39.999, 116.275, "新建宫门路19号");
        server.catalog.sights.publishSight(server.accounts.create("13800002202", "pass1234").getLongValue("userId"),
                "圆明园", "万园之园的遗址", "3602", 40.008, 116.298, "清华西路28号");
        MainTravelFragmentActivity main = main();

        SceneryDetailActivity detail = hotSightDetail(main, "颐和园");
        // Opening the page counted exactly one click on the sight in the backend.
        assertEquals(1, server.catalog.sights.sightVo(sightId, null).getLongValue("click"));
        scrollTo(detail, "红墙黄瓦");
        // The nearby sights sit at the end of the page; 圆明园 shares the district code and lies
        // close to 颐和园.
        recycler(detail).scrollToPosition(recycler(detail).getAdapter().getItemCount() - 1);
        awaitShown(detail, "圆明园");
    }

    @Test
    public void readTravelNewsAndOpenTheReportForm() throws Exception {
        TestBackend.server();
        MainTravelFragmentActivity main = main();

        main.findViewById(R.id.imageview_scenery).performClick();
        Activity more = TestBackend.next(main);
        assertTrue(more instanceof MoreNewsActivity);
        awaitShown(more, "包车出行注意事项");
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) more.findViewById(R.id.viewpager);
        // Each banner child is tagged with its page index; only the child for the current page is
        // clicked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (Integer.valueOf(banner.getCurrentItem()).equals(banner.getChildAt(i).getTag())) banner.getChildAt(i).performClick();
        }
        Activity news = TestBackend.next(more);
        assertTrue(news instanceof NewsDetailActivity);
        WebView page = (WebView) news.findViewById(R.id.wb_news);
        // The article is given to the WebView through loadDataWithBaseURL, so its HTML is read
        // from that call.
        TestBackend.await("the article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("包车前请与车主确认车型"));

        news.findViewById(R.id.iv_menu_report).performClick();
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_cancle).performClick();
        // The cancel row closes the report menu without opening anything.
        assertFalse("取消 closes the menu", menu.isShowing());
        // Waits past the xUtils 300 ms click gap before opening the menu again.
        Thread.sleep(350);
        news.findViewById(R.id.iv_menu_report).performClick();
        menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_report).performClick();
        assertTrue(TestBackend.next(news) instanceof ReportActivity);
    }


    @Test
    public void theMapOfASightMarksTheSightsAndProductsNearItAndACardOpensOne() throws Exception {
        BackendServer server = TestBackend.server();
        long author = server.accounts.create("13800002301", "pass1234").getLongValue("userId");
        server.catalog.sights.publishSight(author, "滇池海埂", "湖边的长堤", "3602", 24.95, 102.65, "海埂路");
        server.catalog.sights.publishSight(author, "西山龙门", "悬崖上的石窟", "3602", 24.96, 102.63, "西山区");
        // The house, kitchen and vehicle all sit beside the lake, close to the sight's
        // coordinates.
        long house = nearby(server, author, 1, "海埂湖景房");
        nearby(server, author, 3, "滇池私房菜");
        nearby(server, author, 4, "环湖包车");
        MainTravelFragmentActivity main = main();

        SceneryDetailActivity detail = hotSightDetail(main, "滇池海埂");
        detail.findViewById(R.id.view_click).performClick();
        Activity map = TestBackend.next(detail);
        assertTrue(map instanceof ProductMapActivity);
        TextView card = (TextView) map.findViewById(R.id.tv_title);
        // The card first shows the sight the map was opened from.
        TestBackend.await("the sight's own card", () -> "滇池海埂".equals(card.getText().toString()));
        com.baidu.mapapi.map.BaiduMap baidu = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getMap();
        java.util.Set<String> marked = new java.util.HashSet<>();
        // Each marker click rewrites the card. containsAll allows the set to also hold the sight's
        // own title.
        for (com.baidu.mapapi.map.Overlay o : baidu.getOverlays()) {
            if (!(o instanceof com.baidu.mapapi.map.Marker)) continue;
            baidu.performMarkerClick((com.baidu.mapapi.map.Marker) o);
            marked.add(card.getText().toString());
        }
        assertTrue(marked.toString(), marked.containsAll(java.util.Arrays.asList("西山龙门", "海埂湖景房", "滇池私房菜", "环湖包车")));

        // Clicks markers until the card shows the house. If none does, the card keeps the last
        // marker's title and the checks below fail.
        for (com.baidu.mapapi.map.Overlay o : baidu.getOverlays()) {
            if (!(o instanceof com.baidu.mapapi.map.Marker)) continue;
            baidu.performMarkerClick((com.baidu.mapapi.map.Marker) o);
            if ("海埂湖景房".equals(card.getText().toString())) break;
        }
        map.findViewById(R.id.itemLayout).performClick();
        android.content.Intent opened = shadowOf(map).getNextStartedActivity();
        assertEquals(com.torlera.android.tourist.activity.orderpay.PlaceOrderHouseActivity.class.getName(), opened.getComponent().getClassName());
        // The house's order screen receives the product id returned by nearby.
        assertEquals(house, opened.getLongExtra(com.torlera.android.common.constant.IntentExtras.extraContent, 0));
    }

    /** A product of the type (1 house, 3 kitchen, 4 vehicle) beside the lake of the sight map test. */
    private static long nearby(BackendServer server, long host, int typeId, String title) {
        java.util.Map<String, String> f = new java.util.HashMap<>();
        f.put("title", title);
        f.put("price", "19900");
        f.put("districtId", "4001");
        f.put("lng", "102.66");
        f.put("lat", "24.95");
        return server.catalog.publishProduct(host, typeId, f);
    }

    @Test
    public void anotherUsersStoryShowsAndIsKeptAndShared() throws Exception {
        BackendServer server = TestBackend.server();
        long author = server.accounts.create("13800002351", "pass1234").getLongValue("userId");
        server.catalog.sights.publishSight(author, "玉龙雪山", "终年积雪的山", "3602", 27.10, 100.18, "丽江市玉龙县");
        long story = server.catalog.sights.publishStory(author, "丽江三日", "古城的清晨很安静");
        MainTravelFragmentActivity main = main();
        // Keeping a story needs a signed-in user; me is the id the favourite is checked against.
        long me = login(main, server, "13800002352");

        Activity other = authorPage(main, "玉龙雪山");
        awaitShown(other, "用户2351");
        other.findViewById(R.id.layout_story).performClick();
        Activity stories = TestBackend.next(other);
        assertTrue(stories instanceof com.torlera.android.tourist.activity.otherInfo.OtherStoryActivity);
        awaitShown(stories, "丽江三日");
        ((ListView) stories.findViewById(R.id.id_coupn_list)).performItemClick(null, 0, 0);
        Activity detail = TestBackend.next(stories);
        assertTrue(detail instanceof com.torlera.android.tourist.activity.story.StoryDetailActivity);
        scrollTo(detail, "古城的清晨很安静");

        detail.findViewById(R.id.btn_collection).performClick();
        TestBackend.await("the story kept", () -> server.favorites.has(me, backend.Favorites.STORY, story));
        TestBackend.await("the answer", () -> "收藏成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The checkbox stays checked after the backend confirms.
        assertTrue(((android.widget.CheckBox) detail.findViewById(R.id.btn_collection)).isChecked());
        assertShareSheetClosesOnAPlatform(detail, R.id.btn_share);
    }

    /** The share button opens the share sheet; a platform tapped closes it (the share stand-in reaches none). */
    private static void assertShareSheetClosesOnAPlatform(Activity a, int shareButton) throws InterruptedException {
        Thread.sleep(350); // xUtils drops an @Event click within 300 ms of the one before
        a.findViewById(shareButton).performClick();
        android.widget.PopupWindow sheet = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet instanceof com.torlera.android.common.view.SharePopWindow && sheet.isShowing());
        sheet.getContentView().findViewById(R.id.tv_weixin).performClick();
        TestBackend.await("the sheet closed", () -> !sheet.isShowing());
    }

    @Test
    public void aSightAndANewsAreKeptForTheUserUntilTappedAgain_andShared() throws Exception {
        BackendServer server = TestBackend.server();
        long sightId = sight(server, "13800002361", "苍山洱海", "大理市");
        MainTravelFragmentActivity main = main();
        long me = login(main, server, "13800002362");

        SceneryDetailActivity detail = hotSightDetail(main, "苍山洱海");
        detail.findViewById(R.id.btn_collection).performClick();
        TestBackend.await("the sight kept", () -> server.favorites.has(me, backend.Favorites.SIGHT, sightId));
        TestBackend.await("the answer", () -> "收藏成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // A second tap removes the sight again, and the reply toast changes to 取消收藏成功！.
        detail.findViewById(R.id.btn_collection).performClick();
        TestBackend.await("the sight let go", () -> !server.favorites.has(me, backend.Favorites.SIGHT, sightId));
        TestBackend.await("the answer", () -> "取消收藏成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertShareSheetClosesOnAPlatform(detail, R.id.btn_share);

        main.findViewById(R.id.imageview_scenery).performClick();
        Activity more = TestBackend.next(main);
        awaitShown(more, "包车出行注意事项");
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) more.findViewById(R.id.viewpager);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (Integer.valueOf(banner.getCurrentItem()).equals(banner.getChildAt(i).getTag())) banner.getChildAt(i).performClick();
        }
        NewsDetailActivity page = (NewsDetailActivity) TestBackend.next(more);
        // The news id comes from the ConsultVor object the news list put in the page's intent.
        long newsId = ((com.torlera.android.tourist.model.entity.ConsultVor) page.getIntent().getSerializableExtra("ConsultVor")).getTravelNewsId();
        page.findViewById(R.id.ck_shoucang).performClick();
        // The news page keeps an item through its own ck_shoucang checkbox, not a btn_collection
        // button.
        TestBackend.await("the news kept", () -> server.favorites.has(me, backend.Favorites.NEWS, newsId));
        assertShareSheetClosesOnAPlatform(page, R.id.iv_menu_share);
    }

    @Test
    public void anotherUsersProfileAndTheirSights() throws Exception {
        BackendServer server = TestBackend.server();
        sight(server, "13800002601", "慕田峪长城", "怀柔区慕田峪村");
        MainTravelFragmentActivity main = main();
        login(main, server, "13800002602");

        Activity other = authorPage(main, "慕田峪长城");
        awaitShown(other, "用户2601");
        // The profile's sights section lists what this author published.
        other.findViewById(R.id.layout_scenery).performClick();
        Activity sights = TestBackend.next(other);
        assertTrue(sights instanceof com.torlera.android.tourist.activity.otherInfo.OtherSceneryActivity);
        awaitShown(sights, "慕田峪长城");
    }

    /** A sight's page → its author's avatar → the author's profile. */
    private static Activity authorPage(MainTravelFragmentActivity main, String title) throws Exception {
        // Asserts only the profile's class; callers wait for its content themselves.
        SceneryDetailActivity detail = hotSightDetail(main, title);
        detail.findViewById(R.id.icon_head).performClick();
        Activity other = TestBackend.next(detail);
        assertTrue(other instanceof com.torlera.android.tourist.activity.otherInfo.PersonalInfoOtherActivity);
        return other;
    }
}
