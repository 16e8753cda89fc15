/*
 * Binds order-tracking rows, giving each of the first four positions its own icon, line color, and
 * visibility of time and content. Position 1 also colors the first number found in the time text,
 * which a regex helper finds.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.BreachVo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  * 订单跟踪
 */
public class BreachDetailAdapter extends JavaBeanBaseAdapter<BreachVo> {
    public BreachDetailAdapter(Context context) {
        super(context, R.layout.list_track_order);
    }

    @Override
    protected void bindView(int position, ViewHolder holder, BreachVo object) {
        TextView textTime = holder.getView(R.id.textTime);
        TextView tvContent = holder.getView(R.id.tv_item);
        ImageView icon = holder.getView(R.id.icon_time);
        ImageView viewLinear = holder.getView(R.id.viewLinear);
        // Styling follows the row's position, not any field of the BreachVo, so the list order
        // decides how each step looks.
        switch (position) {
            case 0: //时间为4 内容有
                tvContent.setText(object.getContent());
                // The value 4 equals View.INVISIBLE, which hides the time but keeps the space it
                // takes up.
                ViewUtils.visibility(textTime,4);
                ViewUtils.visibility(tvContent,View.VISIBLE);
                ViewUtils.visibility(viewLinear,View.VISIBLE);
                icon.setBackgroundResource(R.drawable.lyz_msxq_tuiding_lv);
                viewLinear.setBackgroundResource(R.color.cate_item_pass_audit);
                break;
            case 1: //时间和内容都存在
                if(object.getTime()!=null) {
                    // For a time such as "Refund in 3 days" the first number is "3" at index 10,
                    // so the range 10 to 11 is passed to setColor with #36affd. With no digits the
                    // match is empty, indexOf gives 0, and the range covers nothing.
                    String fristStr = getFristNumber(object.getTime());
                    int indexStr = object.getTime().indexOf(fristStr);
                    textTime.setText(StringSpanHelper.setColor(object.getTime(),"#36affd",indexStr,indexStr+fristStr.length()));
                }
                tvContent.setText(object.getContent());
                ViewUtils.visibility(textTime,View.VISIBLE);
                ViewUtils.visibility(tvContent,View.VISIBLE);
                ViewUtils.visibility(viewLinear,View.VISIBLE);
                icon.setBackgroundResource(R.drawable.lyz_msxq_tuiding_hong);
                viewLinear.setBackgroundResource(R.color.cate_item_un_audit);
                break;
            case 2://时间和内容都存在
                textTime.setText(object.getTime());
                tvContent.setText(object.getContent());
                ViewUtils.visibility(textTime,View.VISIBLE);
                ViewUtils.visibility(tvContent,View.VISIBLE);
                ViewUtils.visibility(viewLinear,View.VISIBLE);
                icon.setBackgroundResource(R.drawable.lyz_msxq_tuiding_hong);
                viewLinear.setBackgroundResource(R.color.cate_item_un_audit);
                break;
            case 3: //时间和内容都不存在
                // The last step hides the time, removes the content and the connector line, and
                // leaves only the icon showing.
                ViewUtils.visibility(textTime,4);
                ViewUtils.visibility(tvContent,View.GONE);
                ViewUtils.visibility(viewLinear,View.GONE);
                icon.setBackgroundResource(R.drawable.lyz_msxq_tuiding_hui);
                break;
        }
    }
    /**正则获取数字*/
    private static String getFristNumber(String str){
        // Matches an integer with an optional decimal part, so "12.5 km" yields "12.5", and an
        // empty string is returned when nothing matches. The argument must not be null, and the
        // only caller checks for that first.
        Pattern mpattern = Pattern.compile("\\d+(\\.\\d+)?");
        Matcher mmatcher = mpattern.matcher(str);
        String result = "";
        if (mmatcher.find()) {
            result = mmatcher.group();
        }else{
            result = "";
        }
        return result;
    }
}
