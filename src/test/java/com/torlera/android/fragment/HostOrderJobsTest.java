/*
 * Covers host mode's order handling, payout accounts and income under Robolectric. A fresh test
 * backend for each test seeds products and tourist orders over HTTP. The host then acts through
 * the main screen's order list and Me tab, and the test checks the server's order and wallet
 * records. Prices are sent to the server in cents and typed on screen in yuan, so 450 on screen is
 * 45000 on the server. Row lookups lay the list out at a fixed size before reading its attached
 * children.
 */
package com.torlera.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.activity.ordertl.CancelOrderActivity;
import com.torlera.android.tourist.activity.AddAliPayAccountActivity;
import com.torlera.android.tourist.activity.GatheringActivity;
import com.torlera.android.tourist.activity.IncomeTongjiActivity;
import com.torlera.android.tourist.activity.MainTravelFragmentActivity;
import com.torlera.android.tourist.activity.OrderDetailActivity;
import com.torlera.android.tourist.model.entity.OrderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import backend.BackendServer;
import backend.Orders;

import static com.torlera.android.testing.TestBackend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Host mode: incoming orders, payout accounts, income. */
@RunWith(RobolectricTestRunner.class)
public class HostOrderJobsTest {
    /**
     * Replaced by setUp before every test, so no test sees another test's accounts, products or
     * orders.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Clears the toasts of earlier tests, so the latest-toast checks only see this test's
        // toasts.
        ShadowToast.reset();
    }

    /** A host with a published vehicle service; returns the product id. */
    private long hostWithVehicle(String mobile, String title, long cents) {
        // The host's password is always host1234, which hostMode types in. Only the product id is
        // returned; callers that need the host's id look the account up by mobile.
        long hostId = server.accounts.create(mobile, "host1234").getLongValue("userId");
        Map<String, String> f = new HashMap<>();
        f.put("title", title);
        f.put("price", String.valueOf(cents));
        f.put("districtId", "4001");
        return server.catalog.publishProduct(hostId, 4, f);
    }

