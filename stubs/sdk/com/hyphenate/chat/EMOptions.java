// Stands in for the Hyphenate (Easemob) chat SDK, which can't run here: the options given to EMClient.init.
package com.hyphenate.chat;

public class EMOptions {
}
