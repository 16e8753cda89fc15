/*
 * Keeps one shared instance that holds the current User, which is read from and written to local
 * storage through LocalKeeperNew. getUserEntity rereads storage on every call, so the cached field
 * is current after getUserEntity, setUser or loginOut. setUser writes the user and then reads it
 * back, so the field matches the stored form. loginOut takes the token from the cached or stored
 * user and then clears the stored user plus two other stored entries.
 */
package com.torlera.android.common.utils;

import com.torlera.android.BaseApplication;
import com.torlera.android.tourist.model.entity.User;

import java.util.HashMap;
import java.util.Map;

public class LoginManagerNew {
    private static LoginManagerNew mInstance = null;

    private User userEntity = null;

    private static boolean isClearAliasAndTags = false;

    public static boolean isClearAliasAndTags() {
        return isClearAliasAndTags;
    }

    public static void setClearAliasAndTags(boolean isClearAliasAndTags) {
        LoginManagerNew.isClearAliasAndTags = isClearAliasAndTags;
    }

    public User getUserEntity() {
        userEntity = LocalKeeperNew.readUserInfo(BaseApplication.getAppContext());
        return userEntity;
    }

    public void setUserEntity(User userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * Created lazily on first use; synchronized so two threads calling at once cannot each create
     * an instance.
     */
    public static synchronized LoginManagerNew getInstance() {
        if (mInstance == null) {
            mInstance = new LoginManagerNew();
        }
        return mInstance;
    }

    public void setUser(User user) {
        LocalKeeperNew.writeUserInfo(BaseApplication.getAppContext(), user);
        // Reading back after the write keeps the field equal to what storage now holds, not to the
        // object passed in.
        this.userEntity = LocalKeeperNew.readUserInfo(BaseApplication.getAppContext());
    }

    private boolean login = false;

    public boolean isLogin() {


        // Goes through getUserEntity, so it reads storage on each call and calls getLogin on
        // whatever readUserInfo returns; a stored user is a precondition.
        return getInstance().getUserEntity().getLogin();
    }

    public void loginOut() {
        Map<String,String> map=new HashMap<>();
        // Loads userEntity from local storage if getUserEntity or setUser was never called.
        if (userEntity == null) {
            userEntity = LocalKeeperNew.readUserInfo(BaseApplication.getAppContext());
        }
        // The token is taken before cleanUserInfo wipes storage, since afterwards it can no longer
        // be read.
        map.put("token",userEntity.getToken());
        LocalKeeperNew.cleanUserInfo(BaseApplication.getAppContext());
        LocalKeeperNew.writeInfo(BaseApplication.getAppContext(), "", "");
        LocalKeeperNew.writeOpen(BaseApplication.getAppContext(), "", "");

    }


    public interface LoginListener {
        void onLogin(boolean success);
    }

    LoginListener lgonListener;

}
