/*
 * Holds the food listing's select entries exactly as given, with no filtering, so a null list
 * stays null.
 */
package com.torlera.android.common.helperlmp.entity;

import com.torlera.android.tourist.model.cateEntity.CateType;

import java.util.List;

public class FoodSelectHelper {
    private List<CateType> list;

    public FoodSelectHelper(List<CateType> list) {
        this.list = list;
    }

    /**
     * Returns the entry itself only when its option id is 161, otherwise null.
     */
    private CateType getContent(CateType cType) {
        CateType content = null;
        switch (cType.getOptionId()) {
            case 161:
                content = cType;
                break;
        }
        return content;
    }

    public List<CateType> getList() {
        return list;
    }

    public void setList(List<CateType> list) {
        this.list = list;
    }
}