    /**
     * Without a token the path is sent as it is, which is why "/token/add?" ends in a bare '?'.
     * With a token, "&k=<token>" is appended.
     */
    private String call(String token, String pathAndQuery) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + pathAndQuery + (token == null ? "" : "&k=" + token)).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A tourist's order of the vehicle for two days, sent as the order form sends it; returns the order id. */
    private long touristOrders(String mobile, long productId, int fromToday) throws Exception {
        server.accounts.create(mobile, "guest1234");
        // A new token from /token/add is logged in as the tourist, so each order is placed by its
        // own tourist session.
        String token = JSON.parseObject(call(null, "/token/add?")).getString("d");
        call(token, "/user/account/login?account=" + mobile + "&pwd=guest1234");
        LocalDate st = LocalDate.now().plusDays(fromToday);
        // One line of detail, for one unit of this product, as a URL-encoded JSON array.
        String detail = URLEncoder.encode("[{\"productId\":" + productId + ",\"reserveCount\":1,\"reserveContent\":\"\"}]", "UTF-8");
        // The dates go out in ISO form (LocalDate.toString), from the start day to the next day.
        // At a 20000 price the total comes to 40000, as the rules test asserts.
        JSONObject saved = JSON.parseObject(call(token, "/order/save?type=4&productId=" + productId + "&st=" + st
                + "&et=" + st.plusDays(1) + "&orderDetail=" + detail));
        // "s" is the success flag. The whole reply is the failure message, so a refused order
        // shows the server's reason.
        assertTrue(saved.toJSONString(), saved.getBooleanValue("s"));
        return saved.getLongValue("d");
    }

    /** The host logs in from the Me tab and switches to host mode. */
    private MainTravelFragmentActivity hostMode(String mobile) throws Exception {
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        main.findViewById(R.id.mMyRb).performClick();
        TestBackend.await("the Me tab", () -> main.findViewById(R.id.loginbtn) != null);
        Thread.sleep(350); // xUtils drops an @Event click within 300 ms of the last one
        main.findViewById(R.id.loginbtn).performClick();
        Activity login = TestBackend.next(main);
        ((EditText) login.findViewById(R.id.user_account_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_password_et)).setText("host1234");
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("login", login::isFinishing);
        // Same 300 ms spacing as the login click, this time before the mode switch.
        Thread.sleep(350);
        main.findViewById(R.id.magic_change_mode).performClick();
        return main;
    }

    private static ListView ongoingList(MainTravelFragmentActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a fragment whose view exists counts, so the caller's null check covers a tab
            // that is still loading.
            if (f instanceof OngoingOrderFragment && f.getView() != null) return (ListView) f.getView().findViewById(R.id.lm_list);
        }
        return null;
    }

    private static int orders(ListView list) {
        int n = 0;
        // Counts OrderItem entries only, so any other entry in the list is left out of the count.
        for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i) instanceof OrderItem) n++;
        return n;
    }

    private static View row(ListView list, long orderId) {
        // Lays the list out first, because only laid-out children are scanned. Each child is
        // mapped back to its adapter position to read its order.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getPositionForView(list.getChildAt(i)));
            if (item instanceof OrderItem
                    && ((OrderItem) item).getOrderId() == orderId) return list.getChildAt(i);
        }
        // Also thrown when the order's row lies outside the 4000-pixel layout, not only when the
        // order is missing.
        throw new AssertionError("no row for order " + orderId);
    }

    private static void layout(ListView list) {
        // Measuring at an exact 1080×4000 before layout makes the list create child views, which
        // it does not do unmeasured.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void hostAcceptsRepricesAndCancelsIncomingOrders() throws Exception {
        long productId = hostWithVehicle("13900002701", "西湖包车 orders", 30000);
        // Orders start 3, 6 and 9 days ahead. Only the first is marked paid, so it alone can be
        // accepted and the unpaid one can be repriced.
        long paid = touristOrders("13900002711", productId, 3);
        long unpaid = touristOrders("13900002712", productId, 6);
        long another = touristOrders("13900002713", productId, 9);
        server.orders.markPaid(paid);

        MainTravelFragmentActivity main = hostMode("13900002701");
        main.findViewById(R.id.id_indent).performClick();
        TestBackend.await("the ongoing orders", () -> ongoingList(main) != null && orders(ongoingList(main)) == 3);
        ListView list = ongoingList(main);

        // accept the paid order
        row(list, paid).findViewById(R.id.tv_acceptorder).performClick();
        TestBackend.await("accepted", () -> server.orders.order(paid).getIntValue("state") == Orders.WAIT_ARRIVAL);

        // a new price for an unpaid one, in yuan
        row(list, unpaid).findViewById(R.id.tv_edit_order).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("450");
        dialog.findViewById(R.id.tv_commit).performClick();
        // 450 yuan typed in the dialog becomes 45000 on the server.
        TestBackend.await("the new price", () -> server.orders.order(unpaid).getLongValue("totalCost") == 45000);
        // row() is called again on each poll, so a rebuilt row is read after the list refreshes.
        TestBackend.await("the new price shown", () -> ((TextView) row(list, unpaid).findViewById(R.id.tv_ordertotalmoney)).getText().toString().contains("450"));

        // cancel the third with a preset reason
        row(list, another).findViewById(R.id.tv_cancelorder).performClick();
        CancelOrderActivity cancel = (CancelOrderActivity) TestBackend.next(main);
        // The title's right button submits, and a confirm dialog has to be accepted before the
        // screen finishes.
        cancel.getTitleRightTextView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        TestBackend.await("cancelled", cancel::isFinishing);
        assertEquals(Orders.EXPIRED, server.orders.order(another).getIntValue("state"));
        // the host's preset reason goes out, not the tourist's hidden one
        com.alibaba.fastjson.JSONArray steps = JSON.parseObject(call(BaseApplication.getChannel(), "/orderQuery/dynamic?orderId=" + another)).getJSONArray("d");
        assertEquals(cancel.getString(R.string.txt_cancel_r_r0), steps.getJSONObject(steps.size() - 1).getJSONObject("orderDynamic").getString("cancelReasonRec"));

        // the detail of the accepted order
        View accepted = row(list, paid);
        // Opens the detail through the list's item click, at the row's real position.
        list.performItemClick(accepted, list.getPositionForView(accepted), 0);
        OrderDetailActivity detail = (OrderDetailActivity) TestBackend.next(main);
        TestBackend.await("the detail", () -> ((TextView) detail.findViewById(R.id.tv_ordernum)).getText().toString().contains(String.valueOf(paid)));
    }

    /** From host mode's Me tab, the row with this id opens its screen. */
    private static Activity fromMeTab(MainTravelFragmentActivity main, int row) throws Exception {
        main.findViewById(R.id.id_receiver_my).performClick();
        // Waits until the row is shown, not merely present, before the timed click.
        TestBackend.await("the Me tab", () -> main.findViewById(row) != null && main.findViewById(row).isShown());
        Thread.sleep(350); // xUtils drops an @Event click within 300 ms of the last one
        main.findViewById(row).performClick();
        return TestBackend.next(main);
    }

    private static ListView accounts(Activity gathering) {
        return (ListView) gathering.findViewById(R.id.accountListView);
    }

    private static int rows(ListView list) {
        // Only the account rows count: for example, two accounts plus one footer give getCount()
        // 3, and 3 − 0 − 1 = 2.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View accountRow(ListView list, String no) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.alipayaccount);
            // Matches the account number against the row's text in full.
            if (t != null && no.contentEquals(t.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row for account " + no);
    }

    /** Footer → SettlementAccountActivity → Alipay → the form, filled and sent. */
    private static AddAliPayAccountActivity newAccountForm(Activity gathering) throws Exception {
        ListView list = accounts(gathering);
        layout(list);
        // The last laid-out child is the footer that adds an account.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Activity settlement = TestBackend.next(gathering);
        settlement.findViewById(R.id.tv_settlement_alipay).performClick();
        return (AddAliPayAccountActivity) TestBackend.next(settlement);
    }

    private static void send(AddAliPayAccountActivity form, String name, String no) {
        ((EditText) form.findViewById(R.id.inputname)).setText(name);
        ((EditText) form.findViewById(R.id.inputalipayaccount)).setText(no);
        form.findViewById(R.id.add_CompLet).performClick();
    }

    @Test
    public void hostAddsSetsDefaultEditsAndDeletesPayoutAccounts() throws Exception {
        long hostId = server.accounts.create("13900002702", "host1234").getLongValue("userId");
        MainTravelFragmentActivity main = hostMode("13900002702");
        Activity gathering = fromMeTab(main, R.id.tv_address_manage);
        assertTrue(String.valueOf(gathering), gathering instanceof GatheringActivity);

        // two accounts through the footer, the settlement choice and the Alipay form
        for (String no : new String[]{"13900002702", "host2702@example.com"}) {
            AddAliPayAccountActivity form = newAccountForm(gathering);
            send(form, "张三丰", no);
            TestBackend.await("saved", form::isFinishing);
            // Hands RESULT_OK to the list for the start it recorded. The next await then expects
            // the list to show both accounts.
            shadowOf(gathering).receiveResult(shadowOf(gathering).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        }
        ListView list = accounts(gathering);
        TestBackend.await("two accounts", () -> rows(list) == 2);

        // the second becomes the default
        accountRow(list, "host2702@example.com").findViewById(R.id.update_setting).performClick();
        // Waits until the server records a default account, then checks that it is the one tapped.
        TestBackend.await("the default", () -> server.wallet.defaultAccount(hostId) != null);
        assertEquals("host2702@example.com", server.wallet.defaultAccount(hostId).getString("no"));

        // edit it
        accountRow(list, "host2702@example.com").findViewById(R.id.item_layout).performClick();
        AddAliPayAccountActivity edit = (AddAliPayAccountActivity) TestBackend.next(gathering);
        assertEquals("张三丰", ((EditText) edit.findViewById(R.id.inputname)).getText().toString());
        send(edit, "张三丰", "new2702@example.com");
        TestBackend.await("edited", edit::isFinishing);
        // The edited account keeps its default status, now under its new number.
        assertEquals("new2702@example.com", server.wallet.defaultAccount(hostId).getString("no"));

        // delete the other
        accountRow(list, "13900002702").findViewById(R.id.deleteuser).performClick();
        // The delete only goes through after the confirm dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        TestBackend.await("deleted", () -> rows(list) == 1);
    }

    @Test
    public void incomeSumsTheHostsCompletedOrders() throws Exception {
        long productId = hostWithVehicle("13900002703", "灵隐包车 income", 25000);
        // The host logs in over HTTP here to confirm the orders, before any screen is opened.
        String host = JSON.parseObject(call(null, "/token/add?")).getString("d");
        call(host, "/user/account/login?account=13900002703&pwd=host1234");
        long[] done = {touristOrders("13900002721", productId, 3), touristOrders("13900002722", productId, 6)};
        long open = touristOrders("13900002723", productId, 9);
        // Each of the two orders is paid, confirmed by the host and finished. The third is only
        // paid, so it adds nothing to income.
        for (long id : done) {
            server.orders.markPaid(id);
            call(host, "/order/confirm?orderId=" + id);
            server.orders.finish(id);
        }
        server.orders.markPaid(open);

        Activity income = fromMeTab(hostMode("13900002703"), R.id.moneydetail);
        assertTrue(income instanceof IncomeTongjiActivity);
        ListView list = (ListView) income.findViewById(R.id.lm_list);
        TestBackend.await("the income", () -> rows(list) == 2);
        // Each finished order costs 25000 cents a day for two days, which is 500.00 yuan; two
        // orders give 1000.00.
        assertEquals("1000.00", ((TextView) list.findViewById(R.id.tv_income)).getText().toString());
    }

    @Test
    public void wrongPricesAccountsAndChangesToTheDefaultAccountAreRefused() throws Exception {
        long productId = hostWithVehicle("13900002704", "龙井包车 rules", 20000);
        long unpaid = touristOrders("13900002724", productId, 3);
        MainTravelFragmentActivity main = hostMode("13900002704");
        long hostId = server.accounts.byMobile("13900002704").getLongValue("userId");

        // a price in yuan must be whole
        main.findViewById(R.id.id_indent).performClick();
        TestBackend.await("the ongoing orders", () -> ongoingList(main) != null && orders(ongoingList(main)) == 1);
        row(ongoingList(main), unpaid).findViewById(R.id.tv_edit_order).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty price is refused first, then a price that isn't a whole number. The dialog
        // stays open and the total stays at 40000, that is 20000 for each of the two days.
        dialog.findViewById(R.id.tv_commit).performClick();
        toast("请输入价格");
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("12.5");
        dialog.findViewById(R.id.tv_commit).performClick();
        toast("请输入真实有效的价格");
        assertTrue(dialog.isShowing());
        assertEquals(40000, server.orders.order(unpaid).getLongValue("totalCost"));
        dialog.findViewById(R.id.tv_cancel).performClick();

        // the Alipay form checks the name and the account
        Activity gathering = fromMeTab(main, R.id.tv_address_manage);
        AddAliPayAccountActivity form = newAccountForm(gathering);
        // A one-character name fails the name check first, so the account number is checked only
        // in the second try.
        send(form, "张", "13900002704");
        toast("请您正确填写支付宝真实姓名（2-20个字符），应与支付宝实名认证一致。");
        send(form, "张三丰", "zhang-at-pay");
        toast("支付宝账号格式不正确");
        assertFalse(form.isFinishing());
        // Neither refused form reached the server: the host still has no default account.
        assertEquals(null, server.wallet.defaultAccount(hostId));

        // the default account is neither deleted nor unset
        call(BaseApplication.getChannel(), "/finApplyInfo/addFinApplyInfo?name=%E5%BC%A0%E4%B8%89%E4%B8%B0&no=zhang@pay.example&status=2");
        Activity again = fromMeTab(main, R.id.tv_address_manage);
        ListView list = accounts(again);
        TestBackend.await("the default account", () -> rows(list) == 1);
        accountRow(list, "zhang@pay.example").findViewById(R.id.deleteuser).performClick();
        toast("默认账号不可删除");
        // Both refusals leave the account in place, which the last assertion confirms on the
        // server.
        accountRow(list, "zhang@pay.example").findViewById(R.id.update_setting).performClick();
        toast("默认账户不可修改");
        assertEquals("zhang@pay.example", server.wallet.defaultAccount(hostId).getString("no"));
    }
}
