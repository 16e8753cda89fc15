/*
 * Drives ChatActivity and ConversationListFragment under Robolectric and asserts on the views they
 * build. The send helper opens a chat from the shared host activity, types, clicks send and checks
 * the newest chat row. The list test logs in, sends three messages, then adds the fragment to the
 * host and reads its rows. The expression test opens a chat the same way and taps the panel
 * instead of sending. host must be built before send or ChatActivity.invoke is called.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.torlera.android.BaseActivity;
import com.torlera.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message sent in ChatActivity shows in the chat and in ConversationListFragment, whose
 * conversations run newest first; the chat's expression panel writes into its input box.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationTest {

    /**
     * Each test builds its own host before calling send or ChatActivity.invoke, since both read
     * it.
     */
    private BaseActivity host;

    /**
     * Opens a chat with userId, sends text, then asserts that the input was cleared and that the
     * last row of the message list shows text.
     */
    private void send(String userId, String nickName, String text) {
        try {
            Thread.sleep(350); // xUtils drops a second click on one @Event handler within 300 ms
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked so that callers need not declare
            // InterruptedException.
            throw new IllegalStateException(e);
        }
        ChatActivity.invoke(host, userId, nickName, "");
        // Robolectric records activities started from host instead of launching them, so the
        // intent is taken here and built with setup, which runs the chat through onCreate to
        // onResume.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();

        // An empty input shows that the send handler ran; a click dropped by the 300 ms guard
        // would leave the text in place.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
        ListView messages = chat.findViewById(R.id.chat_message_list);
        // The adapter builds the view for the last position directly, so the check does not depend
        // on the list having been drawn.
        TextView last = messages.getAdapter().getView(messages.getCount() - 1, null, messages)
                .findViewById(R.id.chat_item_content);
        assertEquals(text, last.getText().toString());
    }

    @Test
    public void anExpressionTappedInThePanelGoesIntoTheInputBox() throws InterruptedException {
        // This test builds its own host because it does not go through send.
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ChatActivity.invoke(host, "202", "Host C", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Thread.sleep(350); // xUtils drops an @Event click within 300 ms of the one before
        chat.findViewById(R.id.chat_expression_toggle).performClick();
        // idle runs whatever the toggle posted to the main looper, so the panel and its pager
        // pages exist before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_expression_container).getVisibility());
        GridView firstPage = ((ViewPager) chat.findViewById(com.garnovia.lawchatlib.R.id.vPager)).getChildAt(0)
                .findViewById(com.garnovia.lawchatlib.R.id.gridview);
        // Item 0 of the first page is clicked with a null view; the assert expects only its tag in
        // the input.
        firstPage.performItemClick(null, 0, 0);
        assertEquals("[微笑]", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
    }

    /**
     * Builds the row view for position and returns the text of its child viewId; position 0 is the
     * top row.
     */
    private static String row(ListView list, int position, int viewId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    @Test
    public void sentMessagesShowInTheConversationListNewestFirst() {
        // Logs in as 101 before any message is sent; a reported error fails the test through the
        // thrown AssertionError.
        EMClient.getInstance().login("101", "pwd", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        send("102", "Host A", "hello");
        send("103", "Host B", "[微笑] hi");

        ConversationListFragment fragment = new ConversationListFragment();
        // commitNow adds the fragment at once, so its view and list exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.chat_conversation_list);
        // Peers 102 and 103 give two conversations, and Host B leads because its message was sent
        // last.
        assertEquals(2, list.getCount());
        assertEquals("Host B", row(list, 0, R.id.chat_conversation_name));
        assertEquals("[微笑] hi", row(list, 0, R.id.chat_conversation_message));
        assertEquals("Host A", row(list, 1, R.id.chat_conversation_name));

        // A third message to 102 is expected to move Host A back to the top; refresh reloads the
        // list before the rows are read again.
        send("102", "Host A", "again");
        fragment.refresh();
        assertEquals("Host A", row(list, 0, R.id.chat_conversation_name));
        assertEquals("again", row(list, 0, R.id.chat_conversation_message));
        assertEquals("Host B", row(list, 1, R.id.chat_conversation_name));
    }
}
