/*
 * Single callback that fills the SwipeMenu it is handed.
 */
package com.garnovia.lawchatlib.listview.swipe;

import com.torlera.android.common.swipemenulistview.SwipeMenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
