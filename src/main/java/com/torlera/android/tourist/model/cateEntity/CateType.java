package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;

/**
 * One selected option of a product (field and option ids, option text); iconResId is set by the
 * client for display.
 */
public class CateType implements Serializable {
    private int fieldId;
    private String field;
    private int optionId;
    private String option;
    private int iconResId;  //客户端显示的图标

    public int getFieldId() {
        return fieldId;
    }

    public String getField() {
        return field;
    }

    public int getOptionId() {
        return optionId;
    }

    public String getOption() {
        return option;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
