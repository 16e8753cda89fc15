/*
 * Holder of one user record and its surrounding values: an M_User object, a long, a token, a
 * script string, a message and two booleans. getUser returns the same object as getD. getLogin
 * reports true whenever s is true and only otherwise falls back to the login field, so
 * setLogin(false) has no visible effect while s is true.
 */
package com.torlera.android.tourist.model.entity;

public class User {
    private M_User d;
    private long c;
    private String token;

    private boolean s;

    private String script;

    private String m;

    /**
     * Read by getLogin only when s is false. For example, with s false and login true, getLogin
     * returns true.
     */
    private boolean login;



    public long getC() {
        return c;
    }

    public M_User getD() {
        return d;
    }

    /**
     * Same as getD: the logged-in user's data.
     */
    public M_User getUser() {
        return d;
    }

    public boolean getLogin() {
        if (s) {
            return true;
        } else {
            return login;
        }
    }

    public String getM() {
        return m;
    }

    public boolean getS() {
        return s;
    }

    public void setC(long c) {
        this.c = c;
    }

    public void setD(M_User d) {
        this.d = d;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Includes every field except c, the token among them.
     */
    @Override
    public String toString() {
        return "User{" +
                "d=" + d +
                ", s=" + s +
                ", token='" + token + '\'' +
                ", script='" + script + '\'' +
                ", m='" + m + '\'' +
                ", login=" + login +
                '}';
    }
}
