// Stands in for the Hyphenate (Easemob) chat SDK, which can't run here: one chat message, held in memory.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    private String from;
    private String to;
    private EMMessageBody body;
    private long msgTime;
    private boolean unread;
    private final Map<String, String> attributes = new HashMap<>();

    EMMessage(String to, EMMessageBody body) {
        this.to = to;
        this.body = body;
    }

    /** A text message from the current user to the user named. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(username, new EMTextMessageBody(content));
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    /** The copy that the other side keeps: same sender, body, time and attributes, unread. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(to, body);
        copy.from = from;
        copy.msgTime = msgTime;
        copy.unread = true;
        copy.attributes.putAll(attributes);
        return copy;
    }
}
