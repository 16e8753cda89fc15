/*
 * Runs the private-kitchen and vehicle booking flows end to end in Robolectric against a backend
 * server that each test starts and seeds itself. Seeding goes through publish and fields (hosts
 * and products), grantCoupons (vouchers) and logIn. The search helper then walks the booking
 * screen, the results list (resultsOf, rows, openFirst) and the detail screen (awaitTitle). The
 * ordering tests continue through the order, date, pay and payment-choice screens. Screens reached
 * by starting an activity are fetched with TestBackend.next, and results are awaited because the
 * server answers asynchronously. Amounts are passed and stored in cents and shown in yuan.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.timessquare.CalendarPickerView;
import com.torlera.android.R;
import com.torlera.android.fragment.HouseJobsTest;
import com.torlera.android.tourist.activity.date.DateOrderMealsActivity;
import com.torlera.android.tourist.activity.date.DateOrderVehicleActivity;
import com.torlera.android.tourist.activity.orderpay.OrderMsgFoodActivity;
import com.torlera.android.tourist.activity.orderpay.OrderMsgVehicleActivity;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitFoodActivity;
import com.torlera.android.tourist.activity.orderpay.PayPriceActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitFoodActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitVehicleActivity;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderFoodActivity;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitVehicleActivity;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderVehicleActivity;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.model.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import backend.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find private-kitchen food and vehicle services that hosts published, view them, order them and pay. */
@RunWith(RobolectricTestRunner.class)
public class FoodVehicleJobsTest {

    /** typeId 3: a private kitchen, 4: a vehicle service. */
    private static long publish(BackendServer server, String mobile, int typeId, String title, long cents) {
        // Creates the host account and reads its id from the "userId" field of the returned JSON.
        long hostId = server.accounts.create(mobile, "host1234").getLongValue("userId");
        // Returns the product id the catalog assigns, which the dish tests use as the kitchenId
        // link.
        return server.catalog.publishProduct(hostId, typeId, fields(title, cents));
    }

    /**
     * Only the title and the price vary; every product gets the same district and coordinates. The
     * price is stored as a string of cents, e.g. 12800 becomes "12800".
     */
    private static Map<String, String> fields(String title, long cents) {
        Map<String, String> f = new HashMap<>();
        f.put("title", title);
        f.put("price", String.valueOf(cents));
        f.put("districtId", "4001");
        f.put("lng", "120.16");
        f.put("lat", "30.27");
        return f;
    }

