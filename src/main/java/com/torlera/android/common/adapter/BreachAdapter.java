/*
 * Fills each row of a four-row status list from a BreachVo, choosing what to show by the row's
 * position rather than by the item's data. Rows 0 to 2 show the content text, a connector view and
 * an icon, and row 1 also colours the first number found in its time text; row 3 shows only its
 * icon.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.BreachVo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BreachAdapter extends BaseListAdapter<BreachVo> {

    /**
     * The constructor passes list_track_order as the single layout used for every row.
     */
    public BreachAdapter(Context context) {
        super(context, R.layout.list_track_order);
    }

    /**
     * Returns the first run of digits with an optional decimal part, or an empty string when the
     * input has none; for example "in 12.5 hours" gives "12.5" and "soon" gives "". The input must
     * not be null, which bindView checks before calling.
     */
    private static String extractNumber(String input) {
        Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
        Matcher matcher = pattern.matcher(input);

        if (matcher.find()) {
            return matcher.group();
        } else {
            return "";
        }
    }


    @Override
    protected void bindView(int position, ViewHolder holder, BreachVo item) {
        TextView textTime = (TextView) holder.findView(R.id.textTime);
        TextView tvContent = (TextView) holder.findView(R.id.tv_item);
        ImageView iconTime = (ImageView) holder.findView(R.id.icon_time);
        View viewLinear = holder.findView(R.id.viewLinear);
        // Positions above 3 fall into default and change nothing, so only the first four rows are
        // styled.
        switch (position) {
            case 0:
                tvContent.setText(item.getContent());
                // Row 0 keeps its time view INVISIBLE rather than GONE, so the row still reserves
                // the time column's space.
                ViewUtils.setVisibilityIfChanged(textTime, View.INVISIBLE);
                ViewUtils.setVisibilityIfChanged(tvContent, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(viewLinear, View.VISIBLE);
                viewLinear.setBackgroundResource(R.color.cate_item_pass_audit);
                iconTime.setBackgroundResource(R.drawable.lyz_msxq_tuiding_lv);
                break;
            case 1:
                // Highlights the number inside the time text
                if (item.getTime() != null) {
                    String number = extractNumber(item.getTime());
                    // When no number is found, number is "" and indexOf returns 0, so the coloured
                    // range is 0 to 0 and nothing is highlighted; with "in 12.5 hours" the range
                    // is 3 to 7.
                    int indexOf = item.getTime().indexOf(number);
                    textTime.setText(SpanHelper.createColoredRangeText(item.getTime(), "#36affd", indexOf, number.length() + indexOf));
                }
                tvContent.setText(item.getContent());
                ViewUtils.setVisibilityIfChanged(textTime, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(tvContent, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(viewLinear, View.VISIBLE);
                viewLinear.setBackgroundResource(R.color.cate_item_un_audit);
                iconTime.setBackgroundResource(R.drawable.lyz_msxq_tuiding_hong);
                break;

            case 2:
                textTime.setText(item.getTime());
                tvContent.setText(item.getContent());
                ViewUtils.setVisibilityIfChanged(textTime, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(tvContent, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(viewLinear, View.VISIBLE);
                viewLinear.setBackgroundResource(R.color.cate_item_un_audit);
                iconTime.setBackgroundResource(R.drawable.lyz_msxq_tuiding_hong);
                break;

            case 3:
                ViewUtils.setVisibilityIfChanged(textTime, View.INVISIBLE);
                // Row 3 hides the content and connector with GONE, so they take no space, and its
                // connector background is left unset.
                ViewUtils.setVisibilityIfChanged(tvContent, View.GONE);
                ViewUtils.setVisibilityIfChanged(viewLinear, View.GONE);
                iconTime.setBackgroundResource(R.drawable.lyz_msxq_tuiding_hui);
                break;

            default:
                break;
        }

    }
}
