/*
 * Serializable record for one bed entry, with length, style and width kept as strings and the bed
 * count as an int.
 */
package com.torlera.android.tourist.model.entity;

import java.io.Serializable;

public class BedInfo implements Serializable {
    private String bedLenth;
    private String bedStyle;
    private String bedWidth;
    /**
     * Reads 0 when never set; HouseBundle keeps its own NumBed as a String, so copying between the
     * two needs parsing.
     */
    private int numBed;

    public String getBedLenth() {
        return bedLenth;
    }

    public String getBedStyle() {
        return bedStyle;
    }

    public String getBedWidth() {
        return bedWidth;
    }

    public int getNumBed() {
        return numBed;
    }

    public void setBedLenth(String bedLenth) {
        this.bedLenth = bedLenth;
    }

    public void setBedStyle(String bedStyle) {
        this.bedStyle = bedStyle;
    }

    public void setBedWidth(String bedWidth) {
        this.bedWidth = bedWidth;
    }

    public void setNumBed(int numBed) {
        this.numBed = numBed;
    }
}
