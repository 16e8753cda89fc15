/*
 * Holder pairing a list of EcologicalTourismBean items with a boolean, an int and two strings,
 * each with a plain getter and setter. Nothing is defaulted, so getD, getC and getM return null
 * until set.
 */
package com.torlera.android.tourist.model.entity;

import com.torlera.android.bean.EcologicalTourismBean;

import java.util.List;

public class Scenic {
    /**
     * The fields have package access, so other classes in this package can write them directly,
     * bypassing the setters.
     */
    String c;
    List<EcologicalTourismBean> d;
    String m;
    boolean s;
    int t;

    public String getC() {
        return c;
    }

    public List<EcologicalTourismBean> getD() {
        return d;
    }

    public String getM() {
        return m;
    }

    public int getT() {
        return t;
    }

    public boolean isS() {
        return s;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setD(List<EcologicalTourismBean> d) {
        this.d = d;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public void setT(int t) {
        this.t = t;
    }
}
