/*
 * Keeps, in input order, only the category entries whose option id is 161 and remembers the last
 * such entry separately. Both the filtered list and that entry can then be read or replaced
 * through the getters and setters.
 */
package com.torlera.android.common.helperlmp.entity;

import com.torlera.android.tourist.model.cateEntity.CateType;

import java.util.ArrayList;
import java.util.List;

public class VehicleSelectHelper {
    private CateType types;

    private List<CateType> list = new ArrayList<>();

    public VehicleSelectHelper(List<CateType> cateTypes){
        // A null input list leaves list empty and types null.
        if(cateTypes != null){
            for(CateType item : cateTypes){
                CateType result = getContent(item);
                if(result != null){
                    list.add(result);
                }
            }
        }
    }

    private CateType getContent(CateType item){
        CateType result = null;
        switch (item.getOptionId()){
            // vehicle option
            case 161 :
                // Each match overwrites types. If two entries have option id 161, the list holds
                // both and types holds the second.
                types = result = item;
                break;
            default:
                break;
        }
        return result;
    }

    public List<CateType> getList() {
        return list;
    }

    public CateType getTypes() {
        return types;
    }

    public void setList(List<CateType> list) {
        this.list = list;
    }

    public void setTypes(CateType types) {
        this.types = types;
    }
}
