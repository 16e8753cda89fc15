/*
 * Holds a boolean s, a String m and a MyAccount d, each behind a plain accessor pair. The boolean
 * is read with getS, not isS, and d stays null until set, so check it before use.
 */
package com.torlera.android.tourist.model.entity;

/**
 * The answer that gives the default payout account.
 */
public class DefaultAccount {
    private boolean s;
    private String m;
    private MyAccount d;

    public boolean getS() {
        return s;
    }

    public String getM() {
        return m;
    }

    public MyAccount getD() {
        return d;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setD(MyAccount d) {
        this.d = d;
    }
}
