/*
 * Robolectric tests that drive host-mode publishing screens against the in-process test backend
 * and then check what the server stored. setUp starts the server, empties the static publishing
 * drafts and fakes the device location through system properties, which tearDown clears again.
 * verifiedHostMode logs a user in through the UI, marks them as certified and paid-out on the
 * server, and flips the app into host mode; each test starts from there. The screens are walked by
 * clicking views, taking each opened screen from TestBackend.next and waiting with
 * TestBackend.await. The tests then read the resulting products back from server.catalog.
 */
package com.torlera.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.activity.AddFoodActivity;
import com.torlera.android.tourist.activity.AddPrivatekitchensActivity;
import com.torlera.android.tourist.activity.MainTravelFragmentActivity;
import com.torlera.android.tourist.activity.ReleaseVehicleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import backend.BackendServer;
import backend.Profile;

import static com.torlera.android.testing.TestBackend.done;
import static com.torlera.android.testing.TestBackend.toast;
import static com.torlera.android.testing.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Host mode: a private kitchen and its dishes, a vehicle pick-up service. */
@RunWith(RobolectricTestRunner.class)
public class HostPublishJobsTest {
    /**
     * Backend for the current test, replaced in every setUp so catalog ids and accounts do not
     * carry over between tests.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Started before any screen is built, so the first requests the activities make already
        // reach this server.
        server = TestBackend.start();
        // Drops toasts from earlier tests, so a toast check here can only match one raised in this
        // test.
        ShadowToast.reset();
        // the publishing drafts live in static holders, empty when the app starts
        com.torlera.android.common.utils.BundleCache.getFoodBundle();
        com.torlera.android.common.utils.BundleCache.resetFoodBundle();
        // The food draft is also left without a kitchen id, so a new dish starts unlinked; the
        // last test depends on this to get its missing-kitchen toast.
        com.torlera.android.common.utils.BundleCache.getFoodBundle().setKitchenId(null);
        com.torlera.android.common.utils.BundleCache.clearCateBundle();
        com.torlera.android.common.utils.VehicleHolder.clearVehicleEntity();
        // The place is chosen to sit right beside the sights the tests publish (for example
        // 30.21,120.13 against 30.211,120.131), so that sight comes up in the nearby-sight list.
        at("浙江省", "杭州市", "西湖区", "虎跑路", "30.21,120.13");
    }

    @After
    public void forgetThePlace() {
        // The same five keys that at() sets; clearing them keeps the faked place from reaching
        // other tests that run in this JVM.
        for (String key : new String[]{"baidu.location", "baidu.province", "baidu.city", "baidu.district", "baidu.street"}) {
            System.clearProperty(key);
        }
    }

    /**
     * Sets the location the app reads as its current place: a "lat,lng" pair plus the province,
     * city, district and street names.
     */
    private static void at(String province, String city, String district, String street, String latLng) {
        System.setProperty("baidu.location", latLng);
        System.setProperty("baidu.province", province);
        System.setProperty("baidu.city", city);
        System.setProperty("baidu.district", district);
        System.setProperty("baidu.street", street);
    }

