/*
 * Collects the SwipeMenuItem entries of one swipe menu in the order addItem receives them, along
 * with a Context and a view type code. getItems returns the same live list, so changes made
 * through it alter the menu.
 */
package com.torlera.android.common.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private int viewType;
    private Context context;
    private List<SwipeMenuItem> items;

    public SwipeMenu(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void addItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getItems() {
        return items;
    }

}
