/*
 * List of the logged-in user's chats, built from the chat SDK's conversations. refresh keeps only
 * conversations with a last message, orders them by its time and refills the adapter; it runs on
 * data init, on resume and whenever the fragment is shown again. Names and avatars come from what
 * SharedPrefrenceManager keeps, with the last message's userNick attribute as a fallback for the
 * name, and a tap passes both on to ChatActivity.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchatlib.expression.SmileUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.SharedPrefrenceManager;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.fragment.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表
 *
 * The current user's conversations, the one with the newest message first; a tap opens the chat.
 */
@ContentView(R.layout.chat_conversation_fragment)
public class ConversationListFragment extends BaseFragment {

    @ViewInject(R.id.chat_conversation_list)
    private ListView listView;
    @ViewInject(R.id.chat_conversation_empty)
    private View emptyView;

    private ConversationAdapter adapter;

    public ConversationListFragment() {
    }

    @Override
    protected void initData() {
        // Views may not be injected yet; then nothing is set up and a later call does it.
        if (listView == null) {
            return;
        }
        // The adapter and empty view are set once; later calls only reload.
        if (adapter == null) {
            adapter = new ConversationAdapter(getActivity());
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
        }
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Reloads the conversations.
     */
    public void refresh() {
        // Nothing to fill before initData has made the adapter.
        if (adapter == null) {
            return;
        }
        List<EMConversation> conversations = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations with no last message are dropped, since both the sort and the row
            // binding read it.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                // Descending by time: e.g. t1 200 and t2 100 give -1, so c1 comes first; comparing
                // instead of subtracting avoids squeezing a long difference into an int.
                long t1 = c1.getLastMessage().getMsgTime();
                long t2 = c2.getLastMessage().getMsgTime();
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        });
        adapter.setNotifyEnabled(false);
        adapter.clear();
        adapter.addAll(conversations);
        adapter.notifyDataSetChanged();
    }

    @Event(value = R.id.chat_conversation_list, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passing nick and avatar lets ChatActivity.invoke keep them and title its screen.
        String userId = adapter.getItem(position).conversationId();
        SharedPrefrenceManager spm = SharedPrefrenceManager.instance(getActivity());
        ChatActivity.invoke(getActivity(), userId, nickOf(spm, adapter.getItem(position)), spm.getUserHead(userId));
    }

    /**
     * The other user's kept nick, else the nick that their last message carried, else their id.
     */
    private static String nickOf(SharedPrefrenceManager spm, EMConversation conversation) {
        String userId = conversation.conversationId();
        String nick = spm.getUserNickName(userId);
        EMMessage last = conversation.getLastMessage();
        // The attribute is used only when the last message came from the other user, since one's
        // own messages carry one's own nick.
        if (TextUtils.isEmpty(nick) && userId.equals(last.getFrom())) {
            nick = last.getStringAttribute("userNick", "");
        }
        return TextUtils.isEmpty(nick) ? userId : nick;
    }

    private static class ConversationAdapter extends BaseListAdapter<EMConversation> {
        /**
         * Time as month-day hour:minute in the device locale.
         */
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

        ConversationAdapter(Context context) {
            super(context, R.layout.chat_conversation_item);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, EMConversation conversation) {
            SharedPrefrenceManager spm = SharedPrefrenceManager.instance(getContext());
            EMMessage last = conversation.getLastMessage();
            ImageView avatarView = holder.findView(R.id.chat_conversation_avatar);
            TextView nameView = holder.findView(R.id.chat_conversation_name);
            TextView messageView = holder.findView(R.id.chat_conversation_message);
            TextView timeView = holder.findView(R.id.chat_conversation_time);
            TextView unreadView = holder.findView(R.id.chat_conversation_unread);
            // The default image when no avatar is kept, so a reused row does not show another
            // user's.
            String head = spm.getUserHead(conversation.conversationId());
            if (!TextUtils.isEmpty(head)) {
                PicassoConfig.loadUserHead(avatarView, head);
            } else {
                avatarView.setImageResource(R.drawable.default_image);
            }
            nameView.setText(nickOf(spm, conversation));
            String text = last.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) last.getBody()).getMessage() : "";
            messageView.setText(SmileUtils.getSmiledText(getContext(), text), TextView.BufferType.SPANNABLE);
            timeView.setText(timeFormat.format(new Date(last.getMsgTime())));
            int unread = conversation.getUnreadMsgCount();
            unreadView.setText(String.valueOf(unread));
            // The badge is hidden at zero.
            unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
