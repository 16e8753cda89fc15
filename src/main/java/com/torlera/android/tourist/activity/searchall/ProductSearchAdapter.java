/*
 * Feeds a list of product-search suggestions: row 0 always shows the typed keyword and every later
 * row shows one AllVo as "[type]title", with a grey prefix and green keyword hits. Setting a
 * keyword empties the backing list. getCount, getItem and getVo shift every position by one, so
 * the base list index is the row index minus one. With no keyword the list shows no rows at all.
 */
package com.torlera.android.tourist.activity.searchall;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.tourist.model.entity.AllVo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductSearchAdapter extends BaseListAdapter {

    private String keyword;

    public ProductSearchAdapter(Context context) {
        super(context, R.layout.item_product_key);
    }

    /**
     * Builds prefix+text, greys the prefix, then colours every literal occurrence of key green.
     * Pattern.quote stops characters such as "." or "(" from acting as regex syntax. Matches
     * inside the prefix are coloured too. Example: prefix "[景点]" (4 chars), text "西湖", key "西湖"
     * gives grey 0..4 and green 4..6.
     */
    private static SpannableString highlight(String prefix, String text, String key) {

        String highlight = prefix + text;

        SpannableString spannableString = new SpannableString(highlight);

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#999999"));
        spannableString.setSpan(span, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int length = key.length();

        Pattern pattern = Pattern.compile(Pattern.quote(key));
        Matcher matcher = pattern.matcher(highlight);

        int start, end;
        while (matcher.find()) {
            start = matcher.start();
            end = start + length;

            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1cbd11")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public String getKeyword() {
        return keyword;
    }

    protected void bindProduct(int position, ViewHolder holder, AllVo vo) {

        TextView content = (TextView) holder.findView(R.id.content);

        // the first row shows the keyword itself
        if (position == 0) {
            content.setText(SpanHelper.createColoredText(keyword, "#1cbd11"));
        } else {
            // A null title is shown as an empty string, so only the bracketed type appears.
            content.setText(highlight("[" + vo.getType() + "]", vo.getTitle() == null ? "" : vo.getTitle(), keyword));
        }
    }

    @Override
    protected void bindView(int position, ViewHolder holder, Object data) {
        AllVo vo = (AllVo) data;
        bindProduct(position, holder, vo);
    }

    public void setKeyword(String key) {
        keyword = key;
        clear();
        notifyDataSetChanged();
    }

    /**
     * Row 0 is the keyword row and has no AllVo, so it maps to null; row n maps to base item n-1.
     */
    public AllVo getVo(int pos) {
        return pos == 0 ? null : (AllVo) super.getItem(pos - 1);
    }

    @Override
    public int getCount() {

        // A null keyword hides even the keyword row. Otherwise one row is added ahead of the
        // results, so an empty result list still shows the keyword row.
        return keyword == null ? 0 : super.getCount() + 1;
    }

    @Override
    public Object getItem(int pos) {
        return getVo(pos);
    }
}
