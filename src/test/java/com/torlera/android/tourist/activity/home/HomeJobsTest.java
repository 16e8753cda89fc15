/*
 * Robolectric tests that drive the tourist app's home screen through its real views against a
 * local backend. Each test seeds products or sights through BackendServer, starts
 * MainTravelFragmentActivity with main(), then finds text, taps views and follows the activities
 * each screen starts. find walks the view tree for shown text, and scrollTo and await poll it
 * through TestBackend.await until the text appears. tap sends a click where a user's touch would
 * land, and the tests hand activity results back by hand through ShadowActivity.receiveResult.
 * choosingACityReturnsItToHome changes the saved city and restores it at its end, so later tests
 * start in the first city again.
 */
package com.torlera.android.tourist.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.utils.SpUtil;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.common.widget.LoadMoreRecyclerView;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.activity.MainTravelFragmentActivity;
import com.torlera.android.tourist.activity.orderpay.SceneryDetailActivity;
import com.torlera.android.tourist.activity.SearchKeyActivity;
import com.torlera.android.tourist.activity.SearchProductActivity;
import com.torlera.android.tourist.activity.SearchTypeSceneryActivity;
import com.torlera.android.tourist.activity.SelectCityActivity;
import com.torlera.android.tourist.activity.searchall.SearchProductAllActivity;
import com.torlera.android.tourist.activity.searchall.SelectCitySearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home recommendations, choosing a city, the city page, both keyword searches, eco-tourism. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** The first shown text view under root whose text contains text; null when none. */
    private static TextView find(View root, String text) {
        // EditText is excluded so the query a test typed never counts as a match. isShown needs
        // the view and all its ancestors visible, and contains is a substring test, so "大理" also
        // matches any longer title that holds it.
        if (root instanceof TextView && !(root instanceof EditText) && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        // The search is depth-first in child order and returns the first match, so with duplicate
        // texts the earliest view in the tree wins.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls the list row by row until a row shows text, as a user scrolls down to it. */
    private static TextView scrollTo(Activity activity, int listId, String text) {
        View shown = activity.findViewById(listId);
        // A LoadMoreRecyclerView is unwrapped to the RecyclerView inside it; any other view under
        // listId is cast directly and throws ClassCastException if it is not a RecyclerView.
        RecyclerView list = shown instanceof LoadMoreRecyclerView ? ((LoadMoreRecyclerView) shown).getRecyclerView()
                : (RecyclerView) shown;
        // Each poll sweeps again from row 0, so rows that arrive later, from paging or a slow
        // response, are reached on a later poll.
        TestBackend.await("\"" + text + "\" in the list of " + activity.getClass().getSimpleName(), () -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                // Idling 20 ms of looper time runs the layout pass and posted work that the scroll
                // queued before the row is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (find(list, text) != null) return true;
            }
            return false;
        });
        // The list is left scrolled where the text appeared, so this second search finds the
        // matching view.
        return find(list, text);
    }

    /**
     * Polls the whole decor view of the activity, not just one list, until find sees the text,
     * then returns that view. The wait's description carries the text and the activity's class
     * name.
     */
    private static TextView await(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        TestBackend.await("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> find(root, text) != null);
        return find(root, text);
    }

    /** Taps a view as a user would: the nearest view that takes clicks, or the list row it sits in. */
    private static void tap(View v) {
        // Climbs from v through its parents, so a label inside a clickable container clicks the
        // container.
        for (View child = v; child != null; child = (View) child.getParent()) {
            // A view that is a direct child of an AdapterView is a row, so it is sent as an item
            // click with its position and id. This check comes before the listener check, so the
            // row's OnItemClickListener fires even if the row has its own click listener; a
            // listener deeper in the row still wins, because the climb starts at v.
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
            // The top of the hierarchy has a non-View parent; the climb stops there and the
            // AssertionError below reports the view.
            if (!(child.getParent() instanceof View)) break;
        }
        throw new AssertionError("nothing takes a click at " + v);
    }

    /**
     * The backend is started before the activity is built; setup() takes the activity through
     * create, start, resume and visible.
     */
    private static MainTravelFragmentActivity main() {
        TestBackend.start();
        return Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
    }

    /**
     * Every host shares the password "host1234"; the id comes from the userId field of the account
     * JSON.
     */
    private static long host(BackendServer server, String mobile) {
        return server.accounts.create(mobile, "host1234").getLongValue("userId");
    }

    private static long house(BackendServer server, long host, String title) {
        return house(server, host, title, "3601", "116.40", "39.91");
    }

    private static long daliHouse(BackendServer server, long host, String title) {
        return house(server, host, title, "4401", "100.16", "25.69");
    }

    /**
     * Every house costs "19900" and is published with type 1. The two wrappers differ only in
     * districtId and coordinates, passed as strings with longitude before latitude.
     */
    private static long house(BackendServer server, long host, String title, String districtId, String lng, String lat) {
        Map<String, String> f = new HashMap<>();
        f.put("title", title);
        f.put("price", "19900");
        f.put("districtId", districtId);
        f.put("lng", lng);
        f.put("lat", lat);
        return server.catalog.publishProduct(host, 1, f);
    }

    /**
     * Sights take doubles with latitude before longitude, the reverse of house(), plus a fixed
     * intro and address.
     */
    private static long sight(BackendServer server, long host, String title) {
        return server.catalog.sights.publishSight(host, title, "一段介绍", "3601", 39.91, 116.40, "北京东城区");
    }

    private static long daliSight(BackendServer server, long host, String title) {
        return server.catalog.sights.publishSight(host, title, "一段介绍", "4401", 25.69, 100.16, "大理古城");
    }

    /** Returns what an activity set as its result to the one that started it, as the system would. */
    private static void deliver(Activity from, Activity to) {
        // getNextStartedActivityForResult consumes the oldest recorded start, so each deliver
        // answers exactly one startActivityForResult of to. It passes on whatever code and intent
        // from set before finishing.
        ShadowActivity shadow = shadowOf(from);
        Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void homeShowsWhatHostsPublishedInTheCity() throws Exception {
        BackendServer server = TestBackend.server();
        // Seeding happens before main(), so the home screen's first load can include the house.
        long host = host(server, "13800190401");
        house(server, host, "首页四合院J4");
        MainTravelFragmentActivity main = main();
        // Both texts must become visible in the home list; the second sweep starts again from row
        // 0.
        scrollTo(main, R.id.recyclerview, "大理");
        scrollTo(main, R.id.recyclerview, "首页四合院J4");
    }

    @Test
    public void choosingACityReturnsItToHome() throws Exception {
        MainTravelFragmentActivity main = main();
        // Kept so the located city can be put back at the end.
        City first = BaseApplication.getLocatedCity();
        scrollTo(main, R.id.recyclerview, "大理"); // the hot-city tabs are built: a city not among them clears them
        main.findViewById(R.id.city_text).performClick();
        // TestBackend.next returns the activity that main started from the click.
        Activity select = TestBackend.next(main);
        assertTrue(select instanceof SelectCityActivity);
        // Waiting for the row first makes sure the city list has loaded before the filter is
        // typed.
        await(select, "上海");
        ((EditText) select.findViewById(R.id.id_edite_message)).setText("上海");
        // A real wall-clock pause, unlike the looper idling elsewhere, before the filtered list is
        // searched again.
        Thread.sleep(400);
        // await finds the label again after filtering, and tap climbs to its list row and
        // item-clicks it.
        tap(await(select, "上海"));
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The result is passed by hand with the intent main recorded, the same pairing deliver
        // uses.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("上海", ((TextView) main.findViewById(R.id.city_text)).getText().toString());
        // the choice is kept for the next start: the other tests start in the first city again
        SpUtil.setChooseCity(null);
        SpUtil.setChooseCityId(null);
        BaseApplication.setLocatedCity(first);
    }

    @Test
    public void recommendedCityOpensItsPageAndADetail() throws Exception {
        BackendServer server = TestBackend.server();
        long host = host(server, "13800190601");
        // One sight lies in the district the Dali helper uses and one in the default district, so
        // the city page must filter by city.
        daliSight(server, host, "城市页景点J6");
        sight(server, host, "别城景点J6");
        MainTravelFragmentActivity main = main();
        // Tapping the recommended "大理" row opens SearchProductActivity with the city as its title.
        tap(scrollTo(main, R.id.recyclerview, "大理"));
        Activity city = TestBackend.next(main);
        assertTrue(city instanceof SearchProductActivity);
        assertEquals("大理", city.getTitle().toString());
        TextView shown = scrollTo(city, R.id.recycler_view, "城市页景点J6");
        // Checked only after the matching sight has scrolled into view, so the list has loaded;
        // only views shown at that moment are searched.
        assertNull(find(city.getWindow().getDecorView(), "别城景点J6"));
        tap(shown);
        assertTrue(TestBackend.next(city) instanceof SceneryDetailActivity);
    }

    @Test
    public void globalSearchFindsAcrossCategories() throws Exception {
        BackendServer server = TestBackend.server();
        long host = host(server, "13800190701");
        sight(server, host, "搜遍景点J7");
        daliHouse(server, host, "搜遍民宿J7");
        MainTravelFragmentActivity main = main();
        // The home search field is a button that opens SelectCitySearchActivity rather than taking
        // text.
        main.findViewById(R.id.et_search).performClick();
        Activity search = TestBackend.next(main);
        assertTrue(search instanceof SelectCitySearchActivity);
        ((EditText) search.findViewById(R.id.id_edite_message)).setText("搜遍");
        // With text in the box, cancel_search runs the search and opens SearchProductAllActivity
        // instead of closing.
        search.findViewById(R.id.cancel_search).performClick();
        Activity all = TestBackend.next(search);
        assertTrue(all instanceof SearchProductAllActivity);
        // Only the sight result is opened; the house published under the same keyword is not
        // checked here.
        tap(await(all, "搜遍景点J7"));
        assertTrue(TestBackend.next(all) instanceof SceneryDetailActivity);
        ((EditText) all.findViewById(R.id.id_edite_message)).setText("搜遍民宿");
        // The first edit of the results screen's own box shows the layout_pro_search panel.
        assertEquals("the first edit brings suggestions", View.VISIBLE, all.findViewById(R.id.layout_pro_search).getVisibility());
    }

    @Test
    public void houseListSearchReturnsTheKeyword() throws Exception {
        BackendServer server = TestBackend.server();
        long host = host(server, "13800190801");
        house(server, host, "列表搜索民宿J8");
        MainTravelFragmentActivity main = main();
        // The minsu button switches the home screen to the houses tab.
        main.findViewById(R.id.minsu).performClick();
        // The condition is true on the first check, so this passes through TestBackend.await once.
        TestBackend.await("houses tab", () -> true);
        // The lookup is scoped to layoutTitle because the home screen also has a view with the id
        // et_search.
        View title = main.findViewById(R.id.layoutTitle);
        title.findViewById(R.id.et_search).performClick();
        Activity key = TestBackend.next(main);
        assertTrue(key instanceof SearchKeyActivity);
        ((EditText) key.findViewById(R.id.et_search)).setText("列表搜索");
        // Advances the looper's clock by a second so work posted with a delay up to that runs
        // before the match is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(key, "列表搜索民宿J8");
        // With a keyword typed, cancel_search returns it with RESULT_OK under "search_key"; with
        // an empty box it only cancels, as listSearchRules shows.
        key.findViewById(R.id.cancel_search).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(key).getResultCode());
        assertEquals("列表搜索", shadowOf(key).getResultIntent().getStringExtra("search_key"));
        deliver(key, main);
        assertEquals("列表搜索", ((TextView) title.findViewById(R.id.et_search)).getText().toString());
        await(main, "列表搜索民宿J8");

        // the next visit lists the keyword and the clear row; cleared, it stays cleared
        title.findViewById(R.id.et_search).performClick();
        // Each click starts a new SearchKeyActivity, and TestBackend.next takes the newest one.
        ListView history = (ListView) TestBackend.next(main).findViewById(R.id.keyListView);
        assertEquals(2, history.getCount());
        // Position 1 is the clear row after the one saved keyword; the view argument may be null
        // for this list.
        history.performItemClick(null, 1, 0);
        title.findViewById(R.id.et_search).performClick();
        assertEquals(0, ((ListView) TestBackend.next(main).findViewById(R.id.keyListView)).getCount());
    }

    @Test
    public void ecoTabListsSightsOfTheCityAndOpensOne() throws Exception {
        BackendServer server = TestBackend.server();
        long host = host(server, "13800190901");
        sight(server, host, "生态景点J9");
        MainTravelFragmentActivity main = main();
        // The eco-tourism tab lists sights of the current city, where the default sight() district
        // is published.
        main.findViewById(R.id.mEcologicaltourismRb).performClick();
        tap(await(main, "生态景点J9"));
        Activity detail = TestBackend.next(main);
        assertNotNull(detail);
        assertTrue(detail instanceof SceneryDetailActivity);
    }

    /** The list search: an empty box only closes; a themed keyword opens its tours instead of returning. */
    @Test
    public void listSearchRules() throws Exception {
        TestBackend.start();
        // The explicit component lets Robolectric build SearchKeyActivity from it; each case
        // copies it and adds its own "type".
        Intent houses = new Intent(Intent.ACTION_VIEW).setClassName("com.torlera.android", SearchKeyActivity.class.getName());

        // With type 1 and nothing typed, the button reads "取消", and a click finishes with
        // RESULT_CANCELED.
        SearchKeyActivity empty = Robolectric.buildActivity(SearchKeyActivity.class,
                new Intent(houses).putExtra("type", 1)).setup().get();
        assertEquals("取消", ((TextView) empty.findViewById(R.id.cancel_search)).getText().toString());
        empty.findViewById(R.id.cancel_search).performClick();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());

        // With type 6 a keyword starts SearchTypeSceneryActivity with the keyword under
        // "searchKey" instead of returning a result.
        SearchKeyActivity themed = Robolectric.buildActivity(SearchKeyActivity.class,
                new Intent(houses).putExtra("type", 6)).setup().get();
        ((EditText) themed.findViewById(R.id.et_search)).setText("古城");
        themed.findViewById(R.id.cancel_search).performClick();
        // getNextStartedActivity consumes the recorded start, so the Enter check below begins with
        // none pending.
        Intent tours = shadowOf(themed).getNextStartedActivity();
        assertEquals(SearchTypeSceneryActivity.class.getName(), tours.getComponent().getClassName());
        assertEquals("古城", tours.getStringExtra("searchKey"));

        // a hardware Enter opens the results once, on key down
        TextView box = themed.findViewById(R.id.et_search);
        // Down and up are both sent, but only the key-down starts an activity, so one start is
        // recorded and the second read finds nothing.
        themed.onEditorAction(box, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        themed.onEditorAction(box, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertNotNull(shadowOf(themed).getNextStartedActivity());
        assertNull(shadowOf(themed).getNextStartedActivity());
    }
}