    /** A host who logs in from the Me tab, has done the setup checklist before, and switches to host mode. */
    private MainTravelFragmentActivity verifiedHostMode(String mobile) throws Exception {
        // Only the user id is kept; the returned account record is used for nothing else.
        long userId = server.accounts.create(mobile, "host1234").getLongValue("userId");
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        main.findViewById(R.id.mMyRb).performClick();
        // The login button exists only once the Me tab has been drawn, so the click waits for it.
        TestBackend.await("the Me tab", () -> main.findViewById(R.id.loginbtn) != null);
        Thread.sleep(350); // xUtils drops an @Event click within 300 ms of the last one
        main.findViewById(R.id.loginbtn).performClick();
        Activity login = TestBackend.next(main);
        type(login, R.id.user_account_et, mobile);
        type(login, R.id.user_password_et, "host1234");
        login.findViewById(R.id.user_login_btn).performClick();
        // Login counts as done once its screen finishes; the server-side edits below come after
        // this.
        TestBackend.await("login", login::isFinishing);
        // Nickname, head portrait and an approved identity check are written straight into server
        // state, standing in for the setup checklist, before the mode switch is clicked.
        server.accounts.users.get(userId).put("nickName", "虎跑私厨主");
        server.accounts.users.get(userId).put("headPortrait", "/upload/head.png");
        JSONObject identity = new JSONObject();
        identity.put("auditStatus", Profile.AUDIT_APPROVED);
        server.profile.certifications.put(userId, identity);
        get("/finApplyInfo/addFinApplyInfo?name=Host&no=host@pay.example&status=2");
        Thread.sleep(350);
        // The mode switch comes last, once the profile, certification and payout record are all on
        // the server.
        main.findViewById(R.id.magic_change_mode).performClick();
        return main;
    }

