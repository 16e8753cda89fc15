/*
 * Plain holder of a list of ReleaseDetailTitle entries, a boolean and an int, with one getter and
 * setter per field and a toString that prints all three. Nothing is defaulted or checked, so getD
 * returns null until setD is called.
 */
package com.torlera.android.tourist.model.entity;

import java.util.List;

public class ReleaseHeadImgBean {

    private List<ReleaseDetailTitle> d;

    private boolean s;

    private int t;

    public List<ReleaseDetailTitle> getD() {
        return d;
    }

    public int getT() {
        return t;
    }

    public boolean isS() {
        return s;
    }

    public void setD(List<ReleaseDetailTitle> d) {
        this.d = d;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public void setT(int t) {
        this.t = t;
    }

    @Override
    public String toString() {
        return "ReleaseHeadImgBean{" +
                "d=" + d +
                ", s=" + s +
                ", t=" + t +
                '}';
    }
}
