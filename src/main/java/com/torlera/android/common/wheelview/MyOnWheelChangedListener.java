package com.torlera.android.common.wheelview;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface MyOnWheelChangedListener {

    /**
     * 当前Item改变时的回调方法
     */
    void onChanged(MyWheelView wheel, int oldValue, int newValue);
}
