/*
 * Holder of a list of MyAccount entries, a boolean and a string, with plain accessors and a
 * toString that prints all three. The list is stored and returned by reference, and it stays null
 * until setD is called.
 */
package com.torlera.android.tourist.model.entity;

import java.util.List;

public class SeleteAllAccount {

    private String m;
    private boolean s;
    private List<MyAccount> d;

    public List<MyAccount> getD() {
        return d;
    }

    public String getM() {
        return m;
    }

    public boolean isS() {
        return s;
    }

    public void setD(List<MyAccount> d) {
        this.d = d;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    @Override
    public String toString() {
        return "SeleteAllAccount{" +
                "d=" + d +
                ", m='" + m + '\'' +
                ", s=" + s +
                '}';
    }
}
