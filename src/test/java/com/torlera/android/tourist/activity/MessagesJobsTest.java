/*
 * Checks the Messages tab and the ways to reach a host or the service from the tourist screens.
 * publishHouse seeds a house owned by a fresh host account, and mainLoggedIn or logIn put a
 * tourist session in place. houseDetail then walks from the Houses tab to that house's detail
 * screen. The tests cover three paths: a chat started from the detail screen and found again in
 * Messages; the refusals without a login or toward oneself, plus the home screen's phone and chat
 * links; and a message that arrives for the tourist, handed straight to the main screen's
 * listener.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.SharedPrefrenceManager;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.FavoriteHouseAdapter;
import com.torlera.android.fragment.HouseDisplayFragment2;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderHouseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Messages tab and contacting a host or the service. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    /**
     * Creates the host account, then publishes one house for it in a district of the city the app
     * has located. The host's id is returned for tests that need to address the host.
     */
    private static long publishHouse(BackendServer server, String mobile, String title) {
        long hostId = server.accounts.create(mobile, "host1234").getLongValue("userId");
        String cityId = BaseApplication.getLocatedCity().getId(), district = null;
        for (Object d : server.reference.getJSONArray("districts")) {
            // Keeps the first district whose cityId matches the located city, because the null
            // check skips later matches. If none matches, district stays null and goes into the
            // form as null.
            if (district == null && cityId.equals(((JSONObject) d).getString("cityId"))) district = ((JSONObject) d).getString("id");
        }
        Map<String, String> f = new HashMap<>();
        f.put("title", title);
        f.put("price", "26800");
        f.put("districtId", district);
        f.put("refundDay", "2");
        f.put("houseDescription", "湿地边的木屋");
        f.put("lng", "120.07");
        f.put("lat", "30.27");
        server.catalog.publishProduct(hostId, 1, f);
        return hostId;
    }

    /**
     * The login happens before the main screen is built, so the main screen is created with the
     * session already in place. Every tourist made here shares the one password.
     */
    private static MainTravelFragmentActivity mainLoggedIn(BackendServer server, String mobile) throws Exception {
        server.accounts.create(mobile, "pass1234");
        logIn(mobile, "pass1234");
        return Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
    }

    private static void logIn(String mobile, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_account_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_password_et)).setText(password);
        Thread.sleep(1100); // BaseActivity drops a click within 1 s of the one before
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("login", login::isFinishing);
    }

    /** The Houses tab → the house's detail screen. */
    private static PlaceOrderHouseActivity houseDetail(MainTravelFragmentActivity main, String title) throws Exception {
        main.findViewById(R.id.minsu).performClick();
        // The list view is read from the fragment's own view, so the fragment must first be
        // findable under its class name as tag.
        TestBackend.await("the Houses tab", () -> main.getSupportFragmentManager().findFragmentByTag(HouseDisplayFragment2.class.getName()) != null);
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag(HouseDisplayFragment2.class.getName()).getView().findViewById(R.id.lm_list);
        // The list carries header views, so its adapter is a HeaderViewListAdapter; unwrapping it
        // gives the house adapter whose items hold the products.
        FavoriteHouseAdapter houses = (FavoriteHouseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestBackend.await("the house", () -> houses.getItems().stream().anyMatch(h -> title.equals(h.getProduct().getTitle())));
        for (int i = 0; i < houses.getCount(); i++) {
            // List positions count the headers: with one header view, the house at adapter index 0
            // is clicked at list position 1.
            if (title.equals(houses.getItem(i).getProduct().getTitle())) list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
        }
        PlaceOrderHouseActivity detail = (PlaceOrderHouseActivity) TestBackend.next(main);
        // The detail screen is handed back only once it shows the title, so callers act on a
        // loaded screen.
        TestBackend.await("detail", () -> title.equals(((TextView) detail.findViewById(R.id.addressnum)).getText().toString()));
        return detail;
    }

    /**
     * The house belongs to one account and is viewed by another, which is the case where the
     * message button opens a chat.
     */
    @Test
    public void aTouristMessagesAHostFromTheHouseAndFindsTheConversationInMessages() throws Exception {
        BackendServer server = TestBackend.start();
        publishHouse(server, "13800002901", "西溪湿地小筑 chat");
        MainTravelFragmentActivity main = mainLoggedIn(server, "13800002902");

        PlaceOrderHouseActivity detail = houseDetail(main, "西溪湿地小筑 chat");
        detail.findViewById(R.id.message).performClick();
        Activity chat = TestBackend.next(detail);
        assertTrue(chat instanceof ChatActivity);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("请问周末还有房吗");
        chat.findViewById(R.id.chat_send).performClick();
        // Finishing the chat leaves the main screen on top before the Messages tab is opened.
        chat.finish();

        main.findViewById(R.id.mMessageRb).performClick();
        TestBackend.await("the Messages tab", () -> main.findViewById(R.id.chat_conversation_list) != null);
        ListView conversations = (ListView) main.findViewById(R.id.chat_conversation_list);
        // The conversation list fills after the tab shows, so the test waits for a row before
        // drawing the first one.
        TestBackend.await("the conversation", () -> conversations.getCount() > 0);
        android.view.View row = conversations.getAdapter().getView(0, null, conversations);
        // The host never set a nickname here. The expected name ends in 2901, the last four digits
        // of the host's mobile.
        assertEquals("用户2901", ((TextView) row.findViewById(R.id.chat_conversation_name)).getText().toString());
        assertEquals("请问周末还有房吗", ((TextView) row.findViewById(R.id.chat_conversation_message)).getText().toString());
    }

    @Test
    public void aChatNeedsALoginAndAnotherUser_andTheHomeReachesTheServiceByChatOrPhone() throws Exception {
        BackendServer server = TestBackend.start();
        publishHouse(server, "13800002903", "良渚小院 rules");
        // The main screen is built with no one logged in, so the message tap on the detail screen
        // must start nothing.
        MainTravelFragmentActivity main = Robolectric.buildActivity(MainTravelFragmentActivity.class).setup().get();
        PlaceOrderHouseActivity detail = houseDetail(main, "良渚小院 rules");
        detail.findViewById(R.id.message).performClick();
        TestBackend.await("a while", () -> true);
        assertNull("no chat without a login", shadowOf(detail).getNextStartedActivity());

        // The login uses the house's own host account, so the next tap reaches the self-chat
        // check. That check shows a toast instead of opening a chat.
        logIn("13800002903", "host1234");
        Thread.sleep(350); // xUtils drops an @Event click within 300 ms of the one before
        detail.findViewById(R.id.message).performClick();
        assertEquals("不能跟自己聊天", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        main.findViewById(R.id.mRecommendRb).performClick();
        TestBackend.await("home", () -> main.findViewById(R.id.tell_text) != null);
        Thread.sleep(350);
        // The contact number is checked only through the dial intent the tap starts: its action
        // and its data string.
        main.findViewById(R.id.tell_text).performClick();
        android.content.Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("4000000000", dial.getDataString());
        Thread.sleep(350);
        main.findViewById(R.id.msg_text).performClick();
        Activity chat = TestBackend.next(main);
        assertTrue(chat instanceof ChatActivity);
        // The service chat opens with the fixed peer id passed as the userId extra.
        assertEquals("3044787577350209", chat.getIntent().getStringExtra("userId"));
    }

    @Test
    public void aMessageThatArrivesKeepsTheSendersNickAndShowsInMessages() throws Exception {
        BackendServer server = TestBackend.start();
        long hostId = server.accounts.create("13800002904", "host1234").getLongValue("userId");
        MainTravelFragmentActivity main = mainLoggedIn(server, "13800002905");
        String tourist = EMClient.getInstance().getCurrentUser();
        // The Messages tab is opened before the message arrives, so its list already exists when
        // the refresh comes.
        main.findViewById(R.id.mMessageRb).performClick();
        TestBackend.await("the Messages tab", () -> main.findViewById(R.id.chat_conversation_list) != null);

        // the host writes from their phone: the chat stand-in keeps the message for the tourist
        EMClient.getInstance().login(String.valueOf(hostId), "pwd", null);
        // The message is created while the chat client is logged in as the host, addressed to the
        // tourist. It carries the nick and picture as attributes.
        EMMessage sent = EMMessage.createTxtSendMessage("欢迎入住", tourist);
        sent.setAttribute("userNick", "湖畔房东");
        sent.setAttribute("userPic", "/upload/host.png");
        EMClient.getInstance().chatManager().sendMessage(sent);
        EMClient.getInstance().login(tourist, "pwd", null);
        // After logging back in as the tourist, the conversation is looked up by the host's id,
        // and its last message is the one just sent.
        EMMessage arrived = EMClient.getInstance().chatManager().getConversation(String.valueOf(hostId)).getLastMessage();
        // The listener is called directly with the message, not through a delivery, so the main
        // screen's handling runs at once.
        main.messageListener.onMessageReceived(Collections.singletonList(arrived));
        TestBackend.await("the refresh", () -> true);

        // The nick and picture from the message attributes must be kept under the host's id, where
        // later rows read them.
        assertEquals("湖畔房东", SharedPrefrenceManager.instance(main).getUserNickName(String.valueOf(hostId)));
        assertEquals("/upload/host.png", SharedPrefrenceManager.instance(main).getUserHead(String.valueOf(hostId)));
        assertNotNull("the notifier vibrates", shadowOf((android.os.Vibrator) main.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getPattern());
        ListView conversations = (ListView) main.findViewById(R.id.chat_conversation_list);
        android.view.View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("湖畔房东", ((TextView) row.findViewById(R.id.chat_conversation_name)).getText().toString());
        // The unread count is one because one message arrived and the conversation was never
        // opened.
        assertEquals("1", ((TextView) row.findViewById(R.id.chat_conversation_unread)).getText().toString());
    }
}
