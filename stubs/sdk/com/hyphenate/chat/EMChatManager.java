// Stands in for the Hyphenate (Easemob) chat SDK, which can't run here: conversations and messages
// of every user who logged in on this device, kept in memory; a message sent to the user who is
// logged in goes to the registered listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    /** user name → (other user's name → conversation) */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** The time of the last message sent, so that each later message is later. */
    private long lastMsgTime;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The conversations are held in memory already; nothing to load. */
    public void loadAllConversations() {
    }

    /** The current user's conversations, by the other user's name. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        if (user == null) {
            return Collections.emptyMap();
        }
        return new HashMap<>(conversationsOf(user));
    }

    /** The current user's conversation with the user named, or null if none. */
    public synchronized EMConversation getConversation(String username) {
        String user = client.getCurrentUser();
        return user == null ? null : conversationsOf(user).get(username);
    }

    /**
     * Stores the message in the sender's conversation and in the receiver's; when the receiver is
     * the user logged in, the listeners are told.
     */
    public void sendMessage(EMMessage message) {
        EMMessage received;
        synchronized (this) {
            String user = client.getCurrentUser();
            if (user == null) {
                return;
            }
            message.setFrom(user);
            lastMsgTime = Math.max(System.currentTimeMillis(), lastMsgTime + 1);
            message.setMsgTime(lastMsgTime);
            conversationOf(user, message.getTo()).appendMessage(message);
            if (user.equals(message.getTo())) {
                received = message;
            } else {
                received = message.copyForReceiver();
                conversationOf(message.getTo(), user).appendMessage(received);
            }
        }
        if (received.getTo().equals(client.getCurrentUser())) {
            List<EMMessage> messages = new ArrayList<>();
            messages.add(received);
            for (EMMessageListener listener : listeners) {
                if (received.getBody() instanceof EMCmdMessageBody) {
                    listener.onCmdMessageReceived(messages);
                } else {
                    listener.onMessageReceived(messages);
                }
            }
        }
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> conversations = store.get(user);
        if (conversations == null) {
            conversations = new HashMap<>();
            store.put(user, conversations);
        }
        return conversations;
    }

    private EMConversation conversationOf(String user, String other) {
        Map<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other);
            conversations.put(other, conversation);
        }
        return conversation;
    }
}
