/*
 * Feeds a suggestion list in which row 0 repeats the typed keyword in green and each later row
 * shows a grey category tag followed by a title, with every occurrence of the keyword in green.
 * setKeyword stores the keyword and empties the backing list, so new results have to be added
 * after it. While the keyword is null the list reports no rows at all. getCount and getItem shift
 * positions by one to make room for the echo row, and the type given to the constructor decides
 * which entity class each data row is cast to.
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
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.ConsultVor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关键字列表项
 */
public class SearchKeywordAdapter extends BaseListAdapter<Object> {

    private String keyword;
    /**
     * 1 binds SightVo rows, 2 to 4 bind ProductVo rows and 5 binds ConsultVor rows; any other
     * value sets no text on data rows.
     */
    private int type;

    public SearchKeywordAdapter(Context context, int type) {
        super(context, R.layout.item_product_key);
        this.type = type;
    }

    /**
     * Builds typeDesc + title, greys the tag, then greens every literal match of the keyword
     * across the whole text, the tag included. Example: "[景点]" + "西湖景点" with keyword "景点" greys
     * 0..4 and greens 1..3 and 6..8.
     */
    private static SpannableString highlightTitle(String typeDesc, String title, String keyword) {
        String text = typeDesc + title;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, typeDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Span length comes from the keyword because Pattern.quote makes each match the literal
        // keyword; for example, "a.b" matches only "a.b". An empty keyword gives only zero-width
        // matches, so nothing turns green.
        int length = keyword.length();

        Pattern p = Pattern.compile(Pattern.quote(keyword));
        Matcher m = p.matcher(text);
        while (m.find()) {
            int start = m.start();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1cbd11")), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    protected void bindView(int i, ViewHolder viewHolder, Object data) {
        TextView textView = (TextView) viewHolder.findView(R.id.content);

        // Row 0 is the echo row; getItem(0) returns null for it, so data is not used.
        if (i == 0) {
            textView.setText(SpanHelper.createColoredText(keyword, "#1cbd11"));
        } else {
            switch (type) {
                case 1:
                    SightVo sightVo = (SightVo) data;
                    textView.setText(highlightTitle("[景点]", sightVo.getTitle() == null ? "" : sightVo.getTitle(), keyword));
                    break;
                case 2:
                    ProductVo hotel = (ProductVo) data;
                    textView.setText(highlightTitle("[民宿]", hotel.getProduct().getTitle() == null ? "" : hotel.getProduct().getTitle(), keyword));
                    break;
                case 3:
                    ProductVo food = (ProductVo) data;
                    textView.setText(highlightTitle("[美食]", food.getProduct().getTitle() == null ? "" : food.getProduct().getTitle(), keyword));
                    break;
                case 4:
                    ProductVo travel = (ProductVo) data;
                    textView.setText(highlightTitle("[车辆]", travel.getProduct().getTitle() == null ? "" : travel.getProduct().getTitle(), keyword));
                    break;
                case 5:
                    ConsultVor consult = (ConsultVor) data;
                    textView.setText(highlightTitle("[咨询]", consult.getTravelNewsTitle() == null ? "" : consult.getTravelNewsTitle(), keyword));
                    break;
            }
        }

    }

    /**
     * Dropping the old results and notifying makes the list show only the echo row until callers
     * add results for the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null keyword hides even the echo row; otherwise three results give four rows.
        if (keyword == null)
            return 0;

        return super.getCount() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Position 0 has no item, and position i reads backing index i - 1.
        if (i == 0)
            return null;
        return super.getItem(i - 1);
    }
}
