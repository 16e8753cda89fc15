package com.torlera.android.common.view;

/**
 * View的基类
 */

public interface BaseView<T> {

    /**
     * 加载数据成功
     *
     * @param result
     * @param data
     */
    void loadFinish(int result, T data);


    /**
     * 显示加载错误的方法
     *
     * @param code
     * @param error
     */
    void showError(int code, String error);


    /**
     * 显示加载动画
     */
    void showLoading();


    /**
     * 隐藏加载动画
     */
    void hideLoading();
}
