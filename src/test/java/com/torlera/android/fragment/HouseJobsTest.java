/*
 * Robolectric tests that drive the tourist app's homestay screens end to end: search, detail,
 * booking, guests, dates, payment and vouchers. Each test starts the in-process BackendServer
 * through TestBackend.start, seeds it directly (accounts, catalog, wallet, orders) or through HTTP
 * requests shaped like the app's, and then clicks through real activities. A screen that one
 * screen starts is built from the captured Intent, and its result is handed back with
 * receiveResult, so the caller sees it as on a device. TestBackend.await and TestBackend.next idle
 * the main looper until a condition holds or a new screen opens. Prices are cents on the server
 * and yuan on screen.
 */
package com.torlera.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.activity.BookingHouse;
import com.torlera.android.tourist.activity.HouseDisplayActivity;
import com.alibaba.fastjson.JSON;

import com.squareup.timessquare.CalendarPickerView;

import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.tourist.activity.LoginActivity;
import com.torlera.android.tourist.activity.date.DateOrderHouseActivity;
import com.torlera.android.common.adapter.FavoriteHouseAdapter;
import com.torlera.android.tourist.activity.orderpay.CheckManInfoActivity;
import com.torlera.android.tourist.activity.orderpay.CheckManListActivity;
import com.torlera.android.tourist.activity.orderpay.OrderMessageActivity;
import com.torlera.android.tourist.activity.orderpay.OrderWaitActivity;
import com.torlera.android.tourist.activity.orderpay.VouchersListActivity;
import com.torlera.android.tourist.activity.orderpay.PayPriceActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitHouseActivity;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitHouseActivity;
import com.torlera.android.tourist.activity.MainTravelFragmentActivity;
import com.torlera.android.BaseApplication;
import com.alibaba.fastjson.JSONObject;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderHouseActivity;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.model.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import backend.BackendServer;
import backend.Orders;
import backend.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find a homestay that a host published, view it, book it and pay. */
@RunWith(RobolectricTestRunner.class)
public class HouseJobsTest {

    /**
     * Publishes in the default district "4001"; the district overload below lets a test place a
     * house in the located city instead.
     */
    private static long publishHouse(BackendServer server, String mobile, String title, long cents) {
        return publishHouse(server, mobile, title, cents, "4001");
    }

    private static long publishHouse(BackendServer server, String mobile, String title, long cents, String districtId) {
        // Each call creates a new host account with password "host1234", so every publish needs an
        // unused mobile; the host tests later log in with that password.
        long hostId = server.accounts.create(mobile, "host1234").getLongValue("userId");
        Map<String, String> f = new HashMap<>();
        f.put("title", title);
        // The price goes in cents, so 28800 shows as 288 yuan on screen.
        f.put("price", String.valueOf(cents));
        f.put("districtId", districtId);
        // The refund days value reappears in the cancellation notice that the booking test checks
        // on the order form.
        f.put("refundDay", "2");
        f.put("houseDescription", "临湖两居，可做饭");
        f.put("lng", "120.16");
        f.put("lat", "30.27");
        // The 1 passed before the fields is the product type the house is published as; the
        // returned product id is what openDetail and the order requests use.
        return server.catalog.publishProduct(hostId, 1, f);
    }

    /**
     * The result the city picker hands back to BookingHouse; only the id and the name are set.
     */
    private static City hangzhou() {
        City city = new City();
        city.setId("40");
        city.setName("杭州");
        return city;
    }

    /** Opens the house results as BookingHouse does: city from the picker, a keyword, search. */
    private static Activity searchHouses(String keyword) throws Exception {
        // Each call builds a fresh BookingHouse, so searches in different tests share no screen
        // state.
        BookingHouse booking = Robolectric.buildActivity(BookingHouse.class).setup().get();
        booking.findViewById(R.id.tv_cityordes).performClick();
        // The picker is only started here, never run; its Intent is captured so that a result can
        // be delivered against it.
        Intent picker = shadowOf(booking).getNextStartedActivity();
        // The City travels under the extra "result_data_key", the key BookingHouse reads the
        // picked city from.
        shadowOf(booking).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_data_key", hangzhou()));
        ((EditText) booking.findViewById(R.id.et_keyword)).setText(keyword);
        // Search starts the results screen; TestBackend.next opens it and lets it load.
        booking.findViewById(R.id.btn_search).performClick();
        // TestBackend.next returns null when no screen was started, which the caller's instanceof
        // check then reports.
        return TestBackend.next(booking);
    }

