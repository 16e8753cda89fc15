// Stands in for the Hyphenate (Easemob) chat SDK, which can't run here: what a message carries.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
