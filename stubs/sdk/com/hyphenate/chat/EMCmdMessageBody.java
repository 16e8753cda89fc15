// Stands in for the Hyphenate (Easemob) chat SDK, which can't run here: a command message's body (an action name).
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