    /** A request with the app's own token, as its screens send one. */
    private String get(String pathAndQuery) throws Exception {
        // The "&k=" suffix is appended as is, so pathAndQuery must already contain a "?" query;
        // without one the suffix would end up in the path.
        try (InputStream in = new URL(server.baseUrl() + pathAndQuery + "&k=" + BaseApplication.getChannel()).openStream()) {
            // The \A delimiter makes the whole body a single token; an empty body makes next()
            // throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * The most recent popup the application has shown, such as the photo picker or a time or days
     * chooser.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void layout(View v) {
        // ListView builds its rows only during layout, so the list is measured and laid out on a
        // 1080 by 6000 canvas; rows below the default window then exist and can be found or
        // checked with isShown.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 6000);
    }

    @SuppressWarnings("unchecked")
    private static <T extends android.support.v4.app.Fragment> T fragment(MainTravelFragmentActivity main, Class<T> type) {
        // Returns the first fragment of the given class that already has a view, or null; the
        // await calls loop on that null until the page has been created.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (T) f;
        }
        return null;
    }

    /** The list of the dialog on show. */
    private static ListView shownList() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Checks only dialogs that are still showing, so a list left in an earlier, dismissed
            // dialog is not picked up.
            if (d.isShowing() && d.findViewById(R.id.listview) != null) return (ListView) d.findViewById(R.id.listview);
        }
        return null;
    }

    /** A photo from the gallery: the picker's second button, then the selector's answer. */
    private static void pickPhoto(Activity screen, View photoButton) throws Exception {
        Thread.sleep(350);
        photoButton.performClick();
        // The picker is a popup, so its button is found in the popup's content view rather than in
        // the screen.
        popup().getContentView().findViewById(R.id.no).performClick();
        // Takes the gallery intent the screen started. receiveResult needs that same intent to
        // send the answer back to the right request.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        File photo = new File(screen.getCacheDir(), "dish-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 30 PNG is written to the cache directory, so the upload has an actual
            // file to send; the name uses nanoTime so repeated picks never share a file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Answers with the path list under "select_result", as the selector would after one photo
        // is chosen.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    @Test
    public void hostPublishesAKitchenThenADishOfIt() throws Exception {
        // The sight is published by a separate user at a point next to the place faked in setUp,
        // so it can be the first entry in the kitchen's nearby-sight list.
        long sightId = server.catalog.sights.publishSight(server.accounts.create("13900002730", "pass1234").getLongValue("userId"),
                "虎跑梦泉", "泉水清冽", "4001", 30.211, 120.131, "虎跑路");
        MainTravelFragmentActivity main = verifiedHostMode("13900002731");
        main.findViewById(R.id.id_announce).performClick();
        TestBackend.await("the food page", () -> fragment(main, PublishCateFragment.class) != null);
        PublishCateFragment food = fragment(main, PublishCateFragment.class);
        ListView list = (ListView) food.getView().findViewById(R.id.foodlistview);
        // The add-kitchen header is looked for again on each poll, after a fresh layout, since the
        // rows exist only once the list is laid out.
        TestBackend.await("the empty kitchen header", () -> { layout(list); return list.findViewById(R.id.addprilinear).isShown(); });

        // the kitchen: name, description, cuisine, map address, nearby sight, guests, hours, rules
        list.findViewById(R.id.addprilinear).performClick();
        AddPrivatekitchensActivity kitchen = (AddPrivatekitchensActivity) TestBackend.next(main);
        // The kitchen's product id comes from the editor's launch intent (0 if the extra is
        // absent) and is later used to read the kitchen back from the catalog.
        long kitchenId = kitchen.getIntent().getLongExtra(com.torlera.android.common.constant.IntentExtras.extraContent, 0);
        kitchen.findViewById(R.id.id_add_private_kitchens_name).performClick();
        Activity name = TestBackend.next(kitchen);
        type(name, R.id.id_edite_message, "虎跑私房菜");
        done(name);
        // Spaces this click from the previous one on the same screen; the same spacing follows
        // each sub-editor in this test.
        Thread.sleep(350);
        kitchen.findViewById(R.id.id_add_private_kitchens_describe).performClick();
        Activity describe = TestBackend.next(kitchen);
        type(describe, R.id.id_edite_message, "泉水泡茶，家常杭帮菜");
        done(describe);
        Thread.sleep(350);
        kitchen.findViewById(R.id.id_add_private_kitchens_category).performClick();
        Activity cuisine = TestBackend.next(kitchen);
        GridView options = (GridView) cuisine.findViewById(R.id.gridview2);
        // The row is built from the adapter, so the click picks the first cuisine option on offer.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        done(cuisine);
        Thread.sleep(350);
        kitchen.findViewById(R.id.id_add_private_kitchens_address).performClick();
        Activity address = TestBackend.next(kitchen);
        // The address screen fills in the province on its own; the test waits for that before
        // adding only a house number.
        TestBackend.await("the located place", () -> ((EditText) address.findViewById(R.id.provinceedittext)).getText().length() > 0);
        type(address, R.id.housenumedittext, "8号");
        done(address);
        kitchen.findViewById(R.id.scenerytype).performClick();
        // Waits for a showing dialog whose list is non-empty, because the sights load after the
        // click.
        TestBackend.await("the sights near the kitchen", () -> shownList() != null && shownList().getAdapter().getCount() > 0);
        ListView sights = shownList();
        sights.performItemClick(sights.getAdapter().getView(0, null, sights), 0, 0);
        type(kitchen, R.id.eatpeople, "8");
        kitchen.findViewById(R.id.id_add_private_kitchens_open_time).performClick();
        // Commits the opening-hours popup as it first appears, without changing any values.
        popup().getContentView().findViewById(R.id.commit).performClick();
        kitchen.findViewById(R.id.accept_layout).performClick();
        kitchen.findViewById(R.id.sendtextview).performClick();
        toast("发布成功");

        JSONObject stored = server.catalog.product(kitchenId);
        // The state is 2 right after sending; the message names it "in review".
        assertEquals("in review", 2, stored.getIntValue("stateId"));
        assertEquals("虎跑私房菜", stored.getString("title"));
        // Both sides go through String.valueOf, so the check holds whether the server stored
        // sightId as a number or as text.
        assertEquals(String.valueOf(sightId), String.valueOf(stored.get("sightId")));
        assertTrue(stored.toJSONString(), stored.toJSONString().contains("166"));

        // approved, the kitchen heads the food page; the host takes it offline
        server.catalog.review(kitchenId, true, null);
        // The editor is finished so that only the food page is left to refresh.
        kitchen.finish();
        food.onRefresh();
        // Polls until the header title shows the kitchen name, laying out the list each time,
        // because onRefresh loads the data asynchronously.
        TestBackend.await("the kitchen header", () -> { layout(list); return "虎跑私房菜".contentEquals(((TextView) list.findViewById(R.id.id_cate_title)).getText()); });
        list.findViewById(R.id.id_cate_item_sb).performClick();
        // The switch click counts as done only once the server's published flag reads false.
        TestBackend.await("offline", () -> !server.catalog.product(kitchenId).getBooleanValue("published"));
        list.findViewById(R.id.cate_status).performClick();
        // The status dialog's list should hold three rows: created, in review, approved.
        TestBackend.await("the kitchen's states: created, in review, approved", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && d.findViewById(R.id.listview) != null && ((ListView) d.findViewById(R.id.listview)).getAdapter().getCount() == 3;
        });
        // Dismissed so that shownList and later dialog checks do not find this history list again.
        ShadowDialog.getLatestDialog().dismiss();

        // a dish of the kitchen: photo, name, description, price
        list.findViewById(R.id.tv_addymfood).performClick();
        AddFoodActivity dish = (AddFoodActivity) TestBackend.next(main);
        pickPhoto(dish, dish.findViewById(R.id.foodheadimage));
        // The dish photo is uploaded at once; the test waits for the upload toast before filling
        // in the text fields.
        toast("图片上传成功");
        dish.findViewById(R.id.foodname).performClick();
        Activity title = TestBackend.next(dish);
        type(title, R.id.housetitleedittext, "西湖醋鱼");
        done(title);
        Thread.sleep(350);
        dish.findViewById(R.id.fooddescription).performClick();
        Activity text = TestBackend.next(dish);
        type(text, R.id.housedetailedittext, "现杀草鱼，糖醋汁");
        done(text);
        Thread.sleep(350);
        dish.findViewById(R.id.priceinfo).performClick();
        Activity price = TestBackend.next(dish);
        type(price, R.id.daymoneyedittext, "68");
        done(price);
        dish.findViewById(R.id.sendtextview1).performClick();
        toast("发布成功");
        JSONObject fish = null;
        // The dish id is not returned, so ids just after the kitchen are scanned, up to 49 of
        // them, for a product with the dish title; if none is found, fish stays null and the next
        // assertion throws.
        for (long id = kitchenId + 1; id < kitchenId + 50 && fish == null; id++) {
            JSONObject p = server.catalog.product(id);
            if (p != null && "西湖醋鱼".equals(p.getString("title"))) fish = p;
        }
        assertEquals(2, fish.getIntValue("stateId"));
        // The stored price is 100 times the typed one: typing "68" is expected to give 6800.
        assertEquals(6800, fish.getLongValue("price"));
        assertEquals(kitchenId, fish.getLongValue("kitchenId"));
    }

    /** Hands a finished screen's result back to the screen that started it for one. */
    private static void back(Activity from, Activity child) {
        // Delivers the child's recorded result code and data to the parent as a result for the
        // child's own launch intent. This is called after the area, address and car-type screens,
        // so the form sees their answers.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** From the Publish tab's vehicle page, "add" through every part of the form; returns the new product's id. */
    private long fillAVehicle(MainTravelFragmentActivity main, long sightId) throws Exception {
        main.findViewById(R.id.id_announce).performClick();
        // Clicking the Publish button shows the category tabs; the tab bar has to exist before a
        // tab can be selected.
        TestBackend.await("the Publish tab", () -> main.findViewById(R.id.id_cate_tabs) != null);
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.id_cate_tabs)).getTabAt(2).select();
        TestBackend.await("the vehicle page", () -> fragment(main, VehicleTransferFragment.class) != null);
        View page = fragment(main, VehicleTransferFragment.class).getView();
        TestBackend.await("the empty vehicle page", () -> page.findViewById(R.id.empty_layout_view).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.addcar_linear).performClick();
        ReleaseVehicleActivity form = (ReleaseVehicleActivity) TestBackend.next(main);
        // The vehicle draft's product id is read as soon as the form opens, before anything is
        // sent, and is returned at the end.
        long productId = Long.parseLong(com.torlera.android.common.utils.VehicleHolder.getVehicleEntity().getProductId());

        form.findViewById(R.id.servicetitle).performClick();
        Activity title = TestBackend.next(form);
        type(title, R.id.id_edite_message, "西湖景区接送");
        done(title);
        form.findViewById(R.id.servicesummary).performClick();
        Activity summary = TestBackend.next(form);
        type(summary, R.id.id_edite_message, "七座商务车，机场和景区接送");
        done(summary);
        form.findViewById(R.id.servicearea).performClick();
        Activity area = TestBackend.next(form);
        android.widget.ExpandableListView provinces = (android.widget.ExpandableListView) area.findViewById(R.id.provincelist);
        // Waits for the first province group to be expanded after layout, so the positions clicked
        // next match the rows on screen.
        TestBackend.await("the provinces", () -> { layout(provinces); return provinces.isGroupExpanded(0); });
        provinces.performItemClick(null, 4, 0); // 浙江省
        provinces.performItemClick(null, 2, 0); // 杭州市
        GridView districts = (GridView) area.findViewById(R.id.recent_city);
        districts.performItemClick(null, 0, 0); // 西湖区
        done(area);
        // The address editor needs the chosen area, so that area is handed back to the form before
        // the address screen opens.
        back(form, area);
        form.findViewById(R.id.id_add_private_address).performClick();
        Activity address = TestBackend.next(form);
        TestBackend.await("the service area", () -> ((EditText) address.findViewById(R.id.provinceedittext)).getText().length() > 0);
        // the host drags the map to the car's place
        ((com.baidu.mapapi.map.MapView) address.findViewById(R.id.mapview)).getMap().setMapStatus(
                com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLngZoom(new com.baidu.mapapi.model.LatLng(30.232, 120.149), 14));
        // Runs a second of queued main-looper work after the map move, so the app's handling of
        // the new map position can fill in the street.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestBackend.await("the street", () -> ((EditText) address.findViewById(R.id.addressdetailedittext)).getText().length() > 0);
        done(address);
        back(form, address);
        form.findViewById(R.id.customerbreach).performClick();
        Activity duty = TestBackend.next(form);
        duty.findViewById(R.id.lostdayslinear).performClick();
        // Commits the cancellation-days popup as first shown; the duty screen is then simply
        // finished, and no result is handed back.
        popup().getContentView().findViewById(R.id.commit).performClick();
        duty.finish();
        form.findViewById(R.id.scenerytype).performClick();
        // The sight list is reached only after the service area and address are set, the order the
        // last test shows the form needs.
        TestBackend.await("the sights near the car", () -> shownList() != null && shownList().getAdapter().getCount() > 0);
        ListView sights = shownList();
        sights.performItemClick(sights.getAdapter().getView(0, null, sights), 0, 0);
        form.findViewById(R.id.vehicletype).performClick();
        Activity carType = TestBackend.next(form);
        ((android.widget.RadioButton) carType.findViewById(R.id.rb_sixcar)).setChecked(true);
        done(carType);
        back(form, carType);
        type(form, R.id.et_vehiclebrand, "别克GL8");
        type(form, R.id.et_carnumber, "浙A12345");
        type(form, R.id.et_passengernumber, "6");
        form.findViewById(R.id.mineviews).performClick();
        Activity price = TestBackend.next(form);
        type(price, R.id.et_pricenum, "300");
        type(price, R.id.et_pricinfo, "含油费和过路费");
        done(price);
        ((android.widget.CheckBox) form.findViewById(R.id.checkBox)).setChecked(true);
        form.findViewById(R.id.sendtextview).performClick();
        toast("发布成功");
        // A sight is taken from the list near the car, so the sight published by the caller must
        // be the first one near the dragged map point.
        assertEquals(String.valueOf(sightId), String.valueOf(server.catalog.product(productId).get("sightId")));
        return productId;
    }

    @Test
    public void hostPublishesAVehicleServiceThenManagesIt() throws Exception {
        long sightId = server.catalog.sights.publishSight(server.accounts.create("13900002740", "pass1234").getLongValue("userId"),
                "雷峰塔", "夕照山上", "4001", 30.231, 120.148, "南山路");
        MainTravelFragmentActivity main = verifiedHostMode("13900002741");
        long productId = fillAVehicle(main, sightId);
        JSONObject stored = server.catalog.product(productId);
        assertEquals("in review", 2, stored.getIntValue("stateId"));
        assertEquals("西湖景区接送", stored.getString("title"));
        // Typing "300" as the price is expected to be stored as 30000, the same 100 times scale as
        // the dish price.
        assertEquals(30000, stored.getLongValue("price"));
        // The plate number is checked anywhere in the stored JSON rather than in a named field.
        assertTrue(stored.toJSONString(), stored.toJSONString().contains("浙A12345"));

        // approved, it is listed online; the host takes it offline
        server.catalog.review(productId, true, null);
        VehicleTransferFragment vehicles = fragment(main, VehicleTransferFragment.class);
        vehicles.onRefresh();
        ListView list = (ListView) vehicles.getView().findViewById(R.id.lm_list_car);
        // Counts data rows only: headers and footers are taken off the list's total, and exactly
        // one vehicle must remain.
        TestBackend.await("the approved vehicle", () -> list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount() == 1);
        layout(list);
        android.widget.CheckBox online = (android.widget.CheckBox) list.findViewById(R.id.check_onlineoroffline);
        // After approval the row's switch shows the service as online; clicking it must clear the
        // published flag on the server.
        assertTrue(online.isChecked());
        online.performClick();
        TestBackend.await("offline", () -> !server.catalog.product(productId).getBooleanValue("published"));

        // editing it: a qualification document, then the preview
        list.findViewById(R.id.continuerelease).performClick();
        ReleaseVehicleActivity edit = (ReleaseVehicleActivity) TestBackend.next(main);
        edit.findViewById(R.id.filePut).performClick();
        Activity papers = TestBackend.next(edit);
        android.view.ViewGroup group = (android.view.ViewGroup) papers.findViewById(R.id.dynamic_group_layout);
        // The last child of the dynamic group is taken as the add-photo button for the
        // qualification document.
        pickPhoto(papers, group.getChildAt(group.getChildCount() - 1));
        ((BaseActivity) papers).getTitleRightTextView().performClick();
        toast("文件上传成功");
        // Read back through the app's own request path; the check needs a non-empty
        // productQualificationFile array. The server's JSON is shown if the check fails.
        assertTrue(server.catalog.product(productId).toJSONString(), get("/sku/getProduct?productId=" + productId).contains("productQualificationFile\":[{"));
        edit.getTitleRightTextView().performClick();
        Activity preview = TestBackend.next(edit);
        // Waits for the preview to show the brand typed earlier, then checks that its addressnum
        // field shows the service title.
        TestBackend.await("the preview", () -> "别克GL8".contentEquals(((TextView) preview.findViewById(R.id.tv_vehiclebrand)).getText()));
        assertEquals("西湖景区接送", ((TextView) preview.findViewById(R.id.addressnum)).getText().toString());
    }

    /**
     * Fields for a product put straight into the catalog: a title, price "5800" and districtId
     * "4001".
     */
    private static java.util.Map<String, String> fields(String title) {
        java.util.Map<String, String> f = new java.util.HashMap<>();
        f.put("title", title);
        f.put("price", "5800");
        f.put("districtId", "4001");
        return f;
    }

    private static PublishCateFragment foodPage(MainTravelFragmentActivity main) {
        // Opens the Publish tab and waits until the food page fragment has a view.
        main.findViewById(R.id.id_announce).performClick();
        TestBackend.await("the food page", () -> fragment(main, PublishCateFragment.class) != null);
        return fragment(main, PublishCateFragment.class);
    }

    @Test
    public void aDishOfNoKitchenIsLinkedToTheHostsKitchenBeforeItsEditorOpens() throws Exception {
        MainTravelFragmentActivity main = verifiedHostMode("13900002750");
        long hostId = server.accounts.byMobile("13900002750").getLongValue("userId");
        // Both products are placed straight into the catalog with different type codes, and the
        // dish gets no kitchen id.
        long kitchenId = server.catalog.publishProduct(hostId, 3, fields("满觉陇私厨"));
        long dishId = server.catalog.publishProduct(hostId, 2, fields("桂花糖藕"));
        ListView list = (ListView) foodPage(main).getView().findViewById(R.id.foodlistview);
        TestBackend.await("the kitchen and its dish", () -> {
            layout(list);
            // Waits until the header shows the kitchen and a dish row with its continue button has
            // been laid out.
            return "满觉陇私厨".contentEquals(((TextView) list.findViewById(R.id.id_cate_title)).getText()) && list.findViewById(R.id.id_carry_on_operate) != null;
        });
        list.findViewById(R.id.id_carry_on_operate).performClick();
        AddFoodActivity editor = (AddFoodActivity) TestBackend.next(main);
        // By the time the editor screen is returned, the dish is already linked to the kitchen on
        // the server, so the link is made before the editor opens.
        assertEquals(kitchenId, server.catalog.product(dishId).getLongValue("kitchenId"));
        assertTrue(editor.getIntent().hasExtra("edit"));
    }

    @Test
    public void aDishNeedsAKitchenAndAVehicleItsAreaBeforeItsPlace() throws Exception {
        MainTravelFragmentActivity main = verifiedHostMode("13900002752");
        ListView list = (ListView) foodPage(main).getView().findViewById(R.id.foodlistview);
        TestBackend.await("the empty food page", () -> { layout(list); return list.findViewById(R.id.addprilinear).isShown(); });
        list.findViewById(R.id.tv_addymfood).performClick();
        AddFoodActivity dish = (AddFoodActivity) TestBackend.next(main);
        // Sending a dish with no kitchen must be refused with a toast asking for a kitchen first.
        dish.findViewById(R.id.sendtextview1).performClick();
        toast("请先创建私厨");
        // The dish draft's product stays in state 1 on the server, labelled "still a draft", so
        // the refused send did not reach review.
        assertEquals("still a draft", 1, server.catalog.product(Long.parseLong(com.torlera.android.common.utils.BundleCache.getFoodBundle().getProductId())).getIntValue("stateId"));

        ((android.support.design.widget.TabLayout) main.findViewById(R.id.id_cate_tabs)).getTabAt(2).select();
        TestBackend.await("the vehicle page", () -> fragment(main, VehicleTransferFragment.class) != null);
        View page = fragment(main, VehicleTransferFragment.class).getView();
        TestBackend.await("the empty vehicle page", () -> page.findViewById(R.id.empty_layout_view).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.addcar_linear).performClick();
        ReleaseVehicleActivity form = (ReleaseVehicleActivity) TestBackend.next(main);
        // An empty vehicle form is refused first on its missing title.
        form.findViewById(R.id.sendtextview).performClick();
        toast("请完善服务标题");
        // The address editor refuses to open until a service area is chosen, and the sight list
        // refuses until a region is chosen.
        form.findViewById(R.id.id_add_private_address).performClick();
        toast("请先选择服务区域");
        form.findViewById(R.id.scenerytype).performClick();
        toast("请先选择地区");
        // No click on the empty form started another screen: no started intent is left queued.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }
}
