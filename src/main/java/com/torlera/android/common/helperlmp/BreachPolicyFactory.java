/*
 * Builds the cancellation-policy lists shown for check-in, vehicle and meal orders, each as a new
 * BreachAdapter. Every factory method adds four rows in a fixed order: a full-refund notice, a row
 * whose first field is a string resource formatted with the given cancellation time, a notice that
 * the order cannot be cancelled and that changes are settled offline, and a last row with both
 * fields null. The methods differ only in the string resource used and in whether the second row
 * also carries the refund text.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BreachAdapter;
import com.torlera.android.tourist.model.cateEntity.BreachVo;

public class BreachPolicyFactory {

    public static BreachAdapter createCheckInPolicy(String cancleTime,Context context) {
        BreachAdapter adapter = new BreachAdapter(context);
        // A null cancleTime is swapped for an empty string before formatting, so the resource's
        // placeholder never receives null.
        String content = context.getString(R.string.check_in_policy_, cancleTime==null?"":cancleTime);
        BreachVo vo=new BreachVo("","客户如果取消订单，已付款项全额退还");
        BreachVo vo2=new BreachVo(content.toString(), "");
        BreachVo vo3=new BreachVo("","订单不能取消，如服务内容或费用发生变化，双方可自行协商，通过线下计算，多退少补。");
        BreachVo vo4=new BreachVo(null, null);
        adapter.add(vo);
        adapter.add(vo2);
        adapter.add(vo3);
        adapter.add(vo4);

        return adapter;
    }
    public static BreachAdapter createUseVehiclePolicy(String cancleTime,Context context) {
        BreachAdapter adapter = new BreachAdapter(context);
        String content = context.getString(R.string.use_vehicle_policy_, cancleTime==null?"":cancleTime);
        BreachVo vo=new BreachVo("","客户如果取消订单，已付金额全部退还");
        BreachVo vo2=new BreachVo(content.toString(), "客户如果取消订单，已付金额全部退还");
        BreachVo vo3=new BreachVo("","订单不能取消，如服务内容或费用发生变化，双方可自行协商，通过线下计算，多退少补。");
        BreachVo vo4=new BreachVo(null, null);
        adapter.add(vo);
        adapter.add(vo2);
        adapter.add(vo3);
        adapter.add(vo4);

        return adapter;
    }

    public static BreachAdapter createMealPolicy(String cancleTime,Context context) {
        BreachAdapter adapter = new BreachAdapter(context);
        String content = context.getString(R.string.meal_policy_, cancleTime==null?"":cancleTime);
        BreachVo vo=new BreachVo("","客户如果取消订单，已付金额全部退还");
        BreachVo vo2=new BreachVo(content.toString(), "客户如果取消订单，已付金额全部退还");
        BreachVo vo3=new BreachVo("","订单不能取消，如服务内容或费用发生变化，双方可自行协商，通过线下计算，多退少补。");
        BreachVo vo4=new BreachVo(null, null);
        adapter.add(vo);
        adapter.add(vo2);
        adapter.add(vo3);
        adapter.add(vo4);

        return adapter;
    }
}
