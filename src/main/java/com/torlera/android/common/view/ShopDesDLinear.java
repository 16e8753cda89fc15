/*
 * Shows a food shop's description block: opening time range, guest capacity, description text and
 * the list of dish types. setValues copies these from a FoodInfoHelper. Any part whose helper or
 * input is null is skipped, so that text view keeps its previous text.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.helperlmp.entity.FoodInfoHelper;
import com.torlera.android.common.helperlmp.entity.FoodInputHelper;
import com.torlera.android.common.helperlmp.entity.FoodSelectHelper;
import com.torlera.android.tourist.model.cateEntity.CateType;

import java.util.List;

public class ShopDesDLinear extends LinearLayout {

    private TextView timeText;
    private TextView peopleNumberText;
    private TextView contentText;
    private TextView foodTypeText;

    public ShopDesDLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_shop_des, this);
        foodTypeText = (TextView) findViewById(R.id.food_type);
        peopleNumberText = (TextView) findViewById(R.id.people_number);
        timeText = (TextView) findViewById(R.id.time);
        contentText = (TextView) findViewById(R.id.content);
    }

    /**
     * 设置TextView的值
     * @param foodInfoHelper
     */
    public void setValues(FoodInfoHelper foodInfoHelper) {
        // foodInfoHelper itself must be non-null; only its nested parts are checked.
        FoodInputHelper foodInputHelper = foodInfoHelper.getProductInput();
        if (foodInputHelper != null) {
            if (foodInputHelper.getDescription() != null) {
                contentText.setText(foodInputHelper.getDescription().getInputText());
            }
            if (foodInputHelper.getGuest() != null) {
                // Capacity is shown with a fixed suffix saying it is the most guests served in one
                // time slot.
                peopleNumberText.setText(foodInputHelper.getGuest().getInputText() + "(同一时段最多接待人数)");
            }
            // Only the start input is checked, and the end input is read whenever a start exists.
            // For example, start "10:00" and end "22:00" give "10:00-22:00".
            if (foodInputHelper.getStarttime() != null) {
                timeText.setText(foodInputHelper.getStarttime().getInputText()
                        + "-" + foodInputHelper.getEndtime().getInputText());
            }
        }

        // 菜品类型
        FoodSelectHelper foodSelectHelper = foodInfoHelper.getProductSelect();
        if (foodSelectHelper != null) {
            List<CateType> cateTypeList = foodSelectHelper.getList();
            // A null or empty type list leaves the previous food type text in place.
            if (cateTypeList != null && cateTypeList.size() > 0) {
                StringBuilder foodTypeBuilder = new StringBuilder();
                for (int index = 0; index < cateTypeList.size(); index++) {
                    // The separator goes before every option except the first, so options A, B and
                    // C give "A、B、C".
                    if (index != 0) foodTypeBuilder.append("、");
                    foodTypeBuilder.append(cateTypeList.get(index).getOption());
                }
                foodTypeText.setText(foodTypeBuilder.toString());
            }
        }
    }
}
