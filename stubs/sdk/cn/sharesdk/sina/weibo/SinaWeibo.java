// Stands in for ShareSDK (Mob's share and sign-in service, not served here): the SinaWeibo platform's name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
