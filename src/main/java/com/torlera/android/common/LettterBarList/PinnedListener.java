package com.torlera.android.common.LettterBarList;

/**
 * Supplies the title string used to group and index items.
 */
public interface PinnedListener<T> {
    /**
     * 显示的字符串的取值，取名字中的第一个字制作成字符数组{""}；
     * 根据职位，性别，姓名，专业等指定的“姓名排序”或者“人员排序”等显示的参差值，定义字符数组{"姓名排序"}
     * @param t
     * @return
     */
    String titleNamePacket(T t);
}
