package com.garnovia.lawchatlib.listview.swipe;

import android.widget.BaseAdapter;

/**
 * 有些列表项不需要左右滑动，子类重写 getSwipEnableByPosition 返回false
 *
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

	/**
	 * 返回该项是否允许左右滑动，默认允许
	 * @param position
	 * @return
	 */
	public boolean getSwipEnableByPosition(int position){
		return true;
	}
}
