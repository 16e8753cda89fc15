package com.torlera.android.common.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class SwipeMenuAdapter extends BaseAdapter {

    /**
     * 每个item是否显示侧滑菜单.
     * 
     * @param position
     *            item 的索引
     * @return 每个item是否显示侧滑菜单.
     */
    public boolean isSwipeEnabled(int position) {
        // Default lets every row swipe; subclasses override to lock individual positions.
        return true;
    }

}
