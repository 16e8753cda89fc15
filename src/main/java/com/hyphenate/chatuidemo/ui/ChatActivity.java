/*
 * Chat screen for one other user, whose id arrives in the intent. It shows that conversation from
 * the chat SDK and reloads it on resume, after a send and when a message from that user arrives,
 * marking it read on each reload. While visible it listens for messages and is counted by
 * DemoHelper, so alerts come as sound rather than notifications. Sent messages take their nick and
 * avatar attributes from what SharedPrefrenceManager keeps for the current user.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.ui.SharedPrefrenceManager;
import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.utils.PicassoConfig;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 聊天界面
 *
 * The messages exchanged with one user and a box that sends text, with the chat library's
 * expression panel. Each message sent carries the sender's nick and avatar ("userNick",
 * "userPic"), which the receiver keeps.
 */
@ContentView(R.layout.chat_activity)
public class ChatActivity extends BaseActivity implements EMMessageListener {
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_NICK_NAME = "nickName";

    @ViewInject(R.id.chat_message_list)
    private ListView messageList;
    @ViewInject(R.id.chat_input)
    private EditText inputView;
    @ViewInject(R.id.chat_expression_container)
    private View expressionContainer;

    /**
     * Id of the other user: the conversation id and the addressee of every message sent.
     */
    private String toChatUserId;
    private MessageAdapter adapter;
    private ExpressionFragment expressionFragment;

    /**
     * Opens the chat with the user; the user's nick and avatar are kept for the chat screens.
     */
    public static void invoke(Activity ctx, String userId, String nickName, String avatarUrl) {
        // An empty nick or avatar leaves the kept value as it is, so a caller without one does not
        // erase what is known.
        SharedPrefrenceManager spm = SharedPrefrenceManager.instance(ctx);
        if (!TextUtils.isEmpty(nickName)) {
            spm.addUserNickName(userId, nickName);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            spm.addUserHead(userId, avatarUrl);
        }
        ctx.startActivity(new Intent(ctx, ChatActivity.class)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_NICK_NAME, nickName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toChatUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        String nickName = getIntent().getStringExtra(EXTRA_NICK_NAME);
        // The title is the nick passed in, else the user id.
        setTitle(TextUtils.isEmpty(nickName) ? toChatUserId : nickName);
        setTitleLeftText("");
        adapter = new MessageAdapter(this);
        messageList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onStop bounds the listener and the foreground
        // entry to the visible period; refresh picks up messages that arrived while stopped.
        DemoHelper.getInstance().pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(this);
        refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
        DemoHelper.getInstance().popActivity(this);
    }

    @Event(R.id.chat_send)
    private void send(View view) {
        String content = inputView.getText().toString();
        // Whitespace-only input is not sent; otherwise the text goes out untrimmed.
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        String currentUser = EMClient.getInstance().getCurrentUser();
        if (currentUser == null) {
            showToastShort(getString(R.string.chat_not_logged_in));
            return;
        }
        // The nick and avatar attached are the ones kept for the sender, which the receiving side
        // reads as userNick and userPic.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUserId);
        SharedPrefrenceManager spm = SharedPrefrenceManager.instance(this);
        message.setAttribute("userNick", spm.getUserNickName(currentUser));
        message.setAttribute("userPic", spm.getUserHead(currentUser));
        EMClient.getInstance().chatManager().sendMessage(message);
        // The box is cleared and the list reloaded so the new message shows at once.
        inputView.setText("");
        refresh();
    }

    /**
     * Shows or hides the expression panel, which writes into the input box.
     */
    @Event(R.id.chat_expression_toggle)
    private void toggleExpressions(View view) {
        // The panel fragment is made and added on the first tap only and is given the input box to
        // write into; every tap, the first included, flips the container between shown and gone.
        if (expressionFragment == null) {
            expressionFragment = new ExpressionFragment();
            expressionFragment.setExpressionEditText(inputView);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chat_expression_container, expressionFragment).commit();
        }
        expressionContainer.setVisibility(expressionContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void refresh() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUserId);
        // With no conversation yet, the list is left empty.
        if (conversation == null) {
            adapter.clear();
            return;
        }
        // Reading the chat clears its unread count, which the conversation list shows.
        conversation.markAllMessagesAsRead();
        adapter.setNotifyEnabled(false);
        adapter.clear();
        adapter.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message.
        messageList.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Messages from other users are ignored here; one refresh covers the whole batch, so the
        // loop stops at the first message from this user. The refresh is posted to the UI thread
        // because it touches views.
        for (EMMessage message : messages) {
            if (toChatUserId.equals(message.getFrom())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
                return;
            }
        }
    }

    /**
     * One's own messages on the right, the other user's on the left, each with the sender's avatar.
     */
    private static class MessageAdapter extends BaseListAdapter<EMMessage> {

        MessageAdapter(Context context) {
            super(context, R.layout.chat_message_item);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, EMMessage message) {
            // A message is one's own when its sender is the logged-in user; that picks the side,
            // the visible avatar and the view the avatar is loaded into.
            boolean mine = message.getFrom().equals(EMClient.getInstance().getCurrentUser());
            ImageView leftAvatar = holder.findView(R.id.chat_item_avatar_left);
            ImageView rightAvatar = holder.findView(R.id.chat_item_avatar_right);
            TextView contentView = holder.findView(R.id.chat_item_content);
            ((LinearLayout) contentView.getParent()).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            leftAvatar.setVisibility(mine ? View.GONE : View.VISIBLE);
            rightAvatar.setVisibility(mine ? View.VISIBLE : View.GONE);
            // The avatar kept for the sender, one's own included; with none kept nothing is
            // loaded.
            String head = SharedPrefrenceManager.instance(getContext()).getUserHead(message.getFrom());
            if (!TextUtils.isEmpty(head)) {
                PicassoConfig.loadUserHead(mine ? rightAvatar : leftAvatar, head);
            }
            String text = message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            // SmileUtils turns the text into a spannable; bodies other than text show as empty.
            contentView.setText(SmileUtils.getSmiledText(getContext(), text), TextView.BufferType.SPANNABLE);
        }
    }
}
