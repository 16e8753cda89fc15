package com.torlera.android.common.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called whenever wheel begins to scroll.<br/>
 * The onScrollingFinished() method is called whenever wheel is stopped scrolling.
 */
public interface MyOnWheelScrollListener {

    /**
     * 当手指刚开始滚动的时候的回调。
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(MyWheelView wheel);
    
    /**
     * 当滚动结束的时候的回调
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(MyWheelView wheel);
}
