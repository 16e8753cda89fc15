/*
 * Callbacks for drag sorting: onDrag gets the source and target positions, and onSelect gets one
 * position.
 */
package com.torlera.android.common.listener;

/**
 * 定义拖动排序方法回调接口
 *
 */

public interface OnPositionListener {

    boolean onDrag(int srcPosition, int targetPosition);


    void onSelect(int position);





}
