/*
 * Holds the settings of one swipe menu entry: title, icon, background and width. The id and type
 * fields have getters but no setters here, so they keep Java's default of 0.
 */
package com.torlera.android.common.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private Context context;
    private int id;
    private String title;
    private Drawable icon;
    private Drawable background;
    private int width;
    private int type;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    /**
     * Looks up the drawable right away through the constructor's Context, so a null context fails
     * here rather than when the icon is drawn. resId must name a drawable resource, or Resources
     * throws NotFoundException.
     */
    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId);
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getWidth() {
        return width;
    }
}
