// Stands in for ShareSDK (Mob's share and sign-in service, not served here): a platform's stored
// authorisation. Nothing is ever authorised here, so it holds no user id and no token.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }
}
