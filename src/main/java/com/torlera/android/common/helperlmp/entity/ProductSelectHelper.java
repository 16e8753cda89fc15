/*
 * Sorts a lodging listing's select entries by option id. Two groups of ids become single picks
 * held in fields, a set of ids get a drawable icon and form the display list, and every other id
 * is dropped. The constructor runs getContent once per entry in input order, and the icon is set
 * on the caller's own objects. Example: ids [157, 143, 999, 159] give a list holding only the 143
 * entry, with rentalPackage set to the 159 entry.
 */
package com.torlera.android.common.helperlmp.entity;

import com.torlera.android.R;
import com.torlera.android.tourist.model.cateEntity.CateType;

import java.util.ArrayList;
import java.util.List;

public class ProductSelectHelper {
    /**
     * Holds only the icon-bearing entries, in input order; it is empty, not null, after
     * construction.
     */
    private List<CateType> list;
    /**
     * Holds the last entry seen with option id 157, 158 or 159, or null if there was none.
     */
    private CateType rentalPackage;
    /**
     * Holds the last entry with option id 115, which is given the add icon, or null if there was
     * none.
     */
    private CateType rentalTypes;
    /**
     * A null list leaves the list empty and both picks null.
     */
    public ProductSelectHelper(List<CateType>list){
        this.list=new ArrayList<>();
        if (list!=null) {
            for (CateType cType : list) {
                CateType content = getContent(cType);
                if (content!=null)
                    this.list.add(content);
            }
        }
    }

    /**
     * Returns the entry only for the icon ids. For the pick ids it stores the entry in a field and
     * returns null, so the entry stays out of the list.
     */
    private CateType getContent(CateType cType ){
        CateType content=null;
        switch (cType.getOptionId()){
            // These three ids share one field, so whichever comes last in the input replaces the
            // others.
            case 157:
                rentalPackage=cType;
                break;
            case 158:
                rentalPackage=cType;
                break;
            case 159:
                rentalPackage=cType;
                break;
            // This entry gets an icon but is kept apart from the list.
            case 115:
                cType.setIconResId(R.drawable.add_icon);
                rentalTypes=cType;
                break;
            // Each case from here on sets one Android drawable resource id on the entry and
            // returns it; the order of the cases does not affect the result.
            case 143:
                cType.setIconResId(R.drawable.ptss_wuxianwangluo);
                content=cType;
                break;
            case 144:
                cType.setIconResId(R.drawable.ptss_youxianwangluo);
                content=cType;
                break;
            case 131:
                cType.setIconResId(R.drawable.ptss_yaju);
                content=cType;
                break;
            case 139:
                cType.setIconResId(R.drawable.ptss_kongtiao);
                content=cType;
                break;
            case 148:
                cType.setIconResId(R.drawable.ptss_tingchewei);
                content=cType;
                break;
            case 137:
                cType.setIconResId(R.drawable.ptss_yugang);
                content=cType;
                break;
            case 135:
                cType.setIconResId(R.drawable.ptss_maojin);
                content=cType;
                break;
            case 141:
                cType.setIconResId(R.drawable.ptss_bingxiang);
                content=cType;
                break;
            case 133:
                cType.setIconResId(R.drawable.ptss_tuoxie);
                content=cType;
                break;
            case 132:
                cType.setIconResId(R.drawable.ptss_xiangzao);
                content=cType;
                break;
            case 138:
                cType.setIconResId(R.drawable.ptss_dianshi);
                content=cType;
                break;
            case 147:
                cType.setIconResId(R.drawable.ptss_menjinxitong);
                content=cType;
                break;
            case 140:
                cType.setIconResId(R.drawable.ptss_yinshuishebei);
                content=cType;
                break;
            case 136:
                cType.setIconResId(R.drawable.ptss_muyulu);
                content=cType;
                break;
            case 145:
                cType.setIconResId(R.drawable.ptss_nuanqi);
                content=cType;
                break;
            case 142:
                cType.setIconResId(R.drawable.ptss_xiyiji);
                content=cType;
                break;
            case 134:
                cType.setIconResId(R.drawable.ptss_shouzhi);
                content=cType;
                break;
            case 130:
                cType.setIconResId(R.drawable.ptss_reshuilinyu);
                content=cType;
                break;
            case 146:
                cType.setIconResId(R.drawable.ptss_dianti);
                content=cType;
                break;
            case 149:
                cType.setIconResId(R.drawable.ptss_runxuxiyan);
                content=cType;
                break;
            case 150:
                cType.setIconResId(R.drawable.ptss_runxuzuofan);
                content=cType;
                break;
            case 151:
                cType.setIconResId(R.drawable.ptss_runxudaichongwu);
                content=cType;
                break;
            case 152:
                cType.setIconResId(R.drawable.ptss_runxujuhui);
                content=cType;
                break;
            // These two ids, like any id that no case names, return null and leave no trace.
            case 155:
                break;
            case 154:
                break;
        }
        return content;
    }

    public List<CateType> getList() {
        return list;
    }

    public CateType getRentalPackage() {
        return rentalPackage;
    }

    public CateType getRentalTypes() {
        return rentalTypes;
    }

    public void setList(List<CateType> list) {
        this.list = list;
    }

    public void setRentalPackage(CateType rentalPackage) {
        this.rentalPackage = rentalPackage;
    }

    public void setRentalTypes(CateType rentalTypes) {
        this.rentalTypes = rentalTypes;
    }

}
