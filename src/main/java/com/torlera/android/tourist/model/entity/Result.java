/*
 * Serializable holder of a boolean, an int and four strings. getSuccess, getMessage and getTotal
 * read the same fields as getS, getM and getT. getC and getM turn a null field into an empty
 * string, but getD and getTotalCost return null as stored, so callers of those two must handle
 * null.
 */
package com.torlera.android.tourist.model.entity;

import java.io.Serializable;

public class Result implements Serializable{
    boolean s;
    int t;
    String m;
    String d;
    String c;
    /**
     * 总花费金额
     */
    String totalCost;

    public String getC() {
        return c == null ? "" : c;
    }

    public String getD() {
        return d;
    }

    public String getM() {
        return m == null ? "" : m;
    }

    public boolean getS() {
        return s;
    }

    public int getT() {
        return t;
    }

    /**
     * Same as getS.
     */
    public boolean getSuccess() {
        return s;
    }

    /**
     * Same as getM.
     */
    public String getMessage() {
        return getM();
    }

    /**
     * Same as getT: the total row count of a paged list.
     */
    public int getTotal() {
        return t;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setD(String d) {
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

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    /**
     * toString leaves out t and totalCost, so two instances that differ only in those fields print
     * the same text.
     */
    @Override
    public String toString() {
        return "Result{" +
                "s=" + s +
                ", m='" + m + '\'' +
                ", c='" + c + '\'' +
                ", d='" + d + '\'' +
                '}';
    }
}
