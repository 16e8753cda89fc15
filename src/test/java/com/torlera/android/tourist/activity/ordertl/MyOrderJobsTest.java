/*
 * Robolectric tests of the traveller's order screens, each against a backend started fresh in
 * setUp. Helpers publish a product as a new host, log a guest in through LoginActivity, and place
 * orders by calling the backend's HTTP endpoints directly with the channel key. The server's
 * orders object then moves each order on: paid, confirmed by the host through asHost, in service,
 * finished. Tests open My orders from the Me tab, read rows from the two tab fragments' lists, and
 * check which actions each state offers on cards and detail screens. They also follow the flows
 * for paying, changing dates, cancelling, complaining and reviewing with a photo.
 */
package com.torlera.android.tourist.activity.ordertl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.model.entity.OrderItem;
import com.torlera.android.tourist.activity.LoginActivity;
import com.torlera.android.tourist.activity.MainTravelFragmentActivity;
import com.torlera.android.tourist.activity.date.DateOrderVehicleActivity;

import com.squareup.timessquare.CalendarPickerView;

import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.tourist.activity.orderpay.CommentListActivity;
import com.torlera.android.tourist.activity.orderpay.OrderSubmitVehicleActivity;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderHouseActivity;
import com.torlera.android.tourist.activity.orderpay.PaySubmitVehicleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import backend.BackendServer;
import backend.Orders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, finishing, cancelling, reviewing and complaining about one, a product's reviews. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderJobsTest {
    /**
     * Assigned before every test, so each test sees only the accounts and orders it creates.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // TestBackend.start returns the server that the app's requests and the direct get calls
        // both reach.
        server = TestBackend.start();
    }

    private long publishVehicle(String hostMobile, String title, long cents) {
        // Vehicle services are published as typeId 4.
        return publish(hostMobile, 4, title, cents);
    }

    /** typeId 1: a homestay, 4: a vehicle service. */
    private long publish(String hostMobile, int typeId, String title, long cents) {
        // A host account is created on each call with password "host1234", the one asHost logs in
        // with. Each test uses its own host mobile.
        long hostId = server.accounts.create(hostMobile, "host1234").getLongValue("userId");
        Map<String, String> f = new HashMap<>();
        f.put("title", title);
        // Prices are in cents; 30000 becomes "30000", shown later as ¥300.
        f.put("price", String.valueOf(cents));
        f.put("districtId", "4001");
        f.put("refundDay", "2");
        f.put("lng", "120.16");
        f.put("lat", "30.27");
        return server.catalog.publishProduct(hostId, typeId, f);
    }

    private void logIn(String mobile) {
        // The guest account is created on the server, then signed in through the real login form.
        // The direct requests that follow pass BaseApplication.getChannel() as k. Login counts as
        // done once the screen finishes.
        server.accounts.create(mobile, "guest1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_account_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_password_et)).setText("guest1234");
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("login", login::isFinishing);
    }

    /** The order form's request (saveOrderUrl) for a vehicle from days ahead, for so many days; returns the order id. */
    private long orderVehicle(long productId, int fromToday, int days) throws Exception {
        // The end day is inclusive: fromToday 3 and days 2 give st = today+3 and et = today+4, two
        // days of service.
        return placeOrder(4, productId, fromToday, fromToday + days - 1, "");
    }

    /** The same for one night in a homestay, with a guest as the check-in form saves one. */
    private long orderHouse(long productId, int fromToday) throws Exception {
        // The check-in guest is saved first; its id from "d" goes into checkInIds. One night means
        // et is one day after st.
        String guest = get("/order/saveCheckInUser?name=" + URLEncoder.encode("王小明", "UTF-8") + "&idCardNo=110105194912310021&k=" + BaseApplication.getChannel()).getString("d");
        return placeOrder(1, productId, fromToday, fromToday + 1, "&checkInIds=" + guest);
    }

    private long placeOrder(int type, long productId, int from, int to, String extra) throws Exception {
        LocalDate today = LocalDate.now();
        // A single order line with reserveCount 1 and price 0; the JSON is URL-encoded before it
        // goes into the query.
        String detail = "[{\"productId\":" + productId + ",\"price\":0,\"reserveCount\":1,\"reserveContent\":\"\"}]";
        JSONObject r = get("/order/save?k=" + BaseApplication.getChannel() + "&type=" + type + "&productId=" + productId
                + "&st=" + today.plusDays(from) + "&et=" + today.plusDays(to) + "&orderDetail=" + URLEncoder.encode(detail, "UTF-8") + extra);
        // "s" is the success flag and "d" the new order id; on failure the whole response is the
        // assertion message.
        assertTrue(r.toJSONString(), r.getBooleanValue("s"));
        return r.getLongValue("d");
    }

    /** The Me tab's order row: the order screen. */
    private static OrderHomeActivity openMyOrders() throws Exception {
        // The main screen is built with a "from" extra; the Me tab is clicked, and its order row
        // exists only once the tab's view is inflated, hence the wait.
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class,
                new Intent().putExtra("from", "GuideFragmentItem")).setup().get();
        main.findViewById(R.id.mMyRb).performClick();
        TestBackend.await("the Me tab", () -> main.findViewById(R.id.orderlinear) != null);
        main.findViewById(R.id.orderlinear).performClick();
        return (OrderHomeActivity) TestBackend.next(main);
    }

    /** The list of a tab's fragment (0 in progress, 1 finished). */
    private static ListView list(OrderHomeActivity home, int tab) {
        ViewGroup pager = (ViewGroup) home.findViewById(R.id.container);
        // Fragments are taken by index from the support FragmentManager; the tests rely on that
        // order matching the tabs, 0 in progress and 1 finished.
        return (ListView) home.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.lm_list);
    }

    private static int rows(ListView list) {
        // Header and footer views are counted by the adapter, so they are taken off: a count of 3
        // with one header and one footer gives 1 order row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersListsTheOrderFiltersByTypeAndOpensItsDetailWithTimeline() throws Exception {
        long car = publishVehicle("13800002301", "西溪包车 mine", 30000);
        logIn("13800002302");
        long orderId = orderVehicle(car, 3, 2);

        OrderHomeActivity home = openMyOrders();
        ListView ongoing = list(home, 0);
        TestBackend.await("my orders", () -> rows(ongoing) == 1);
        // getView with a null convertView builds a fresh row from the adapter's data, with the
        // adapter's click listeners attached.
        View row = ongoing.getAdapter().getView(0, null, ongoing);
        assertEquals("西溪包车 mine", text(row, R.id.tv_title_item));
        assertEquals(home.getString(R.string.wait_client_payment), text(row, R.id.tv_orderstate));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_acceptorder).getVisibility());

        // the title's filter: houses only hides the vehicle order, all shows it again
        home.getTitleTextView().performClick();
        // The title's filter opens as a PopupWindow, read back as the latest one the application
        // recorded.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView kinds = (ListView) filter.getContentView().findViewById(R.id.listview);
        // Item clicks go straight to the filter list with a null view: position 1 selects "民宿",
        // and position 3 brings the vehicle order back.
        kinds.performItemClick(null, 1, 1);
        assertEquals("民宿", home.getTitleTextView().getText().toString());
        TestBackend.await("houses only", () -> rows(ongoing) == 0);
        home.getTitleTextView().performClick();
        kinds.performItemClick(null, 3, 3);
        TestBackend.await("vehicles", () -> rows(ongoing) == 1);

        // The freshly built row is passed as the clicked view at position 0.
        ongoing.performItemClick(row, 0, 0);
        Activity detail = TestBackend.next(home);
        assertTrue(detail instanceof OrderTlDetailActivity);
        // The detail loads asynchronously; matching the order number proves it shows this order
        // and not an empty screen.
        TestBackend.await("the detail", () -> text(detail, R.id.tv_ordernum).equals(String.valueOf(orderId)));
        assertEquals(home.getString(R.string.wait_client_payment), text(detail, R.id.order_state_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancelorder).getVisibility());

        // the timeline: the order's steps as the stand-in logged them
        ((CheckBox) detail.findViewById(R.id.stretch)).performClick();
        ViewGroup steps = (ViewGroup) detail.findViewById(R.id.dynamic_layout);
        // Waits for more than one child after expanding, then requires exactly two steps.
        TestBackend.await("the steps", () -> steps.getChildCount() > 1);
        assertEquals(View.VISIBLE, steps.getVisibility());
        assertEquals(2, steps.getChildCount());
    }

    /** A request as the host's own screens send it, with the host's session. */
    private String asHost(String hostMobile, String pathAndQuery) throws Exception {
        // asHost needs pathAndQuery to already hold a "?", since "&k=" is appended; that is also
        // why "/token/add?" ends with one. A fresh token is made, the host logs in with it, and
        // the request reuses it.
        String token = get("/token/add?").getString("d");
        get("/user/account/login?account=" + hostMobile + "&pwd=host1234&k=" + token);
        JSONObject r = get(pathAndQuery + "&k=" + token);
        assertTrue(r.toJSONString(), r.getBooleanValue("s"));
        return r.getString("d");
    }

    private JSONObject get(String pathAndQuery) throws Exception {
        // Reads the whole body: the \A delimiter makes Scanner return the stream as one token. An
        // empty body would make next() throw NoSuchElementException.
        try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private int state(long orderId) {
        // The state comes from the server's own record, not from any screen, so UI checks and
        // backend checks stay separate.
        return server.orders.order(orderId).getIntValue("state");
    }

    /** The order's detail screen, as a row of a tab opens it, once it shows the order. */
    private static OrderTlDetailActivity openDetail(OrderHomeActivity home, int tab, long orderId) throws Exception {
        ListView list = list(home, tab);
        // The first row is opened without checking its id, so callers have exactly their order in
        // that tab; the wait on the order number confirms it.
        TestBackend.await("the order's row", () -> rows(list) > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OrderTlDetailActivity detail = (OrderTlDetailActivity) TestBackend.next(home);
        TestBackend.await("the detail", () -> text(detail, R.id.tv_ordernum).equals(String.valueOf(orderId)));
        return detail;
    }

    @Test
    public void payingAnUnpaidOrderFromItsCardLeadsToThePaymentChoiceAndTheOrderStaysUnpaid() throws Exception {
        long car = publishVehicle("13800002311", "龙井包车 pay", 25000);
        logIn("13800002312");
        long orderId = orderVehicle(car, 4, 2);

        OrderHomeActivity home = openMyOrders();
        ListView ongoing = list(home, 0);
        TestBackend.await("my orders", () -> rows(ongoing) == 1);
        // On an unpaid card, tv_acceptorder is the pay action.
        ongoing.getAdapter().getView(0, null, ongoing).findViewById(R.id.tv_acceptorder).performClick();
        Activity pay = TestBackend.next(home);
        assertTrue(pay instanceof PaySubmitVehicleActivity);
        TestBackend.await("the order", () -> text(pay, R.id.order_number).equals(String.valueOf(orderId)));
        // 25000 cents a day for two days is 50000 cents, shown as ¥500.00.
        assertEquals("¥500.00", text(pay, R.id.pay_price));

        pay.findViewById(R.id.bottom_button).performClick();
        Activity choice = TestBackend.next(pay);
        assertTrue(choice instanceof com.torlera.android.tourist.activity.orderpay.PayPriceActivity);
        // Reaching the payment choice alone leaves the order unpaid.
        assertEquals(Orders.WAIT_PAY, state(orderId));

        // the payment's notice pays it: the card says so and offers no more paying
        server.orders.markPaid(orderId);
        OrderHomeActivity again = openMyOrders();
        ListView list = list(again, 0);
        TestBackend.await("my orders", () -> rows(list) == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(home.getString(R.string.wait_recep_confirm), text(row, R.id.tv_orderstate));
        assertEquals(View.GONE, row.findViewById(R.id.tv_acceptorder).getVisibility());
    }

    @Test
    public void changingAnUnpaidOrderTakesTheFormsNewDatesAndGoesOnToPay() throws Exception {
        long car = publishVehicle("13800002321", "九溪包车 edit", 20000);
        logIn("13800002322");
        long orderId = orderVehicle(car, 5, 1);

        OrderTlDetailActivity detail = openDetail(openMyOrders(), 0, orderId);
        detail.findViewById(R.id.tv_edit_order).performClick();
        Activity form = TestBackend.next(detail);
        assertTrue(form instanceof OrderSubmitVehicleActivity);
        form.findViewById(R.id.in_layout).performClick();
        // The date picker's intent is only recorded, so the picker is built from it by hand and
        // its result is handed back with the same intent.
        Intent toDates = shadowOf(form).getNextStartedActivity();
        DateOrderVehicleActivity dates = Robolectric.buildActivity(DateOrderVehicleActivity.class, toDates).setup().get();
        // Dates are tapped only after the loading view goes away, once the daily prices have
        // arrived.
        TestBackend.await("daily prices", () -> dates.findViewById(R.id.id_load_view).getVisibility() != View.VISIBLE);
        CalendarPickerView calendar = (CalendarPickerView) dates.findViewById(R.id.calendar_view);
        // Days +5 to +7 inclusive are three days: 3 × 20000 cents gives the 60000 totalCost
        // checked below.
        TestBackend.tapDay(calendar, LocalDate.now().plusDays(5).toString());
        TestBackend.tapDay(calendar, LocalDate.now().plusDays(7).toString());
        dates.getTitleRightTextView().performClick();
        shadowOf(form).receiveResult(toDates, Activity.RESULT_OK, shadowOf(dates).getResultIntent());
        ((CheckBox) form.findViewById(R.id.terms)).setChecked(true);
        Thread.sleep(350); // xUtils drops an @Event click within 300 ms of the last one (in_layout)
        form.findViewById(R.id.bottom_button).performClick();

        Activity pay = TestBackend.next(form);
        assertTrue(pay instanceof PaySubmitVehicleActivity);
        // The payment screen gets the same order id, so editing changed the order rather than
        // creating a new one.
        assertEquals(String.valueOf(orderId), pay.getIntent().getStringExtra("order_number"));
        JSONObject changed = server.orders.order(orderId);
        assertEquals(60000, changed.getLongValue("totalCost"));
        assertEquals(Orders.WAIT_PAY, changed.getIntValue("state"));
    }



    @Test
    public void cancellingAPaidOrderNeedsAReasonThenShowsTheRefundAndEndsTheOrder() throws Exception {
        long car = publishVehicle("13800002331", "梅家坞包车 cancel", 30000);
        logIn("13800002332");
        long orderId = orderVehicle(car, 6, 1);
        // Paid before the list opens, so the card offers cancelling with a refund.
        server.orders.markPaid(orderId);

        OrderHomeActivity home = openMyOrders();
        ListView ongoing = list(home, 0);
        TestBackend.await("my orders", () -> rows(ongoing) == 1);
        ongoing.getAdapter().getView(0, null, ongoing).findViewById(R.id.tv_cancelorder).performClick();
        Activity cancel = TestBackend.next(home);
        assertTrue(cancel instanceof CancelOrderActivity);
        // One day at 30000 cents, so the refund text contains "300".
        TestBackend.await("the refund", () -> text(cancel, R.id.payPrice).contains("300"));
        assertEquals(cancel.getString(R.string.return_price_hint_1), text(cancel, R.id.return_hint));

        // "other" without a text is refused
        cancel.findViewById(R.id.rb_other).performClick();
        ((com.torlera.android.BaseActivity) cancel).getTitleRightTextView().performClick();
        assertEquals("请输入取消原因！", ShadowToast.getTextOfLatestToast());

        cancel.findViewById(R.id.rb_complaint1).performClick();
        // The reason sent is the radio button's own label, compared below with the last logged
        // step.
        String reason = text(cancel, R.id.rb_complaint1);
        ((com.torlera.android.BaseActivity) cancel).getTitleRightTextView().performClick();
        // Submitting a valid reason first shows a confirm dialog; tv_commit sends the cancel.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_commit).performClick();
        TestBackend.await("the cancel", cancel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        assertEquals(Orders.EXPIRED, state(orderId));
        // The last element of the steps is the newest, the cancel with its customer reason.
        com.alibaba.fastjson.JSONArray steps = get("/orderQuery/dynamic?orderId=" + orderId + "&k=" + BaseApplication.getChannel()).getJSONArray("d");
        assertEquals(reason, steps.getJSONObject(steps.size() - 1).getJSONObject("orderDynamic").getString("cancelReasonCus"));
        OrderHomeActivity after = openMyOrders();
        // The cancelled order moves to tab 1, shown as expired.
        ListView over = list(after, 1);
        TestBackend.await("the finished tab", () -> rows(over) == 1);
        assertEquals(after.getString(R.string.expired), text(over.getAdapter().getView(0, null, over), R.id.tv_orderstate));
    }

    @Test
    public void complainingAboutAnOrderInServiceNeedsAReasonUpTo255Characters() throws Exception {
        long car = publishVehicle("13800002341", "灵隐包车 complain", 30000);
        logIn("13800002342");
        long orderId = orderVehicle(car, 3, 1);
        server.orders.markPaid(orderId);
        // The host must confirm the paid order with the host's session before the server can start
        // its service, the state that offers complaints.
        asHost("13800002341", "/order/confirm?orderId=" + orderId);
        server.orders.startService(orderId);

        OrderTlDetailActivity detail = openDetail(openMyOrders(), 0, orderId);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_complaints).getVisibility());
        detail.findViewById(R.id.text_complaints).performClick();
        Activity complaint = TestBackend.next(detail);
        assertTrue(complaint instanceof ComplaintActivity);
        complaint.findViewById(R.id.rb_other).performClick();
        ((com.torlera.android.BaseActivity) complaint).getTitleRightTextView().performClick();
        assertEquals("请输入投诉原因！", ShadowToast.getTextOfLatestToast());

        StringBuilder long300 = new StringBuilder();
        // Thirty copies of a ten-character sentence make 300 characters; the box keeps only 255,
        // checked next.
        for (int i = 0; i < 30; i++) long300.append("司机迟到了一个小时。");
        ((EditText) complaint.findViewById(R.id.et_content)).setText(long300);
        assertEquals(255, ((EditText) complaint.findViewById(R.id.et_content)).getText().length());
        ((com.torlera.android.BaseActivity) complaint).getTitleRightTextView().performClick();
        TestBackend.await("the complaint", complaint::isFinishing);
        // A complaint of the cut text still goes through and puts the order in COMPLAINT.
        assertEquals(Orders.COMPLAINT, state(orderId));
    }

    @Test
    public void reviewingAFinishedOrderWithAPhotoShowsTheReviewUnderTheProduct() throws Exception {
        long house = publish("13800002351", 1, "虎跑民宿 review", 30000);
        logIn("13800002352");
        // A one-night homestay order two days ahead, which is then paid, confirmed and finished so
        // it can be reviewed.
        long orderId = orderHouse(house, 2);
        server.orders.markPaid(orderId);
        asHost("13800002351", "/order/confirm?orderId=" + orderId);
        server.orders.finish(orderId);

        OrderHomeActivity home = openMyOrders();
        ListView over = list(home, 1);
        TestBackend.await("the finished tab", () -> rows(over) == 1);
        over.getAdapter().getView(0, null, over).findViewById(R.id.tv_comment).performClick();
        Activity review = TestBackend.next(home);
        assertTrue(review instanceof OrderCommentActivity);
        review.findViewById(R.id.sendtextview).performClick();
        // The text is checked before the photo: first the empty-content toast, then the
        // missing-image toast.
        assertEquals("请填写评价内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.et_content)).setText("房东热情，房间干净");
        review.findViewById(R.id.sendtextview).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        ((RatingBar) review.findViewById(R.id.rb_attitude)).setRating(5);
        ((RatingBar) review.findViewById(R.id.rb_quality)).setRating(4);
        ((RatingBar) review.findViewById(R.id.rb_effective)).setRating(3);
        // a photo from the gallery: the grid's add button, the picker's second button, the selector's answer
        ViewGroup grid = (ViewGroup) review.findViewById(R.id.dynamic_group_layout);
        // The grid's last child is its add button.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        // The popup's R.id.no button is the gallery choice; its start is captured rather than run.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.no).performClick();
        Intent pick = shadowOf(review).getNextStartedActivity();
        // A real 40 by 30 PNG is written to the cache so the review can load and upload a file.
        File photo = new File(review.getCacheDir(), "room.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker's answer lists file paths under "select_result"; afterwards the grid holds
        // the photo and the add button.
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(2, grid.getChildCount());
        // The same 300 ms click window as the date-change test, since the add button was clicked
        // just before.
        Thread.sleep(350);
        review.findViewById(R.id.sendtextview).performClick();
        TestBackend.await("the review", review::isFinishing);
        assertEquals(Orders.COMMENTED, state(orderId));

        // the homestay's detail shows it, and its "more" lists every review with the averages
        PlaceOrderHouseActivity product = Robolectric.buildActivity(PlaceOrderHouseActivity.class,
                new Intent().putExtra(IntentExtras.extraContent, house)).setup().get();
        // The product's review block shows "1条评论" once its data arrives.
        TestBackend.await("the review block", () -> text(product.findViewById(R.id.comment_layout), R.id.comment_number).equals("1条评论"));
        while (shadowOf(product).getNextStartedActivity() != null) continue; // what the detail started on its own
        // Starts recorded by the detail are drained above, so TestBackend.next returns the review
        // list opened from "more".
        product.findViewById(R.id.comment_layout).findViewById(R.id.send_msg).performClick();
        Activity all = TestBackend.next(product);
        assertTrue(all instanceof CommentListActivity);
        ListView reviews = (ListView) all.findViewById(R.id.lm_list);
        TestBackend.await("the reviews", () -> rows(reviews) == 1);
        assertEquals("1条评价", text(all, R.id.comment_number));
        // The three ratings 5, 4 and 3 average to 4.0, shown as "4.0分".
        assertEquals("4.0分", text(all, R.id.score));
        // The first review sits after the list's header views.
        View first = reviews.getAdapter().getView(reviews.getHeaderViewsCount(), null, reviews);
        assertEquals("房东热情，房间干净", text(first, R.id.content));
        // One child in the review's photo grid: the uploaded photo.
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.dynamic_group_layout)).getChildCount());
    }

    /** The row of an order in a tab's list. */
    private static View rowOf(ListView list, long orderId) {
        // Builds a fresh row view for the order's adapter position.
        return list.getAdapter().getView(positionOf(list, orderId), null, list);
    }

    private static int positionOf(ListView list, long orderId) {
        // Positions include headers, as performItemClick expects; only OrderItem entries match,
        // and a missing order fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrderItem && ((OrderItem) item).getOrderId() == orderId) return i;
        }
        throw new AssertionError("no row for order " + orderId);
    }

    /**
     * Returns the visibilities in the order of ids; a missing id throws NullPointerException.
     */
    private static int[] shown(View row, int... ids) {
        int[] v = new int[ids.length];
        for (int i = 0; i < ids.length; i++) v[i] = row.findViewById(ids[i]).getVisibility();
        return v;
    }

    @Test
    public void eachStateOffersOnlyItsActionsOnTheCardsAndTheDetail() throws Exception {
        long car = publishVehicle("13800002361", "钱塘江包车 rules", 10000);
        logIn("13800002362");
        // Five one-day orders on separate days, 10, 12, 14, 16 and 18 days ahead.
        long unpaid = orderVehicle(car, 10, 1), paid = orderVehicle(car, 12, 1), running = orderVehicle(car, 14, 1),
                done = orderVehicle(car, 16, 1), cancelled = orderVehicle(car, 18, 1);
        // Three are paid, two of those are confirmed by the host, then one is started and one
        // finished; the fifth is cancelled by the guest with both reasons.
        for (long id : new long[]{paid, running, done}) server.orders.markPaid(id);
        for (long id : new long[]{running, done}) asHost("13800002361", "/order/confirm?orderId=" + id);
        server.orders.startService(running);
        server.orders.finish(done);
        get("/order/cancel?orderId=" + cancelled + "&expiredReason=" + URLEncoder.encode("客户点击取消订单", "UTF-8")
                + "&cancelReason=" + URLEncoder.encode("行程有变", "UTF-8") + "&k=" + BaseApplication.getChannel());

        OrderHomeActivity home = openMyOrders();
        ListView ongoing = list(home, 0), over = list(home, 1);
        // Unpaid, paid and running stay in progress; finished and cancelled go to the finished
        // tab.
        TestBackend.await("both tabs", () -> rows(ongoing) == 3 && rows(over) == 2);
        int[] cancelEditPay = {R.id.tv_cancelorder, R.id.tv_edit_order, R.id.tv_acceptorder};
        int v = View.VISIBLE, g = View.GONE;
        assertArrayEquals(new int[]{v, v, v}, shown(rowOf(ongoing, unpaid), cancelEditPay));
        assertArrayEquals(new int[]{v, g, g}, shown(rowOf(ongoing, paid), cancelEditPay));
        assertArrayEquals(new int[]{g, g, g}, shown(rowOf(ongoing, running), cancelEditPay));
        // The comment button's parent is checked, since the whole block is hidden for a cancelled
        // order.
        assertEquals(v, ((View) rowOf(over, done).findViewById(R.id.tv_comment).getParent()).getVisibility());
        assertEquals("no review of a cancelled order", g, ((View) rowOf(over, cancelled).findViewById(R.id.tv_comment).getParent()).getVisibility());
        assertEquals(home.getString(R.string.expired), text(rowOf(over, cancelled), R.id.tv_orderstate));

        // the cancelled order's detail: the reason, and no actions at all
        over.performItemClick(rowOf(over, cancelled), positionOf(over, cancelled), 0);
        OrderTlDetailActivity detail = (OrderTlDetailActivity) TestBackend.next(home);
        TestBackend.await("the detail", () -> text(detail, R.id.tv_ordernum).equals(String.valueOf(cancelled)));
        // The detail shows the expiredReason sent with the cancel, not the cancelReason.
        assertEquals("客户点击取消订单", text(detail, R.id.text_order_rule));
        // order_deal holds the detail's actions, all hidden for a cancelled order.
        assertEquals(g, detail.findViewById(R.id.order_deal).getVisibility());
    }
}

