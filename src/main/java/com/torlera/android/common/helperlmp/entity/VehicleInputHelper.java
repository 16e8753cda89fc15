/*
 * Sorts a vehicle listing's input entries by name into named fields and a display list. The
 * constructor runs getContent over each entry in input order. The car_no, car_brand and
 * car_busload entries go into a field and also join the list. The description, price remark and
 * refund day entries go only into a field, while address and unknown names are dropped. With
 * duplicate names the later entry wins the field, while the list keeps both.
 */
package com.torlera.android.common.helperlmp.entity;

import com.torlera.android.tourist.model.cateEntity.CateContent;

import java.util.ArrayList;
import java.util.List;

public class VehicleInputHelper {
    /**
     * Holds the listed entries in input order; it is empty, not null, after construction.
     */
    private List<CateContent> list;
    private CateContent number;
    private CateContent brand;
    private CateContent description;
    private CateContent remark;
    private CateContent busload;
    private CateContent breachDay;

    /**
     * A null list leaves the list empty and every field null.
     */
    public VehicleInputHelper(List<CateContent> list) {
        this.list = new ArrayList<>();
        if (list != null) {
            for (CateContent cContent : list) {
                CateContent content = getContent(cContent);
                if (content != null)
                    this.list.add(content);
            }
        }
    }

    private CateContent getContent(CateContent cContent) {
        CateContent content = null;
        // Each entry needs a non-null name, since a switch on a null String throws
        // NullPointerException.
        switch (cContent.getName()) {
            case "car_no":
                number = cContent;
                content = cContent;
                break;
            case "car_brand":
                brand = cContent;
                content = cContent;
                break;
            case "car_description":
                description = cContent;
                break;
            case "car_price_remark":
                remark = cContent;
                break;
            case "car_busload":
                // Appends "人" to the text, so "7" becomes "7人"; a null text becomes "null人" by
                // string concatenation.
                cContent.setInputText(cContent.getInputText() + "人");
                busload = cContent;
                content = cContent;
                break;
            case "order_full_refund_day":
                breachDay = cContent;
                break;
            case "car_address":
                break;
        }
        return content;
    }

    public CateContent getBrand() {
        return brand;
    }

    public CateContent getBreachDay() {
        return breachDay;
    }

    public CateContent getBusload() {
        return busload;
    }

    public CateContent getDescription() {
        return description;
    }

    public List<CateContent> getList() {
        return list;
    }

    public CateContent getNumber() {
        return number;
    }

    public CateContent getRemark() {
        return remark;
    }

    public void setBrand(CateContent brand) {
        this.brand = brand;
    }

    public void setBreachDay(CateContent breachDay) {
        this.breachDay = breachDay;
    }

    public void setBusload(CateContent busload) {
        this.busload = busload;
    }

    public void setDescription(CateContent description) {
        this.description = description;
    }

    public void setList(List<CateContent> list) {
        this.list = list;
    }

    public void setNumber(CateContent number) {
        this.number = number;
    }

    public void setRemark(CateContent remark) {
        this.remark = remark;
    }

}
