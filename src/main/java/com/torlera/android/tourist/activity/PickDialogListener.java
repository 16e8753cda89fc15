/*
 * Callbacks that a pick dialog reports to its owner: cancel, item click and long click, and left
 * and right button clicks.
 */
package com.torlera.android.tourist.activity;

/**弹出选择框事件监听
 */
public interface PickDialogListener {
    void onCancel();

    void onListItemClick(int id, String item);

    void onListItemLongClick(int id, String item);

    void onLeftBtnClick();

    void onRightBtnClick();
}
