/*
 * Callback that is handed a SwipeMenu so it can add items.
 */
package com.torlera.android.common.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
