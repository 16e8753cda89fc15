/*
 * Wraps a list of ReleaseDetailTitle entries under d alongside c and s, with direct accessors and
 * a toString.
 */
package com.torlera.android.tourist.model.entity;

import java.util.List;

public class ReleaseDetailTitleBean {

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

        // The list part relies on List.toString, which prints each element's own toString, so
        // every entry appears nested; a null list prints as null.
        return "ReleaseDetailTitleBean{" +
                "c='" + c + '\'' +
                ", d=" + d +
                ", s=" + s +
                '}';
    }
}
