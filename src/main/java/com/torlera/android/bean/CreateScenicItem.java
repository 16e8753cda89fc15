/*
 * Serializable row model for a list built from typed items, where itemType picks one of the
 * ITEM_TYPE constants 0 to 6 and url, text and the guide flag carry its content.
 */
package com.torlera.android.bean;

import java.io.Serializable;

public class CreateScenicItem implements Serializable {
    /**
     * 开始
     */
    public static final int ITEM_TYPE_PIC =0;

    public static int getItemTypePic() {
        return ITEM_TYPE_PIC;
    }

    /**
     *文字
     */
    public static final int ITEM_TYPE_TEXT=1;
    /**
     * 分割线
     */
    public static final int ITEM_TYPE_LINE=2;
    /**
     * 分类
     */
    public static final int ITEM_TYPE_TITLE=3;
    /**
     * 位置
     */
    public static final int ITEM_TYPE_ADDRESS=4;
    public static final int ITEM_TYPE_SOME=5;
    public static final int ITEM_TYPE_TYPE=6;
    /**
     * Defaults to 0, so an item whose type was never set counts as ITEM_TYPE_PIC.
     */
    private int itemType;
    /**
     * Starts true, and only setShowGuide turns it off.
     */
    private boolean isShowGuide=true;
    private String url;
    private String text;

    public int getItemType() {
        return itemType;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowGuide() {
        return isShowGuide;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowGuide(boolean showGuide) {
        isShowGuide = showGuide;
    }
}