    /** Whether a view or one inside it shows the text. */
    private static boolean shows(View v, String text) {
        // Matches the whole text exactly, so a title that only contains the text does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            // Depth-first search through the children; it stops at the first match.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * The city handed back as the picker's answer in search.
     */
    private static City hangzhou() {
        City city = new City();
        city.setId("40");
        city.setName("杭州");
        return city;
    }

    /** Runs a booking screen as a user does: city from the picker, a keyword, search. */
    private static Activity search(Class<? extends Activity> booking, String keyword) throws Exception {
        Activity screen = Robolectric.buildActivity(booking).setup().get();
        // Tapping the city field starts the picker activity. The picker is never run; its result
        // is delivered directly instead.
        screen.findViewById(R.id.tv_cityordes).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // Delivers the City under "result_data_key" as though the picker had returned it.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_data_key", hangzhou()));
        ((EditText) screen.findViewById(R.id.et_keyword)).setText(keyword);
        screen.findViewById(R.id.btn_search).performClick();
        // Search starts the display screen, which TestBackend.next returns.
        return TestBackend.next(screen);
    }

    private static ListView resultsOf(Activity display) {
        ListView list = (ListView) display.findViewById(R.id.lm_list);
        // The list is filled asynchronously, so the test waits for an adapter holding at least one
        // result row.
        TestBackend.await("results", () -> list.getAdapter() != null && rows(list) > 0);
        return list;
    }

    /** The results, without the list's search header and load-more footer. */
    private static int rows(ListView list) {
        // The cast relies on the list having a header or footer; the wrapped adapter counts only
        // the results.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Opens a list screen's category popup (cuisines, vehicle types) and waits until it lists the stand-in's entries. */
    private static void awaitCategories(Activity display, int box) throws Exception {
        Thread.sleep(350); // xUtils drops an @Event click within 300 ms of the one before
        display.findViewById(box).performClick();
        // The popup belongs to the application, not the activity, so it is looked up as the
        // application's latest popup window.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        TestBackend.await("the category popup's entries", () -> types.getCount() > 0);
    }

    private static Activity openFirst(Activity display, ListView list) throws Exception {
        // Position 1 is the first result, because position 0 is the search header.
        list.performItemClick(list.getChildAt(1), 1, 0);
        return TestBackend.next(display);
    }

    private static void awaitTitle(Activity detail, String title) {
        // The detail screen shows the product's title in the addressnum view once its data has
        // loaded.
        TestBackend.await("detail", () -> title.equals(((TextView) detail.findViewById(R.id.addressnum)).getText().toString()));
    }

    @Test
    public void findKitchenPublishedInCityWithKeyword() throws Exception {
        BackendServer server = TestBackend.start();
        // Two kitchens are published, but only the first has the keyword in its title, so exactly
        // one row must come back.
        publish(server, "13800002201", 3, "龙井私房菜 find", 12800);
        publish(server, "13800002202", 3, "河坊小厨 other", 9800);
        Activity display = search(BookingFood.class, "龙井私房菜");
        assertTrue(display instanceof FoodDisplayActivity);
        assertEquals("the one kitchen matching the keyword", 1, rows(resultsOf(display)));
        // Also checks that the category popup opens and gets filled.
        awaitCategories(display, R.id.id_complex_category);
    }

    @Test
    public void kitchenDetailShowsWhatTheHostPublished() throws Exception {
        BackendServer server = TestBackend.start();
        publish(server, "13800002203", 3, "满觉陇私厨 view", 15600);
        Activity display = search(BookingFood.class, "满觉陇私厨");
        Activity detail = openFirst(display, resultsOf(display));
        assertTrue(detail instanceof PlaceOrderFoodActivity);
        awaitTitle(detail, "满觉陇私厨 view");
    }

    @Test
    public void kitchenDetailListsItsOwnDishes() throws Exception {
        BackendServer server = TestBackend.start();
        long hostId = server.accounts.create("13800002210", "host1234").getLongValue("userId");
        long kitchenId = server.catalog.publishProduct(hostId, 3, fields("虎跑私厨 dishes", 8800));
        Map<String, String> dish = fields("东坡肉 dish", 6800);
        dish.put("kitchenId", String.valueOf(kitchenId));
        // A dish is typeId 2 and is tied to its kitchen through "kitchenId".
        server.catalog.publishProduct(hostId, 2, dish);
        Activity display = search(BookingFood.class, "虎跑私厨");
        Activity detail = openFirst(display, resultsOf(display));
        awaitTitle(detail, "虎跑私厨 dishes");
        View dishes = detail.findViewById(R.id.food_other_layout), signature = detail.findViewById(R.id.food_good_layout);
        // The dish may show in either the other-dishes or the signature layout, so both are
        // searched.
        TestBackend.await("the dishes", () -> shows(dishes, "东坡肉 dish") || shows(signature, "东坡肉 dish"));
        // The kitchen itself must not be listed among its own dishes.
        assertTrue("kitchens are not dishes", !shows(dishes, "虎跑私厨 dishes") && !shows(signature, "虎跑私厨 dishes"));
    }

    @Test
    public void findVehiclePublishedInCityWithKeyword() throws Exception {
        BackendServer server = TestBackend.start();
        publish(server, "13800002204", 4, "萧山接机专车 find", 19900);
        publish(server, "13800002205", 4, "东站送站 other", 8800);
        Activity display = search(BookingVehicle.class, "萧山接机专车");
        assertTrue(display instanceof VehicleDisplayActivity);
        assertEquals("the one vehicle matching the keyword", 1, rows(resultsOf(display)));
        awaitCategories(display, R.id.id_vehicle_type);
    }

    @Test
    public void vehicleDetailShowsWhatTheHostPublished() throws Exception {
        BackendServer server = TestBackend.start();
        publish(server, "13800002206", 4, "千岛湖包车 view", 45000);
        Activity display = search(BookingVehicle.class, "千岛湖包车");
        Activity detail = openFirst(display, resultsOf(display));
        assertTrue(detail instanceof PlaceOrderVehicleActivity);
        awaitTitle(detail, "千岛湖包车 view");
        // 45000 cents is shown as 450 yuan; the test checks only that the number appears.
        assertTrue(((TextView) detail.findViewById(R.id.price)).getText().toString().contains("450"));
    }

    private static void logIn(String mobile, String password) {
        // Unlike the type helper, fills the fields with setText directly.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_account_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_password_et)).setText(password);
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("login", login::isFinishing);
        assertTrue(UserSession.getInstance().isLogin());
    }

    private static Activity vehicleDetail(String title) throws Exception {
        Activity display = search(BookingVehicle.class, title);
        Activity detail = openFirst(display, resultsOf(display));
        awaitTitle(detail, title);
        return detail;
    }

    @Test
    public void touristOrdersTheVehicleForTwoDaysAndItStaysUnpaid() throws Exception {
        BackendServer server = TestBackend.start();
        publish(server, "13800002207", 4, "灵隐寺接送 order", 16600);
        // The guest gets two vehicle vouchers and one homestay voucher before logging in.
        grantCoupons(server, server.accounts.create("13800002208", "guest1234").getLongValue("userId"), "车辆");
        logIn("13800002208", "guest1234");
        Activity detail = vehicleDetail("灵隐寺接送 order");
        detail.findViewById(R.id.text_order).performClick();
        Activity order = TestBackend.next(detail);
        assertTrue(order instanceof OrderSubmitVehicleActivity);
        // The order screen carries over the vehicle's title.
        assertEquals("灵隐寺接送 order", text(order, R.id.tv_title));

        // two days in the calendar, every day charged
        order.findViewById(R.id.in_layout).performClick();
        // The date screen is built from the intent the order screen started, because Robolectric
        // does not launch it by itself.
        Intent toDates = shadowOf(order).getNextStartedActivity();
        DateOrderVehicleActivity dates = Robolectric.buildActivity(DateOrderVehicleActivity.class, toDates).setup().get();
        // The daily prices have loaded once the loading view is gone, and only then are days
        // tapped.
        TestBackend.await("daily prices", () -> !dates.getLoadingView().isShow());
        CalendarPickerView calendar = (CalendarPickerView) dates.findViewById(R.id.calendar_view);
        // HouseJobsTest.day returns a yyyy-MM-dd string (see the endTime check below); days 3 and
        // 4 are booked.
        TestBackend.tapDay(calendar, HouseJobsTest.day(3));
        TestBackend.tapDay(calendar, HouseJobsTest.day(4));
        dates.getTitleRightTextView().performClick();
        // Hands the date screen's result back to the order screen as an OK result.
        shadowOf(order).receiveResult(toDates, Activity.RESULT_OK, shadowOf(dates).getResultIntent());
        // Both days are charged: 16600 cents times 2 is 33200 cents, shown as ¥332.
        assertEquals("¥332", text(order, R.id.pay_price));

        // Adds the note through the message screen, accepts the terms and submits. The toast in
        // the next assertion explains a failure.
        Activity pay = HouseJobsTest.noteTermsAndSubmit(order, R.id.message_layout, OrderMsgVehicleActivity.class, "东站出口接");
        assertTrue(ShadowToast.getTextOfLatestToast(), pay instanceof PaySubmitVehicleActivity);
        // The pay screen receives the new order's id as a string extra.
        long orderId = Long.parseLong(pay.getIntent().getStringExtra("order_number"));
        JSONObject saved = server.orders.order(orderId);
        // The server stored the total in cents: 2 × 16600 = 33200.
        assertEquals(33200, saved.getLongValue("totalCost"));
        assertEquals("东站出口接", saved.getString("leaveMessage"));
        // The stored end time falls on the second booked day.
        assertEquals(HouseJobsTest.day(4), new SimpleDateFormat("yyyy-MM-dd").format(new Date(saved.getLongValue("endTime"))));
        // The vehicle pay screen shows the amount with two decimals.
        TestBackend.await("the order to pay", () -> "¥332.00".equals(text(pay, R.id.pay_price)));
        // Of the three vouchers, only the two for vehicles count; the homestay one does not.
        TestBackend.await("the vouchers for vehicles", () -> "2张可用".equals(text(pay, R.id.vouchers_number)));

        // Waits out xUtils's 300 ms guard against repeated clicks before tapping.
        Thread.sleep(350);
        pay.findViewById(R.id.bottom_button).performClick();
        Activity choose = TestBackend.next(pay);
        assertTrue(choose instanceof PayPriceActivity);
        assertEquals("¥332.00", text(choose, R.id.price));
        // Opening the payment choice does not pay: the order stays WAIT_PAY on the server.
        assertEquals(Orders.WAIT_PAY, server.orders.order(orderId).getIntValue("state"));
    }

    /** Two vouchers of the kind, one for homestays: the pay screens count those of their own kind. */
    private static void grantCoupons(BackendServer server, long userId, String kind) {
        // The kind twice, then a homestay voucher once, so a pay screen that counts only its own
        // kind shows 2.
        for (String k : new String[]{kind, kind, "民宿"}) {
            // The voucher is named after its kind, with the values 0 and 1000, and is valid from
            // day 0 to day 30.
            server.wallet.grantCoupon(userId, k + "券", k, 0, 1000, HouseJobsTest.day(0), HouseJobsTest.day(30));
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row of a dish list that shows the title: the view around it that holds the add button. */
    private static View dishRow(View list, String title) {
        View shown = find(list, title);
        while (shown != null && shown.findViewById(R.id.add) == null) shown = (View) shown.getParent();
        return shown;
    }

    private static View find(View v, String text) {
        // Same exact-match search as shows, but it returns the matching view instead of a boolean.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void touristOrdersTwoPortionsOfADishForAMealAndItStaysUnpaid() throws Exception {
        BackendServer server = TestBackend.start();
        long hostId = server.accounts.create("13800002211", "host1234").getLongValue("userId");
        long kitchenId = server.catalog.publishProduct(hostId, 3, fields("九溪私厨 order", 9900));
        Map<String, String> dish = fields("西湖醋鱼 order", 8800);
        dish.put("kitchenId", String.valueOf(kitchenId));
        // A dish for the kitchen, linked through kitchenId.
        server.catalog.publishProduct(hostId, 2, dish);
        grantCoupons(server, server.accounts.create("13800002212", "guest1234").getLongValue("userId"), "美食");
        logIn("13800002212", "guest1234");
        Activity display = search(BookingFood.class, "九溪私厨");
        Activity detail = openFirst(display, resultsOf(display));
        awaitTitle(detail, "九溪私厨 order");
        View content = detail.findViewById(R.id.content);
        // The dish rows load after the detail title, so the test waits for the row itself.
        TestBackend.await("the dishes", () -> dishRow(content, "西湖醋鱼 order") != null);
        View add = dishRow(content, "西湖醋鱼 order").findViewById(R.id.add);
        // Two taps add two portions: 2 × 8800 cents = 17600 cents.
        add.performClick();
        add.performClick();
        detail.findViewById(R.id.bottom_button).performClick();
        Activity submit = TestBackend.next(detail);
        assertTrue(ShadowToast.getTextOfLatestToast(), submit instanceof OrderSubmitFoodActivity);
        // The submit screen shows the total for the two portions, ¥176.
        assertEquals("¥176", text(submit, R.id.pay_price));

        // the day and the meal
        submit.findViewById(R.id.date_layout).performClick();
        Intent toDate = shadowOf(submit).getNextStartedActivity();
        // The meal-date screen is built from the intent the submit screen started, as with the
        // vehicle dates.
        DateOrderMealsActivity date = Robolectric.buildActivity(DateOrderMealsActivity.class, toDate).setup().get();
        TestBackend.tapDay((CalendarPickerView) date.findViewById(R.id.calendar_view), HouseJobsTest.day(2));
        date.findViewById(R.id.id_finish).performClick();
        // Hands the chosen day back to the submit screen as an OK result.
        shadowOf(submit).receiveResult(toDate, Activity.RESULT_OK, shadowOf(date).getResultIntent());
        // Waits out the click guard before tapping the meal-time row.
        Thread.sleep(350);
        submit.findViewById(R.id.time_layout).performClick();
        // Commits the meal popup's choice as it stands, without selecting a meal.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.commit).performClick();
        // Whatever meal the popup committed is read back and must match the saved order's
        // dinnerPeriod.
        String meal = text(submit, R.id.tv_time);
        assertTrue(meal.endsWith("餐"));

        Activity pay = HouseJobsTest.noteTermsAndSubmit(submit, R.id.msg_layout, OrderMsgFoodActivity.class, "少放糖");
        assertTrue(ShadowToast.getTextOfLatestToast(), pay instanceof PaySubmitFoodActivity);
        long orderId = Long.parseLong(pay.getIntent().getStringExtra("order_number"));
        JSONObject saved = server.orders.order(orderId);
        // The server stored 17600 cents, matching the two portions.
        assertEquals(17600, saved.getLongValue("totalCost"));
        assertEquals(meal, saved.getString("dinnerPeriod"));
        assertEquals("少放糖", saved.getString("leaveMessage"));
        // The food pay screen shows the amount without decimals, unlike the payment choice, which
        // shows ¥176.00.
        TestBackend.await("the order to pay", () -> "¥176".equals(text(pay, R.id.pay_price)));
        // Only the two food vouchers count; the homestay one does not.
        TestBackend.await("the vouchers for food", () -> "2张可用".equals(text(pay, R.id.vouchers_number)));

        Thread.sleep(350);
        pay.findViewById(R.id.bottom_button).performClick();
        Activity choose = TestBackend.next(pay);
        assertTrue(choose instanceof PayPriceActivity);
        assertEquals("¥176.00", text(choose, R.id.price));
        assertEquals(Orders.WAIT_PAY, server.orders.order(orderId).getIntValue("state"));
    }

    @Test
    public void hostCannotOrderOwnVehicle() throws Exception {
        BackendServer server = TestBackend.start();
        publish(server, "13800002209", 4, "自家商务车 own", 30000);
        logIn("13800002209", "host1234");
        Activity detail = vehicleDetail("自家商务车 own");
        // Clears earlier toasts so the assertion reads only this tap's toast.
        ShadowToast.reset();
        detail.findViewById(R.id.text_order).performClick();
        // The refusal is checked right after the click without waiting, and no order screen may
        // have been started.
        assertEquals("不能下单自己的产品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
