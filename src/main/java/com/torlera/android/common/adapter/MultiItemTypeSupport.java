package com.torlera.android.common.adapter;

/**
 * desc: 多布局item选择器接口
 */
public interface MultiItemTypeSupport<T> {
    /**
     * 根据数据源返回item布局id
     * @param position
     * @return
     */
    int getLayoutId(int position);

    /**
     * 根据数据源类型返回item index
     * @param position
     * @param t
     * @return
     */
    int getItemViewType(int position, T t);
}
