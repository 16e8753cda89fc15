/*
 * Builds a BreachDetailAdapter of cancellation-policy rows for a house, vehicle or meal order,
 * with one static method per kind, all of the same shape. Each row pairs a time label with the
 * rule that applies from then on. The first label is empty, and the second comes from a format
 * resource filled with specialRequirements. The rows are added in a fixed order, ending with an
 * entry whose two fields are both null.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BreachDetailAdapter;
import com.torlera.android.tourist.model.cateEntity.BreachVo;

/**
 * 违约策略计算
 */
public class DetailPolicyHelper {

    public static BreachDetailAdapter setValuesHouse(String specialRequirements, Context context) {
        BreachDetailAdapter adapter = new BreachDetailAdapter(context);
        // A null specialRequirements is formatted as an empty string rather than the text "null".
        StringBuilder sb = new StringBuilder(context.getString(R.string.check_in_policy_, specialRequirements == null ? "" : specialRequirements));

        BreachVo it = new BreachVo("", "客户如果取消订单，已付款项全额退还");
        BreachVo it1 = new BreachVo(sb.toString(), "客户如果取消订单，将扣除首日住宿租金");
        BreachVo it2 = new BreachVo("入住当日 14：00", "订单不能取消，如服务内容或费用发生变化，双方可自行协商，通过线下计算，多退少补。");
        // This all-null entry is always the last row, in all three methods.
        BreachVo it3 = new BreachVo(null, null);

        adapter.add(it);
        adapter.add(it1);
        adapter.add(it2);
        adapter.add(it3);

        return adapter;
    }

    /**
     * Same four-row layout as setValuesHouse, using the vehicle format resource; here the first
     * two rows both refund the full amount.
     */
    public static BreachDetailAdapter setValuesVehicle(String specialRequirements, Context context) {
        BreachDetailAdapter adapter = new BreachDetailAdapter(context);
        StringBuilder sb = new StringBuilder(context.getString(R.string.use_vehicle_policy_, specialRequirements == null ? "" : specialRequirements));

        BreachVo it = new BreachVo("", "客户如果取消订单，已付金额全部退还");
        BreachVo it1 = new BreachVo(sb.toString(), "客户如果取消订单，已付金额全部退还");
        BreachVo it2 = new BreachVo("用车当日 14：00", "订单不能取消，如服务内容或费用发生变化，双方可自行协商，通过线下计算，多退少补。");
        BreachVo it3 = new BreachVo(null, null);

        adapter.add(it);
        adapter.add(it1);
        adapter.add(it2);
        adapter.add(it3);

        return adapter;
    }

    /**
     * Same layout again with the meal resource; the third label has no clock time.
     */
    public static BreachDetailAdapter setValuesFood(String specialRequirements, Context context) {
        BreachDetailAdapter adapter = new BreachDetailAdapter(context);
        StringBuilder sb = new StringBuilder(context.getString(R.string.meal_policy_, specialRequirements == null ? "" : specialRequirements));

        BreachVo it = new BreachVo("", "客户如果取消订单，已付金额全部退还");
        BreachVo it1 = new BreachVo(sb.toString(), "客户如果取消订单，已付金额全部退还");
        BreachVo it2 = new BreachVo("就餐当日", "订单不能取消，如服务内容或费用发生变化，双方可自行协商，通过线下计算，多退少补。");
        BreachVo it3 = new BreachVo(null, null);

        adapter.add(it);
        adapter.add(it1);
        adapter.add(it2);
        adapter.add(it3);

        return adapter;
    }

}
