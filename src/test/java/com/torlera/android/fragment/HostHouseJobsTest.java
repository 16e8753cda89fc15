/*
 * Drives the host's house screens end to end under Robolectric against a test backend, then checks
 * what the backend stored. Each test starts its own server, seeds accounts and products through it
 * directly, logs in through LoginActivity and switches the main screen to host mode. The helpers
 * walk the publishing flow screen by screen: a faked location, the address, the hub and its
 * editors, and the calendars. The location system properties and the shared HouseBundleHolder
 * draft outlive a test, so the @After method resets both.
 */
package com.torlera.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.tourist.activity.HouseBrowseActivity;
import com.torlera.android.tourist.activity.UserAuthActivity;
import com.torlera.android.tourist.activity.date.DateHouseActivity;
import com.torlera.android.tourist.activity.orderpay.SceneryDetailActivity;

import com.squareup.timessquare.CalendarPickerView;

import android.content.Intent;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.activity.AddressDetailActivity;
import com.torlera.android.tourist.activity.AddressInfoActivity;
import com.torlera.android.tourist.activity.HouseInfoActivity;
import com.torlera.android.tourist.activity.LoginActivity;
import com.torlera.android.tourist.activity.MainTravelFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import backend.BackendServer;
import backend.Profile;

import static com.torlera.android.testing.TestBackend.done;
import static com.torlera.android.testing.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A host verifies, publishes a house, manages the listing and its daily prices. */
@RunWith(RobolectricTestRunner.class)
public class HostHouseJobsTest {

    /**
     * Runs after every test, pass or fail, so that one test's location and open draft never leak
     * into the next test in the same JVM.
     */
    @After
    public void forgetThePlace() {
        // These are exactly the keys that at() sets.
        for (String key : new String[]{"baidu.location", "baidu.province", "baidu.city", "baidu.district", "baidu.street"}) {
            System.clearProperty(key);
        }
        // the hub clears the shared draft as it closes; these tests leave it open
        HouseBundleHolder.clearHouseBundle();
    }

