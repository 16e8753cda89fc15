package com.garnovia.lawchatlib.listview.swipe;

/**
 * Called to fill a SwipeMenu before it is shown.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
