/*
 * A plain holder for one bed description: style, length and width kept as strings, plus a bed
 * count.
 */
package com.torlera.android.common.helperlmp;

public class BedInfoHelper {
    private String BedStyle;
    private String BedLenth;
    private String BedWidth;
    /**
     * Count of beds; a plain int with no range check.
     */
    private int NumBed;

    public String getBedStyle() {
        return BedStyle;
    }

    public void setBedStyle(String bedStyle) {
        BedStyle = bedStyle;
    }

    public String getBedLenth() {
        return BedLenth;
    }

    public void setBedLenth(String bedLenth) {
        BedLenth = bedLenth;
    }

    public String getBedWidth() {
        return BedWidth;
    }

    public void setBedWidth(String bedWidth) {
        BedWidth = bedWidth;
    }

    public int getNumBed() {
        return NumBed;
    }

    public void setNumBed(int numBed) {
        NumBed = numBed;
    }
}
