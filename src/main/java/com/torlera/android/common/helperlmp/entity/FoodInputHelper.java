/*
 * Picks out the food listing's input entries by their name and keeps each recognised one in its
 * own field, adding a people suffix to the guest count along the way. The constructor walks the
 * list once in order, so when two entries share a name the later one wins the field.
 */
package com.torlera.android.common.helperlmp.entity;

import com.torlera.android.tourist.model.cateEntity.CateContent;

import java.util.List;

public class FoodInputHelper {
    private CateContent starttime;
    private CateContent endtime;
    private CateContent description;
    private CateContent guest;
    private CateContent breachDay;

    /**
     * A null list leaves all five fields null. Each entry must have a non-null name, since a
     * switch on a null String throws NullPointerException.
     */
    public FoodInputHelper(List<CateContent> list) {
        if (list != null) {
            for (CateContent cContent : list) {
                getContent(cContent);
            }
        }
    }

    private CateContent getContent(CateContent cContent) {
        CateContent content = null;
        switch (cContent.getName()) {
            case "kitchen_starttime":
                starttime = cContent;
                break;
            case "kitchen_endtime":
                endtime = cContent;
                break;
            case "kitchen_description":
                description = cContent;
                break;
            // The text gets "人" appended, so "6" becomes "6人"; a null text would become "null人" by
            // string concatenation.
            case "kitchen_max_guest":
                cContent.setInputText(cContent.getInputText() + "人");
                guest = cContent;
                content = cContent;
                break;
            case "order_full_refund_day":
                breachDay = cContent;
                break;
            // Both address entries are matched here but are stored in no field.
            case "kitchen_address_number":
                content = cContent;
                break;
            case "kitchen_address":
                content = cContent;
                break;
        }
        return content;
    }

    public CateContent getBreachDay() {
        return breachDay;
    }

    public CateContent getDescription() {
        return description;
    }

    public CateContent getEndtime() {
        return endtime;
    }

    public CateContent getGuest() {
        return guest;
    }

    public CateContent getStarttime() {
        return starttime;
    }

    public void setBreachDay(CateContent breachDay) {
        this.breachDay = breachDay;
    }

    public void setDescription(CateContent description) {
        this.description = description;
    }

    public void setEndtime(CateContent endtime) {
        this.endtime = endtime;
    }

    public void setGuest(CateContent guest) {
        this.guest = guest;
    }

    public void setStarttime(CateContent starttime) {
        this.starttime = starttime;
    }
}
