/*
 * Has the same shape as ReleaseDetailTitleBean: c, a list d of ReleaseDetailTitle entries, and s,
 * all with direct accessors.
 */
package com.torlera.android.tourist.model.entity;

import java.util.List;

public class WatchNumBean {

    private String c;
    private List<ReleaseDetailTitle> d;
    private boolean s;


    public String getC() {

        return c;
    }

    public List<ReleaseDetailTitle> getD() {

        return d;
    }

    public boolean isS() {

        return s;
    }

    public void setC(String c) {

        this.c = c;
    }

    public void setD(List<ReleaseDetailTitle> d) {

        this.d = d;
    }

    public void setS(boolean s) {

        this.s = s;
    }

    @Override
    public String toString() {

        // Prints d through List.toString, so each entry's own toString appears nested; a null list
        // shows as null.
        return "WatchNumBean{" +
                "c='" + c + '\'' +
                ", d=" + d +
                ", s=" + s +
                '}';
    }
}