    /**
     * Overload for activities, since an Activity is not a View and the fragment case below passes
     * its root view.
     */
    private static ListView houseList(Activity display) {
        return (ListView) display.findViewById(R.id.lm_list);
    }

    /**
     * Used for the Houses tab, whose list lives in a fragment's view rather than an activity.
     */
    private static ListView houseList(android.view.View page) {
        return (ListView) page.findViewById(R.id.lm_list);
    }

    /** The houses the list shows, less its empty-state header and load-more footer. */
    private static int houses(ListView list) {
        // For example an adapter count of 3 with one header and one footer gives 1 house; the same
        // count of guests is used on the guest list, whose header is the add-guest row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A district of the city that the Houses tab starts from (the located city). */
    private static String districtOfLocatedCity(BackendServer server) {
        // The located city is read from BaseApplication, which TestBackend.start has set up.
        String cityId = BaseApplication.getLocatedCity().getId();
        // The first district whose cityId matches wins; the server's reference data decides which
        // districts exist.
        for (Object d : server.reference.getJSONArray("districts")) {
            if (cityId.equals(((JSONObject) d).getString("cityId"))) return ((JSONObject) d).getString("id");
        }
        // Failing with the city id keeps a missing district from becoming a null districtId in the
        // published fields.
        throw new AssertionError("no district in city " + cityId);
    }

    @Test
    public void findHousePublishedByHostInCityWithKeyword() throws Exception {
        // TestBackend.start reuses one server per class loader and resets xUtils' last-click time,
        // so each test begins able to click.
        BackendServer server = TestBackend.start();
        publishHouse(server, "13800002101", "西湖边小院 find", 28800);
        publishHouse(server, "13800002102", "运河民居 other", 18800);
        // These two houses land in the located city, so the Houses tab lists them; at 40000 and
        // 10000 cents they are 400 and 100 yuan.
        publishHouse(server, "13800002108", "胡同四合院 tab", 40000, districtOfLocatedCity(server));
        publishHouse(server, "13800002109", "胡同小屋 tab", 10000, districtOfLocatedCity(server));

        // the Houses tab lists the located city's houses
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        // The tab's fragment is added asynchronously; it is found by its class name as tag, so the
        // wait polls until it exists.
        main.findViewById(R.id.minsu).performClick();
        TestBackend.await("the Houses tab", () -> main.getSupportFragmentManager().findFragmentByTag(HouseDisplayFragment2.class.getName()) != null);
        ListView tabList = houseList(main.getSupportFragmentManager().findFragmentByTag(HouseDisplayFragment2.class.getName()).getView());
        // The list fills from a server answer, so the wait runs the looper until at least one
        // house beyond header and footer shows.
        TestBackend.await("the tab's houses", () -> houses(tabList) > 0);
        // The list wraps its adapter in a HeaderViewListAdapter because of the header and footer;
        // unwrapping gives the FavoriteHouseAdapter and its items.
        FavoriteHouseAdapter tabHouses = (FavoriteHouseAdapter) ((android.widget.HeaderViewListAdapter) tabList.getAdapter()).getWrappedAdapter();
        assertTrue(tabHouses.getItems().stream().anyMatch(h -> "胡同四合院 tab".equals(h.getProduct().getTitle())));
        // its filter in yuan: 200–400 keeps the house at 400 and drops the one at 100
        Thread.sleep(350); // xUtils drops an @Event click within 300 ms of the one before
        // The fragment is fetched again by tag because the filter button belongs to its view.
        main.getSupportFragmentManager().findFragmentByTag(HouseDisplayFragment2.class.getName()).getView().findViewById(R.id.id_multi_filter).performClick();
        // The filter opens as a popup window, so it is found through the application shadow's
        // latest popup, and only once its range bar is inflated.
        TestBackend.await("the filter", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.seek) != null);
        android.view.View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.torlera.android.common.widget.rangebar.RangeBar) filter.findViewById(R.id.seek)).setSelectedRange(2, 4);
        // Finishing the filter reloads the list; the same adapter instance is reused, so tabHouses
        // sees the new items.
        filter.findViewById(R.id.id_finish).performClick();
        TestBackend.await("the houses of 200-400 yuan", () -> tabHouses.getItems().size() == 1
                && "胡同四合院 tab".equals(tabHouses.getItems().get(0).getProduct().getTitle()));

        // the home grid's homestay search: a city, a keyword
        Activity display = searchHouses("西湖边小院");
        // The search must open HouseDisplayActivity, not another screen.
        assertTrue(display instanceof HouseDisplayActivity);
        ListView list = houseList(display);
        TestBackend.await("houses", () -> houses(list) > 0);
        // Of the houses published, only one title contains the keyword, so exactly one result is
        // expected.
        assertEquals("the one house matching the keyword", 1, houses(list));
    }

    @Test
    public void houseDetailShowsWhatTheHostPublished() throws Exception {
        // This test runs without login, since the detail screen is shown to anyone.
        BackendServer server = TestBackend.start();
        publishHouse(server, "13800002103", "断桥民宿 view", 35000);
        Activity display = searchHouses("断桥民宿");
        ListView list = houseList(display);
        TestBackend.await("houses", () -> houses(list) > 0);
        // Position 1, because position 0 is the list's header; the child at index 1 is passed as
        // the clicked view.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Activity detail = TestBackend.next(display);
        assertTrue(detail instanceof PlaceOrderHouseActivity);
        // The detail loads asynchronously; the title field shows the house title once the answer
        // arrives.
        TestBackend.await("detail", () -> "断桥民宿 view".equals(((TextView) detail.findViewById(R.id.addressnum)).getText().toString()));
        // 35000 cents is 350 yuan, so the price text only has to contain "350".
        assertTrue(((TextView) detail.findViewById(R.id.scenery_name)).getText().toString().contains("350"));
        // The description is shown as published, with no change.
        assertEquals("临湖两居，可做饭", ((TextView) detail.findViewById(R.id.housedescription)).getText().toString());
    }

    /**
     * On an order form: the note row opens the note screen, the note is written and handed back, the terms are
     * accepted and the form is submitted; returns the screen that the form then opens.
     */
    public static Activity noteTermsAndSubmit(Activity form, int noteRow, Class<? extends BaseActivity> noteType,
                                              String text) throws Exception {
        // The wait clears xUtils' 300 ms window since the form's last click, or the note row's
        // click would be dropped.
        Thread.sleep(350);
        form.findViewById(noteRow).performClick();
        Intent toNote = shadowOf(form).getNextStartedActivity();
        // The note screen is built from the captured Intent, so it gets the extras the form sent.
        BaseActivity note = Robolectric.buildActivity(noteType, toNote).setup().get();
        ((EditText) note.findViewById(R.id.et_content)).setText(text);
        // The title bar's right text is the note screen's done action, which sets its result.
        note.getTitleRightTextView().performClick();
        // Passing the note screen's result intent back makes the form read the note as it would
        // after returning.
        shadowOf(form).receiveResult(toNote, Activity.RESULT_OK, shadowOf(note).getResultIntent());
        form.findViewById(R.id.terms).performClick();
        // The terms click just happened, so the submit click needs another 350 ms or it would be
        // dropped.
        Thread.sleep(350);
        form.findViewById(R.id.bottom_button).performClick();
        return TestBackend.next(form);
    }

    /**
     * The device's current date shifted by whole days and formatted "yyyy-MM-dd"; Calendar rolls
     * months and years, so day(2) near a month's end lands in the next month.
     */
    public static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A request as the app's screens send it, with a token of its own. */
    private static String request(BackendServer server, String token, String pathAndQuery) throws Exception {
        // The token is appended as "&k=...", so pathAndQuery must already contain "?"; with a null
        // token nothing is appended, as for "/token/add?".
        try (InputStream in = new URL(server.baseUrl() + pathAndQuery + (token == null ? "" : "&k=" + token)).openStream()) {
            // The "\\A" delimiter reads the whole response as one token; only the JSON field "d"
            // is returned, which is the token, the guest id or the order number depending on the
            // path.
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("d");
        }
    }

    /**
     * Sets a price for one day of the host's house through the same HTTP calls the host's app
     * makes.
     */
    private static void hostSetsDailyPrice(BackendServer server, String hostMobile, long productId, String day, long cents) throws Exception {
        // A fresh token is needed first; the login below binds the host to it.
        String token = request(server, null, "/token/add?");
        request(server, token, "/user/account/login?account=" + hostMobile + "&pwd=host1234");
        // Must follow the login on the same token so the price is set as the host; status=1 is
        // passed with every daily price set here.
        request(server, token, "/sku/addDailyPrice?productId=" + productId + "&day=" + day + "&dailyPrice=" + cents + "&status=1");
    }

    /**
     * Creates a guest account with password "guest1234" and logs in through the login screen.
     */
    private static void logIn(BackendServer server, String mobile) {
        server.accounts.create(mobile, "guest1234");
        logIn(mobile, "guest1234");
    }

    private static void logIn(String mobile, String password) {
        // Logging in uses the real LoginActivity, so UserSession ends up as after a user's login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_account_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_password_et)).setText(password);
        login.findViewById(R.id.user_login_btn).performClick();
        // The login screen closes itself after a successful answer; waiting for that avoids
        // checking the session too early.
        TestBackend.await("login", login::isFinishing);
        assertTrue(UserSession.getInstance().isLogin());
    }



    /** The detail screen as the lists open it (ProductNavigator.openHouse), once it shows the house. */
    private static PlaceOrderHouseActivity openDetail(long houseId, String title) {
        // The house id goes in IntentExtras.extraContent, the extra the detail screen loads the
        // house from.
        PlaceOrderHouseActivity detail = Robolectric.buildActivity(PlaceOrderHouseActivity.class,
                new Intent().putExtra(IntentExtras.extraContent, houseId)).setup().get();
        // The title field is filled once the server answers, which marks the detail as loaded.
        TestBackend.await("detail", () -> title.equals(((TextView) detail.findViewById(R.id.addressnum)).getText().toString()));
        return detail;
    }

    @Test
    public void bookingNeedsALoginAndSomeoneElsesHouse_andTheOrderNeedsItsDates() throws Exception {
        BackendServer server = TestBackend.start();
        long houseId = publishHouse(server, "13800002106", "灵隐山居 rules", 20000);
        // The session must be logged out here for the first booking click to be refused.
        assertTrue(!UserSession.getInstance().isLogin());
        PlaceOrderHouseActivity detail = openDetail(houseId, "灵隐山居 rules");
        // Without login, booking only shows a toast.
        detail.findViewById(R.id.booking).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Logging in as the house's own host makes booking refuse the owner's product.
        logIn("13800002106", "host1234");
        Thread.sleep(1100);
        detail.findViewById(R.id.booking).performClick();
        assertEquals("不能下单自己的产品", ShadowToast.getTextOfLatestToast());
        // The refusal starts no activity, only a toast.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // A different guest account can book, which opens the order form.
        logIn(server, "13800002107");
        Thread.sleep(1100);
        detail.findViewById(R.id.booking).performClick();
        Activity submit = TestBackend.next(detail);
        assertTrue(submit instanceof OrderSubmitHouseActivity);
        // Submitting before any check-in date is chosen only shows a toast and starts nothing.
        submit.findViewById(R.id.bottom_button).performClick();
        assertEquals("请选择入住时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(submit).getNextStartedActivity());
    }

    @Test
    public void bookHouseForTwoNightsPricedByTheHostsDailyPrices() throws Exception {
        BackendServer server = TestBackend.start();
        long houseId = publishHouse(server, "13800002104", "孤山客栈 book", 30000);
        // Day 2 is priced at 50000 cents, while other days keep the published 30000.
        hostSetsDailyPrice(server, "13800002104", houseId, day(2), 50000);
        logIn(server, "13800002105");

        PlaceOrderHouseActivity detail = openDetail(houseId, "孤山客栈 book");
        detail.findViewById(R.id.booking).performClick();
        Activity submit = TestBackend.next(detail);
        assertTrue(submit instanceof OrderSubmitHouseActivity);
        assertEquals("孤山客栈 book", ((TextView) submit.findViewById(R.id.tv_title)).getText().toString());

        // The check-in row opens the date screen, checked by its component class name.
        submit.findViewById(R.id.in_layout).performClick();
        Intent toDates = shadowOf(submit).getNextStartedActivity();
        assertEquals(DateOrderHouseActivity.class.getName(), toDates.getComponent().getClassName());
        DateOrderHouseActivity dates = Robolectric.buildActivity(DateOrderHouseActivity.class, toDates).setup().get();
        // Tapping days before the daily prices load would hit an unready calendar, so the wait
        // runs until the loading view hides.
        TestBackend.await("daily prices", () -> dates.findViewById(R.id.id_load_view).getVisibility() != android.view.View.VISIBLE);
        CalendarPickerView calendar = (CalendarPickerView) dates.findViewById(R.id.calendar_view);
        // Day 2 and then day 4 select check-in and check-out: the nights of day 2 and day 3.
        TestBackend.tapDay(calendar, day(2));
        TestBackend.tapDay(calendar, day(4));
        dates.findViewById(R.id.id_finish).performClick();
        // Finishing the date screen means it accepted the selection and set a result.
        assertTrue(dates.isFinishing());
        // The dates reach the form only through this result, as after returning.
        shadowOf(submit).receiveResult(toDates, Activity.RESULT_OK, shadowOf(dates).getResultIntent());
        // two nights: the host's daily price of 500 on the first, the normal 300 on the second
        assertEquals("¥800", ((TextView) submit.findViewById(R.id.pay_price)).getText().toString());

        // The notice's day count comes from the refund days the host published.
        assertEquals("入住前2天14:00之后取消订单的，将扣除首日住宿租金。", text(submit, R.id.in_msg));

        // a guest, added through the list's header and then chosen (xUtils drops a click within 300 ms of the last)
        Thread.sleep(350);
        // Opening the guest list needs 350 ms since the form's last click.
        submit.findViewById(R.id.add_check_man).performClick();
        Intent toGuests = shadowOf(submit).getNextStartedActivity();
        CheckManListActivity guests = Robolectric.buildActivity(CheckManListActivity.class, toGuests).setup().get();
        ListView guestList = houseList(guests);
        // The guest list loads on a swipe refresh; its header is adapter position 0.
        awaitLoaded(guests);
        // Getting and clicking the header view starts the add-guest screen, which addGuest then
        // opens.
        guestList.getAdapter().getView(0, null, guestList).performClick();
        CheckManInfoActivity added = addGuest(guests, "张三", "330102199001011234");
        TestBackend.await("the guest saved", added::isFinishing);
        // The list reloads when it gets RESULT_OK; the intent that started the add screen is
        // passed as the request.
        shadowOf(guests).receiveResult(added.getIntent(), Activity.RESULT_OK, null);
        TestBackend.await("the guest listed", () -> houses(guestList) == 1);
        // Position 1 is the first guest after the header; its select box chooses it.
        guestList.getAdapter().getView(1, null, guestList).findViewById(R.id.select).performClick();
        guests.findViewById(R.id.finish_select).performClick();
        // The chosen guests reach the form through the list's result intent.
        shadowOf(submit).receiveResult(toGuests, Activity.RESULT_OK, shadowOf(guests).getResultIntent());
        // The form adds one row per chosen guest under check_man_info; the first shows the name.
        assertEquals("张三", text(((ViewGroup) submit.findViewById(R.id.check_man_info)).getChildAt(0), R.id.name));

        // a note for the host, the terms, and the order is saved
        Activity pay = noteTermsAndSubmit(submit, R.id.message_layout, OrderMessageActivity.class, "晚上九点到");
        assertTrue(ShadowToast.getTextOfLatestToast(), pay instanceof PaySubmitHouseActivity);
        // The pay screen carries the order number as a string extra.
        long orderId = Long.parseLong(pay.getIntent().getStringExtra("order_number"));
        JSONObject order = server.orders.order(orderId);
        // Two nights, 50000 + 30000 = 80000 cents, which is ¥800 on screen.
        assertEquals(80000, order.getLongValue("totalCost"));
        assertEquals("晚上九点到", order.getString("leaveMessage"));
        // The order starts on day 2, the first night picked.
        assertEquals(day(2), new SimpleDateFormat("yyyy-MM-dd").format(new Date(order.getLongValue("startTime"))));
        // The pay screen loads the order from the server, so the wait runs until it shows one
        // guest.
        TestBackend.await("the order to pay", () -> "共1位房客".equals(text(pay, R.id.order_porsion_number)));
        assertEquals("¥800.00", text(pay, R.id.pay_price));

        // WeChat and Alipay: nothing here completes a payment, the order stays unpaid
        pay.findViewById(R.id.bottom_button).performClick();
        Activity choose = TestBackend.next(pay);
        assertTrue(choose instanceof PayPriceActivity);
        assertEquals("¥800.00", text(choose, R.id.price));
        choose.findViewById(R.id.layout_weixin).performClick();
        // No WeChat client is present under Robolectric, so the app answers with a toast.
        TestBackend.await("WeChat's answer", () -> "请安装微信客户端！".equals(ShadowToast.getTextOfLatestToast()));
        choose.findViewById(R.id.layout_zhifubao).performClick();
        Thread.sleep(1000);
        // The looper is idled after the wait so anything the Alipay click posted runs before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(choose).getNextStartedActivity());
        // No payment completes, so the server keeps the order in WAIT_PAY.
        assertEquals(Orders.WAIT_PAY, server.orders.order(orderId).getIntValue("state"));
    }

    /**
     * Overload for screens; the one below reads from a row view such as a guest row.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void awaitLoaded(Activity list) {
        // The screen must have a SwipeRefreshLayout with id sr_layout; loading counts as done when
        // it stops refreshing.
        TestBackend.await("the list", () -> !((SwipeRefreshLayout) list.findViewById(R.id.sr_layout)).isRefreshing());
    }

    /** Opens the add-guest screen that the list started and saves a name and an id card number. */
    private static CheckManInfoActivity addGuest(Activity list, String name, String idCardNo) {
        // Must follow the click that started the add screen, since it takes the list's next
        // started Intent.
        CheckManInfoActivity add = Robolectric.buildActivity(CheckManInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.name)).setText(name);
        ((EditText) add.findViewById(R.id.number)).setText(idCardNo);
        // Saving runs through the title bar's right text; validation toasts appear here without
        // closing the screen.
        add.getTitleRightTextView().performClick();
        return add;
    }

    @Test
    public void aGuestNeedsARealNameAndIdCardNumber_andIsRemovedFromTheList() throws Exception {
        BackendServer server = TestBackend.start();
        // Only a logged-in user has a guest list, so a fresh account logs in first.
        logIn(server, "13800002109");
        CheckManListActivity guests = Robolectric.buildActivity(CheckManListActivity.class).setup().get();
        ListView list = houseList(guests);
        awaitLoaded(guests);
        // The header view is kept, so the same view is clicked again for the second add.
        android.view.View header = list.getAdapter().getView(0, null, list);
        header.performClick();
        // A one-character name is refused with a toast and the screen stays open.
        CheckManInfoActivity add = addGuest(guests, "张", "330102199001011234");
        assertEquals("请您正确填写真实姓名（2-30个字符）", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.name)).setText("李四");
        ((EditText) add.findViewById(R.id.number)).setText("33010219900101123X");
        add.getTitleRightTextView().performClick();
        assertEquals("请您正确填写身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.number)).setText("33010219900101123x");
        add.getTitleRightTextView().performClick();
        TestBackend.await("the guest saved", add::isFinishing);
        shadowOf(guests).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        TestBackend.await("the guest listed", () -> houses(list) == 1);

        header.performClick();
        CheckManInfoActivity again = addGuest(guests, "李四", "33010219900101123x");
        // Adding the same person a second time is refused by the server.
        TestBackend.await("the same person refused", () -> "该入住人已存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the add screen stays open.
        assertTrue(!again.isFinishing());

        // Tapping a guest row's layout opens the same screen in view mode.
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout).performClick();
        Intent toShown = shadowOf(guests).getNextStartedActivity();
        CheckManInfoActivity shown = Robolectric.buildActivity(CheckManInfoActivity.class, toShown).setup().get();
        assertEquals("李四", text(shown, R.id.name));
        // In view mode the name field is disabled.
        assertTrue(!shown.findViewById(R.id.name).isEnabled());
        // In view mode the bottom button removes the guest and closes the screen.
        shown.findViewById(R.id.bottom_button).performClick();
        TestBackend.await("the guest removed", shown::isFinishing);
        shadowOf(guests).receiveResult(toShown, Activity.RESULT_OK, shadowOf(shown).getResultIntent());
        // With the result handed back the list reloads to no guests.
        TestBackend.await("the list without the guest", () -> houses(list) == 0);
    }

    @Test
    public void aVoucherAndPointsThatCoverTheOrderPayItWithoutThePayScreen() throws Exception {
        BackendServer server = TestBackend.start();
        long houseId = publishHouse(server, "13800002110", "龙井茶舍 points", 20000);
        // The guest account is created directly; the order below is placed over HTTP as that
        // guest.
        long guestId = server.accounts.create("13800002111", "guest1234").getLongValue("userId");
        // One night, day 5 to day 6, at 20000 cents.
        String orderId = orderAs(server, "13800002111", houseId, day(5), day(6));
        // 10000 and 5000 cents: the asserts below show 50 yuan coming off a 200-yuan order; the
        // last two arguments are the validity days.
        long couponId = server.wallet.grantCoupon(guestId, "民宿五十元券", "民宿", 10000, 5000, day(0), day(30));
        // 20000 points, which the pay screen offers as ¥200.00, so 100 points are one yuan.
        server.wallet.grantPoints(guestId, 20000, "新用户");
        logIn("13800002111", "guest1234");

        // The pay screen opens directly with the order number, as after the order form.
        PaySubmitHouseActivity pay = Robolectric.buildActivity(PaySubmitHouseActivity.class, new Intent().putExtra("order_number", orderId)).setup().get();
        // Both the voucher count and the points offer load from the server, so the wait covers
        // both.
        TestBackend.await("the order to pay", () -> "1张可用".equals(text(pay, R.id.vouchers_number))
                && "可用20000积分抵¥200.00".equals(text(pay, R.id.use_integral)));
        assertEquals("¥200.00", text(pay, R.id.pay_price));

        pay.findViewById(R.id.vouchers_layout).performClick();
        Intent toVouchers = shadowOf(pay).getNextStartedActivity();
        VouchersListActivity vouchers = Robolectric.buildActivity(VouchersListActivity.class, toVouchers).setup().get();
        ListView list = houseList(vouchers);
        // The voucher list has a footer, so at least one row beyond it means a voucher loaded.
        TestBackend.await("the vouchers", () -> list.getAdapter().getCount() > list.getFooterViewsCount());
        // Position 0 is the first voucher; this list has no header, and no view is passed.
        list.performItemClick(null, 0, 0);
        vouchers.getTitleRightTextView().performClick();
        shadowOf(pay).receiveResult(toVouchers, Activity.RESULT_OK, shadowOf(vouchers).getResultIntent());
        assertEquals("已选择1张", text(pay, R.id.vouchers_number));
        // 200 − 50 = 150 yuan left after the voucher.
        assertEquals("¥150.00", text(pay, R.id.pay_price));
        pay.findViewById(R.id.tb_integral).performClick();
        // Turning points on covers the rest: 15000 points for 150 yuan.
        assertEquals("¥0.00", text(pay, R.id.pay_price));

        pay.findViewById(R.id.bottom_button).performClick();
        // With nothing left to pay, submitting opens the waiting screen and skips the pay choice.
        Activity wait = TestBackend.next(pay);
        assertTrue(ShadowToast.getTextOfLatestToast(), wait instanceof OrderWaitActivity);
        assertEquals(orderId, text(wait, R.id.order_number));
        assertEquals("龙井茶舍 points", text(wait, R.id.order_content));
        // Covered by voucher and points, the order waits for the host's confirmation.
        assertEquals(Orders.WAIT_CONFIRM, server.orders.order(Long.parseLong(orderId)).getIntValue("state"));
        // 20000 − 15000 = 5000 points remain.
        assertEquals(5000, server.wallet.points(guestId));
        // The coupon is marked used in its note.
        assertEquals(Wallet.USED, server.wallet.coupon(couponId).getString("note"));
    }

    /** An order of a tourist who has an account, saved as the app's order form sends it; returns its number. */
    private static String orderAs(BackendServer server, String mobile, long houseId, String from, String to) throws Exception {
        String token = request(server, null, "/token/add?");
        // The guest logs in on this token; the account must exist with password "guest1234".
        request(server, token, "/user/account/login?account=" + mobile + "&pwd=guest1234");
        // The name is URL-encoded because it is not ASCII; the returned id becomes checkInIds.
        String guest = request(server, token, "/order/saveCheckInUser?idCardNo=330102199001012222&name=" + java.net.URLEncoder.encode("赵六", "UTF-8"));
        // type=1 orders a house; st and et are the check-in and check-out days.
        return request(server, token, "/order/save?type=1&productId=" + houseId + "&st=" + from + "&et=" + to + "&checkInIds=" + guest);
    }

    @Test
    public void aNightThatAnotherTouristPaidForMeanwhileIsRefused() throws Exception {
        BackendServer server = TestBackend.start();
        long houseId = publishHouse(server, "13800002112", "满陇桂雨 taken", 25000);
        logIn(server, "13800002113");
        PlaceOrderHouseActivity detail = openDetail(houseId, "满陇桂雨 taken");
        // This test waits 1100 ms before the booking click, as the login test does after each
        // login.
        Thread.sleep(1100);
        detail.findViewById(R.id.booking).performClick();
        Activity submit = TestBackend.next(detail);
        submit.findViewById(R.id.in_layout).performClick();
        Intent toDates = shadowOf(submit).getNextStartedActivity();
        DateOrderHouseActivity dates = Robolectric.buildActivity(DateOrderHouseActivity.class, toDates).setup().get();
        TestBackend.await("daily prices", () -> dates.findViewById(R.id.id_load_view).getVisibility() != android.view.View.VISIBLE);
        // Day 7 to day 8 is the one night that the other tourist will take.
        TestBackend.tapDay((CalendarPickerView) dates.findViewById(R.id.calendar_view), day(7));
        TestBackend.tapDay((CalendarPickerView) dates.findViewById(R.id.calendar_view), day(8));
        dates.findViewById(R.id.id_finish).performClick();
        shadowOf(submit).receiveResult(toDates, Activity.RESULT_OK, shadowOf(dates).getResultIntent());
        // The guest is saved over HTTP with BaseApplication.getChannel() as the token; the wait
        // below expects it as the list's only guest.
        request(server, BaseApplication.getChannel(), "/order/saveCheckInUser?idCardNo=330102199001013333&name=" + java.net.URLEncoder.encode("钱七", "UTF-8"));
        Thread.sleep(350);
        submit.findViewById(R.id.add_check_man).performClick();
        Intent toGuests = shadowOf(submit).getNextStartedActivity();
        CheckManListActivity guests = Robolectric.buildActivity(CheckManListActivity.class, toGuests).setup().get();
        ListView guestList = houseList(guests);
        // Waiting for exactly one guest doubles as waiting for the list to load.
        TestBackend.await("the guest listed", () -> houses(guestList) == 1);
        guestList.getAdapter().getView(1, null, guestList).findViewById(R.id.select).performClick();
        guests.findViewById(R.id.finish_select).performClick();
        shadowOf(submit).receiveResult(toGuests, Activity.RESULT_OK, shadowOf(guests).getResultIntent());
        submit.findViewById(R.id.terms).performClick();

        // meanwhile another tourist books the same night and pays
        server.accounts.create("13800002114", "guest1234");
        // markPaid takes the number orderAs returns, parsed to a long.
        server.orders.markPaid(Long.parseLong(orderAs(server, "13800002114", houseId, day(7), day(8))));
        Thread.sleep(350);
        submit.findViewById(R.id.bottom_button).performClick();
        // The server refuses the night already paid for, and the form shows its toast.
        TestBackend.await("the refusal", () -> "该服务已被其他客户预定".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal starts no pay screen.
        assertNull(shadowOf(submit).getNextStartedActivity());
    }
}