    /** Logs in through LoginActivity and returns the user's id. */
    private static long logIn(BackendServer server, String mobile) {
        // The account is created on the server first, so the login form below has real credentials
        // to send; the id comes back in the create result's "userId".
        long id = server.accounts.create(mobile, "host1234").getLongValue("userId");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_account_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_password_et)).setText("host1234");
        login.findViewById(R.id.user_login_btn).performClick();
        // Login is done once the login screen finishes itself. The session check after it makes
        // sure the app, and not only the server, counts the user as logged in.
        TestBackend.await("login", login::isFinishing);
        assertTrue(UserSession.getInstance().isLogin());
        return id;
    }

    /** What a verified host has done before: nickname and avatar, a default payout account, an approved identity. */
    private static void verified(BackendServer server, long userId) throws Exception {
        // Writes the profile fields straight into the server's user record, so none of the profile
        // screens is needed.
        server.accounts.users.get(userId).put("nickName", "湖边房东");
        server.accounts.users.get(userId).put("headPortrait", "/upload/head.png");
        JSONObject identity = new JSONObject();
        identity.put("auditStatus", Profile.AUDIT_APPROVED);
        server.profile.certifications.put(userId, identity);
        get(server, userId, "/finApplyInfo/addFinApplyInfo?name=Host&no=host@pay.example&status=2");
    }

    /**
     * A request under the token that the user logged in with, as the host's screens send one. Not the app's current
     * token: a request sent before the login may have had it renewed, and the app logs in under the new one only on
     * its next request.
     */
    private static String get(BackendServer server, long userId, String pathAndQuery) throws Exception {
        // Takes the first server session that belongs to this user. If the user has no session,
        // get() on the empty Optional throws NoSuchElementException.
        String token = server.sessions.values().stream().filter(s -> Long.valueOf(userId).equals(s.userId)).findFirst().get().token;
        // The token is appended as "&k=…", so pathAndQuery must already contain a '?'. For
        // example, "/sku/addProduct?typeId=1" becomes ".../sku/addProduct?typeId=1&k=<token>".
        String url = server.baseUrl() + pathAndQuery + "&k=" + token;
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes the whole response body a single token. An empty body would
            // make next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The main screen in host mode (Me → switch mode), on the Publish tab. */
    private static MainTravelFragmentActivity publishTab() {
        // Taps Me, then the mode switch, then Publish. Each tap needs the view that the previous
        // step brings up, so each step waits for it before the next click.
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        main.findViewById(R.id.mMyRb).performClick();
        TestBackend.await("the Me tab", () -> main.findViewById(R.id.magic_change_mode) != null);
        main.findViewById(R.id.magic_change_mode).performClick();
        assertEquals(MainTravelFragmentActivity.MODE_SECONDARY, main.getCurrentMode());
        main.findViewById(R.id.id_announce).performClick();
        // Waits for the fragment's view as well as the fragment itself, because callers call
        // getView().findViewById right away.
        TestBackend.await("the Publish tab", () -> houses(main) != null && houses(main).getView() != null);
        return main;
    }

    /**
     * Returns the first HouseReleaseFragment attached to the activity, or null before one is
     * attached. publishTab and the tests poll on that null.
     */
    private static HouseReleaseFragment houses(MainTravelFragmentActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HouseReleaseFragment) return (HouseReleaseFragment) f;
        }
        return null;
    }

    private static PopupWindow popup() {
        // Read again after every click that opens a popup, so that it always gives the newest
        // popup window rather than one already dismissed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The list of the dialog on show. */
    private static ListView shownList() {
        // Scans every dialog shown so far and skips the ones that have been dismissed since. The
        // first showing dialog with a list wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.listview) != null) return (ListView) d.findViewById(R.id.listview);
        }
        return null;
    }

    /** The "complete it now" button of the setup prompt on show. */
    private static View setupPrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View b = d.findViewById(R.id.tv_commit);
            // Matching on the button's text as well as its id tells the setup prompt apart from
            // other dialogs that reuse tv_commit, such as the price dialog.
            if (d.isShowing() && b instanceof TextView && "立即完善".equals(((TextView) b).getText().toString())) return b;
        }
        return null;
    }

    /** Hands a finished screen's result back to the screen that started it for one. */
    private static void back(Activity from, Activity child) {
        // Delivers the child's result code and intent to the parent under the intent that started
        // the child, as a real result would arrive.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void at(String province, String city, String district, String street, String latLng) {
        // The latitude and longitude go in as a single "lat,lng" string, for example
        // "30.26,120.15".
        System.setProperty("baidu.location", latLng);
        System.setProperty("baidu.province", province);
        System.setProperty("baidu.city", city);
        System.setProperty("baidu.district", district);
        System.setProperty("baidu.street", street);
    }

    /** From the Publish tab's "add" through room type and style to the map, once it shows the located place. */
    private static AddressDetailActivity addressScreen(MainTravelFragmentActivity main) throws Exception {
        // The asserted text below is built from these values: province, city and district joined
        // by hyphens give "浙江省-杭州市-西湖区". The street is not part of that field.
        at("浙江省", "杭州市", "西湖区", "北山街", "30.26,120.15");
        houses(main).getView().findViewById(R.id.addcar_linear).performClick();
        // Each step is reached from the screen before it: room type from the tab, style from room
        // type, the map from style.
        Activity roomType = TestBackend.next(main);
        roomType.findViewById(R.id.singlehouseroomlinear).performClick();
        Activity style = TestBackend.next(roomType);
        style.findViewById(R.id.siheyuanlinear).performClick();
        AddressDetailActivity address = (AddressDetailActivity) TestBackend.next(style);
        // Waits on the province field filling in, since the located place arrives after the screen
        // is set up.
        TestBackend.await("the located place", () -> ((EditText) address.findViewById(R.id.provinceedittext)).getText().length() > 0);
        assertEquals("浙江省-杭州市-西湖区", ((EditText) address.findViewById(R.id.provinceedittext)).getText().toString());
        return address;
    }

    /** The house number, then "next": the draft is created and opens in the hub. */
    private static HouseInfoActivity hub(AddressDetailActivity address, String number) throws Exception {
        // Without a house number the screen refuses "next" with a toast and stays open; the rules
        // test checks that case.
        type(address, R.id.housenumedittext, number);
        address.getTitleRightTextView().performClick();
        return (HouseInfoActivity) TestBackend.next(address);
    }

    /** Fills every section of the hub through its editors, as the host does. */
    private static void fillTheHub(HouseInfoActivity hub) throws Exception {
        // the address screen, left and come back to, looks its district up again
        hub.findViewById(R.id.houseaddress).performClick();
        // Builds the screen the hub started from that exact intent. Cycling it through pause and
        // resume covers the leave-and-return path named in the comment above, before it is
        // finished without a result.
        AddressInfoActivity where = Robolectric.buildActivity(AddressInfoActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().pause().resume().get();
        TestBackend.await("the address", () -> ((TextView) where.findViewById(R.id.address)).getText().length() > 0);
        where.finish();

        // The title and the two description texts each have their own editor, opened from the
        // texts screen and closed with done().
        hub.findViewById(R.id.titledetail).performClick();
        Activity texts = TestBackend.next(hub);
        texts.findViewById(R.id.housetitle).performClick();
        Activity title = TestBackend.next(texts);
        type(title, R.id.housetitleedittext, "北山街四合院");
        done(title);
        texts.findViewById(R.id.overview).performClick();
        Activity overview = TestBackend.next(texts);
        type(overview, R.id.housedetailedittext, "临湖的小院，两间卧室");
        done(overview);
        texts.findViewById(R.id.insidecondition).performClick();
        Activity inner = TestBackend.next(texts);
        type(inner, R.id.housedetailedittext, "木地板，有厨房和书房");
        done(inner);

        hub.findViewById(R.id.housedetail).performClick();
        Activity detail = TestBackend.next(hub);
        // Area, layout and occupancy are set in popups. Only the area gets a typed value (80);
        // layout and occupancy are committed with their preselected values. The two yes/no
        // questions are both answered yes.
        detail.findViewById(R.id.fangwumianji).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.squarenumedittext)).setText("80");
        popup().getContentView().findViewById(R.id.commitpop).performClick();
        detail.findViewById(R.id.fangwuhuxing).performClick();
        popup().getContentView().findViewById(R.id.commit).performClick();
        detail.findViewById(R.id.yijurenshu).performClick();
        popup().getContentView().findViewById(R.id.commit).performClick();
        detail.findViewById(R.id.replacebed).performClick();
        popup().getContentView().findViewById(R.id.yes).performClick();
        detail.findViewById(R.id.toilet).performClick();
        popup().getContentView().findViewById(R.id.yes).performClick();

        hub.findViewById(R.id.bedinfo).performClick();
        Activity beds = TestBackend.next(hub);
        // The bed editor is reached from the bed list. Its style is committed as preselected, and
        // length, width and count are typed. back() then hands its result to the list.
        beds.findViewById(R.id.textView6).performClick();
        Activity bed = TestBackend.next(beds);
        bed.findViewById(R.id.change_bed_style_linear).performClick();
        popup().getContentView().findViewById(R.id.commit).performClick();
        type(bed, R.id.lenthedittext, "2");
        type(bed, R.id.widthedittext, "1.8");
        type(bed, R.id.pageedittext, "1");
        done(bed);
        back(beds, bed);

        hub.findViewById(R.id.allsetting).performClick();
        Activity facilities = TestBackend.next(hub);
        ExpandableListView groups = (ExpandableListView) facilities.findViewById(R.id.housetypeexpandlistview);
        // The facilities arrive after the screen opens, so the count waits for the first group to
        // appear.
        TestBackend.await("the facilities", () -> groups.getExpandableListAdapter().getGroupCount() > 0);
        int offered = 0;
        // Sums the children over every group, so the count of 23 covers the whole list and not
        // only what one group holds.
        for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) {
            offered += groups.getExpandableListAdapter().getChildrenCount(g);
        }
        assertEquals("all 23 facilities of field 105, the last one too", 23, offered);
        // Asks the adapter for a fresh view of group 0, child 0 and ticks its box.
        View wifi = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        ((CheckBox) wifi.findViewById(R.id.type_check)).setChecked(true);
        done(facilities);

        hub.findViewById(R.id.pricerule).performClick();
        Activity rules = TestBackend.next(hub);
        // The day price is typed in yuan, "388", and later asserted as 38800, that is 388 × 100.
        rules.findViewById(R.id.dayprice).performClick();
        Activity dayPrice = TestBackend.next(rules);
        type(dayPrice, R.id.daymoneyedittext, "388");
        done(dayPrice);
        back(rules, dayPrice);

        hub.findViewById(R.id.scenerytype).performClick();
        // The sights come from the backend for the located place, so the dialog's list is awaited
        // until it has at least one entry.
        TestBackend.await("the sights near the house", () -> shownList() != null && shownList().getAdapter().getCount() > 0);
        ListView sights = shownList();
        // Clicks position 0 with a view made by the adapter.
        sights.performItemClick(sights.getAdapter().getView(0, null, sights), 0, 0);
        // Toggles the rules agreement, the last thing filled before the hub's submit button.
        hub.findViewById(R.id.agreerule_layout).performClick();
    }

    @Test
    public void publishAHouseForReview() throws Exception {
        BackendServer server = TestBackend.start();
        // Seeds a sight in district 4001 at 30.259,120.152, close to the faked location
        // 30.26,120.15, so it is there for the hub's sights list. Its owner is another account.
        long sightId = server.catalog.sights.publishSight(server.accounts.create("13800002600", "pass1234").getLongValue("userId"),
                "断桥残雪", "白堤东端的石桥", "4001", 30.259, 120.152, "北山街");
        long hostId = logIn(server, "13800002601");
        // Without verified() the same flow ends at the setup prompt; compare
        // anUnverifiedHostSavesADraftAndIsShownTheSetupChecklist.
        verified(server, hostId);
        MainTravelFragmentActivity main = publishTab();
        HouseInfoActivity hub = hub(addressScreen(main), "12号");
        fillTheHub(hub);
        hub.findViewById(R.id.commitcheck).performClick();
        TestBackend.await("the submission", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        // The hub's intent carries the draft's product id, so the server's record is looked up by
        // it. Zero is the fallback if the extra is missing.
        JSONObject house = server.catalog.product(hub.getIntent().getLongExtra(IntentExtras.extraContent, 0));
        assertEquals("in review", 2, house.getIntValue("stateId"));
        assertEquals("北山街四合院", house.getString("title"));
        // 388 yuan typed on the day-price screen, stored as 38800.
        assertEquals(38800, house.getLongValue("price"));
        assertEquals(hostId, house.getLongValue("userId"));
        // Both sides are compared as strings, because the stored sightId may not be held as a
        // long.
        assertEquals(String.valueOf(sightId), String.valueOf(house.get("sightId")));
    }

    /**
     * Publishes a house (type 1) straight through the server, with no screens involved. The price
     * is 30000 and the district is 4001; manageMyListings then expects the row to read approved.
     */
    private static long approvedHouse(BackendServer server, long hostId, String title) {
        Map<String, String> f = new HashMap<>();
        f.put("title", title);
        f.put("price", "30000");
        f.put("districtId", "4001");
        f.put("houseRoomTypeId", "158");
        return server.catalog.publishProduct(hostId, 1, f);
    }

    /** The Publish tab's house list, once it shows a house. */
    private static ListView listedHouses(MainTravelFragmentActivity main) {
        // The list fills after a load, so callers get it only once the adapter has a row.
        ListView list = (ListView) houses(main).getView().findViewById(R.id.lm_list);
        TestBackend.await("my houses", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static View row(ListView list) {
        // Builds row 0 from the adapter, not from the list's laid-out children.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void publishAHouseNextToASight() throws Exception {
        BackendServer server = TestBackend.start();
        // The sight's page offers a "release house" action in a popup. The test checks that the
        // draft it opens belongs to the logged-in host and carries this sight.
        long sightId = server.catalog.sights.publishSight(server.accounts.create("13800002610", "pass1234").getLongValue("userId"),
                "雷峰塔", "夕照山上的塔", "4001", 30.231, 120.149, "南山路15号");
        long hostId = logIn(server, "13800002611");
        SceneryDetailActivity sight = Robolectric.buildActivity(SceneryDetailActivity.class,
                new Intent().putExtra(IntentExtras.extraContent, sightId)).setup().get();
        TestBackend.await("the sight's page", () -> sight.findViewById(R.id.open_store) != null);
        sight.findViewById(R.id.open_store).performClick();
        popup().getContentView().findViewById(R.id.release_house).performClick();
        Activity hub = TestBackend.next(sight);
        assertTrue(hub instanceof HouseInfoActivity);
        JSONObject draft = server.catalog.product(hub.getIntent().getLongExtra(IntentExtras.extraContent, 0));
        assertEquals(hostId, draft.getLongValue("userId"));
        assertEquals("a house draft", 1, draft.getIntValue("stateId"));
        // The sight id sits in the shared HouseBundleHolder as a string, which the @After method
        // clears.
        assertEquals(String.valueOf(sightId), HouseBundleHolder.getHouseBundle().getSightId());
    }

    @Test
    public void anUnverifiedHostSavesADraftAndIsShownTheSetupChecklist() throws Exception {
        BackendServer server = TestBackend.start();
        server.catalog.sights.publishSight(server.accounts.create("13800002620", "pass1234").getLongValue("userId"),
                "断桥残雪", "白堤东端的石桥", "4001", 30.259, 120.152, "北山街");
        // No verified() call here, so the host has no avatar, no payout account and no approved
        // identity; the three unchecked boxes asserted below show exactly that.
        logIn(server, "13800002621");
        HouseInfoActivity hub = hub(addressScreen(publishTab()), "12号");
        fillTheHub(hub);
        hub.findViewById(R.id.commitcheck).performClick();
        // Catches await's AssertionError and adds the latest toast to it, so a failure shows
        // whatever the app said instead of the prompt.
        try {
            TestBackend.await("the setup prompt", () -> setupPrompt() != null);
        } catch (AssertionError e) {
            throw new AssertionError("toast " + ShadowToast.getTextOfLatestToast(), e);
        }
        JSONObject draft = server.catalog.product(hub.getIntent().getLongExtra(IntentExtras.extraContent, 0));
        // Submitting without verification still keeps what was filled: the house stays a draft
        // (stateId 1) but has its title.
        assertEquals("saved as a draft", 1, draft.getIntValue("stateId"));
        assertEquals("北山街四合院", draft.getString("title"));

        setupPrompt().performClick();
        Activity checklist = TestBackend.next(hub);
        assertTrue(checklist instanceof UserAuthActivity);
        assertEquals("开始发布房源", ((TextView) checklist.findViewById(R.id.sendBtn)).getText().toString());
        // Waits until the checklist's isNoTitle turns false before reading its boxes.
        TestBackend.await("the checklist", () -> !((BaseActivity) checklist).isNoTitle());
        assertTrue("no avatar yet", !((CheckBox) checklist.findViewById(R.id.head_icon)).isChecked());
        assertTrue(!((CheckBox) checklist.findViewById(R.id.income_icon)).isChecked());
        assertTrue(!((CheckBox) checklist.findViewById(R.id.identity_icon)).isChecked());
        checklist.findViewById(R.id.identity).performClick();
        // The identity row is checked by the class of the activity it starts, without launching
        // that activity.
        assertEquals(com.torlera.android.tourist.activity.AuthenticationActivity.class.getName(),
                shadowOf(checklist).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manageMyListings() throws Exception {
        BackendServer server = TestBackend.start();
        long hostId = logIn(server, "13800002631");
        // An approved house, so the row shows the approved state and an online box that starts
        // checked.
        long houseId = approvedHouse(server, hostId, "孤山脚下的房间");
        MainTravelFragmentActivity main = publishTab();
        ListView list = listedHouses(main);
        View row = row(list);
        assertEquals("孤山脚下的房间", ((TextView) row.findViewById(R.id.houselist_address)).getText().toString());
        assertEquals("审核通过", ((TextView) row.findViewById(R.id.statetext)).getText().toString());

        CheckBox online = (CheckBox) row.findViewById(R.id.check_onlineoroffline);
        assertTrue(online.isChecked());
        // Each tap flips the server's "published" flag; the test awaits the change on the server
        // rather than in the row.
        online.performClick();
        TestBackend.await("offline", () -> !server.catalog.product(houseId).getBooleanValue("published"));
        Thread.sleep(1100);
        online.performClick();
        TestBackend.await("online", () -> server.catalog.product(houseId).getBooleanValue("published"));

        // Tapping the state text opens the review log as a dialog; the test only checks that a
        // dialog is showing.
        row.findViewById(R.id.statetext).performClick();
        TestBackend.await("the review log", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        row.findViewById(R.id.titleaddress).performClick();
        Activity preview = TestBackend.next(main);
        assertTrue(preview instanceof HouseBrowseActivity);
        assertEquals(houseId, preview.getIntent().getLongExtra(IntentExtras.extraContent, 0));
    }

    private static String day(int fromToday) {
        // Calendar.add carries over month and year ends; for example, 30 January plus 3 gives
        // "yyyy-MM-dd" for 2 February. It uses the default time zone and locale.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }



    /**
     * Selects a tab by index and returns the first fragment of that type. The wait requires one
     * instance with a view, but the return scan does not check for a view.
     */
    private static <T extends android.support.v4.app.Fragment> T page(MainTravelFragmentActivity main, Class<T> type, int tab) {
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.id_cate_tabs)).getTabAt(tab).select();
        TestBackend.await("page " + tab, () -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return true;
            return false;
        });
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** On a calendar screen: a day's price through PriceEditDialog. */
    private static void priceADay(Activity calendar, String day, String yuan) {
        // Selects the day first, because the edit button works on the selected day. The price
        // dialog is assumed to be the latest one shown.
        TestBackend.tapDay((CalendarPickerView) calendar.findViewById(R.id.calendar_view), day);
        calendar.findViewById(R.id.id_edit_price).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.edit_text)).setText(yuan);
        price.findViewById(R.id.tv_commit).performClick();
    }

    /** On a calendar screen: closes a day, or opens it again (the bottom panel's setting). */
    private static void toggleADay(Activity calendar, String day) {
        // The same button closes an open day and opens a closed one, so calling this twice
        // restores the day.
        TestBackend.tapDay((CalendarPickerView) calendar.findViewById(R.id.calendar_view), day);
        calendar.findViewById(R.id.id_modify_setting).performClick();
    }

    private static int dayStatus(BackendServer server, long productId, String day) {
        JSONObject d = server.catalog.product(productId).getJSONObject("dailyPrices").getJSONObject(day);
        // A day with no entry in dailyPrices reads as status 0. After closing a day the tests wait
        // for 3.
        return d == null ? 0 : d.getIntValue("status");
    }

    @Test
    public void dailyPricesAndClosedDaysInTheHouseKitchenAndVehicleCalendars() throws Exception {
        BackendServer server = TestBackend.start();
        long hostId = logIn(server, "13800002641");
        long houseId = approvedHouse(server, hostId, "湖畔阁楼");
        // The map is reused: the vehicle below keeps the kitchen's price 8800 and only gets a new
        // title. Type 3 is passed for the kitchen and type 4 for the vehicle.
        Map<String, String> f = new HashMap<>();
        f.put("title", "湖边私厨");
        f.put("price", "8800");
        long kitchenId = server.catalog.publishProduct(hostId, 3, f);
        f.put("title", "机场接送");
        long carId = server.catalog.publishProduct(hostId, 4, f);
        MainTravelFragmentActivity main = publishTab();

        row(listedHouses(main)).findViewById(R.id.calendarTextView).performClick();
        Activity house = TestBackend.next(main);
        assertTrue(house instanceof DateHouseActivity);
        // 450 yuan on day 3 is stored as 45000.
        priceADay(house, day(3), "450");
        TestBackend.await("the house's day price", () -> server.catalog.priceOn(houseId, day(3)) == 45000);
        toggleADay(house, day(5));
        TestBackend.await("the house's day closed", () -> dayStatus(server, houseId, day(5)) == 3);

        View kitchens = page(main, PublishCateFragment.class, 1).getView();
        // The kitchen's calendar link is clicked only once it has a tag, not merely once it
        // exists.
        TestBackend.await("my kitchen", () -> kitchens.findViewById(R.id.calendarTextView) != null && kitchens.findViewById(R.id.calendarTextView).getTag() != null);
        kitchens.findViewById(R.id.calendarTextView).performClick();
        Activity food = TestBackend.next(main);
        assertTrue(food instanceof com.torlera.android.tourist.activity.date.DateFoodActivity);
        toggleADay(food, day(2));
        TestBackend.await("the kitchen's day closed", () -> dayStatus(server, kitchenId, day(2)) == 3);

        // The vehicle list is on tab 2; the kitchen page was tab 1.
        ListView cars = (ListView) page(main, VehicleTransferFragment.class, 2).getView().findViewById(R.id.lm_list_car);
        TestBackend.await("my vehicle", () -> cars.getAdapter() != null && cars.getAdapter().getCount() > 0);
        row(cars).findViewById(R.id.calendarTextView).performClick();
        Activity car = TestBackend.next(main);
        assertTrue(car instanceof com.torlera.android.tourist.activity.date.DateVehicleActivity);
        // 260 yuan on day 4 is stored as 26000.
        priceADay(car, day(4), "260");
        TestBackend.await("the vehicle's day price", () -> server.catalog.priceOn(carId, day(4)) == 26000);
    }

    @Test
    public void publishingRules_theAddressNeedsANumber_theHubNamesWhatIsMissing_aCalendarWaitsForTheReview_aDraftIsDeleted() throws Exception {
        BackendServer server = TestBackend.start();
        long hostId = logIn(server, "13800002661");
        MainTravelFragmentActivity main = publishTab();
        AddressDetailActivity address = addressScreen(main);
        // "next" with an empty house number gives a toast and leaves the screen open; the same
        // screen is then reused with a number.
        address.getTitleRightTextView().performClick();
        assertEquals("请填写门牌号", ShadowToast.getTextOfLatestToast());
        assertTrue(!address.isFinishing());
        HouseInfoActivity hub = hub(address, "3号");
        long draftId = hub.getIntent().getLongExtra(IntentExtras.extraContent, 0);
        // Submitting an empty hub names the first missing section, the title, and leaves the draft
        // at stateId 1.
        hub.findViewById(R.id.commitcheck).performClick();
        TestBackend.await("the first gap", () -> "请完善标题".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.catalog.product(draftId).getIntValue("stateId"));

        // a house sent for review: its calendar, opened from my list, tells why prices wait
        long inReview = com.alibaba.fastjson.JSON.parseObject(get(server, hostId, "/sku/addProduct?typeId=1")).getLongValue("d");
        get(server, hostId, "/sku/updateHouse?productId=" + inReview + "&title=Lakeside&price=20000&isCommit=1");
        // The house was added behind the list's back, so the list is refreshed by hand before both
        // rows are awaited.
        houses(main).onRefresh();
        ListView list = (ListView) houses(main).getView().findViewById(R.id.lm_list);
        TestBackend.await("both listed", () -> rowIn(list, "审核中") != null && rowIn(list, "未完成发布") != null);
        rowIn(list, "审核中").findViewById(R.id.calendarTextView).performClick();
        Activity calendar = TestBackend.next(main);
        assertTrue(calendar instanceof DateHouseActivity);
        TestBackend.tapDay((CalendarPickerView) calendar.findViewById(R.id.calendar_view), day(3));
        calendar.findViewById(R.id.id_edit_price).performClick();
        // For a house in review the price dialog holds a message instead of an input. The day
        // keeps the base price 20000, which shows no price was set.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "审核中,您在审核通过后方可设置接待者日历。"));
        assertEquals(20000, server.catalog.priceOn(inReview, day(3)));

        // the draft, continued from my list, is deleted from its hub
        rowIn(list, "未完成发布").findViewById(R.id.continulinear).performClick();
        Activity edit = TestBackend.next(main);
        assertTrue(edit instanceof HouseInfoActivity);
        // Deleting from a continued draft's hub sets the server's "deleted" flag on the same draft
        // id.
        edit.findViewById(R.id.delete_product).performClick();
        TestBackend.await("deleted", () -> server.catalog.product(draftId).getBooleanValue("deleted"));
    }

    /** A row of my house list whose state reads this text. */
    private static View rowIn(ListView list, String state) {
        // The adapter is re-checked for null on each pass, so a list that has no adapter yet gives
        // null instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View r = list.getAdapter().getView(i, null, list);
            if (r.findViewById(R.id.statetext) != null && state.equals(((TextView) r.findViewById(R.id.statetext)).getText().toString())) return r;
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        // A containing match, not an equal one, so a message with extra text around it still
        // counts. The search is depth-first over the whole view tree.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
