/*
 * Holds one story's title, address and click text as plain strings with no checks; each getter
 * returns null until its setter is called.
 */
package com.torlera.android.bean;

/**
 * A story in the list of published stories.
 */
public class EcologicalTourismBean {
    private String title;
    private String address;
    private String click;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getClick() {
        return click;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
