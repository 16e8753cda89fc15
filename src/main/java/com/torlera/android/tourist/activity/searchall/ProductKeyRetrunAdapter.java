/*
 * Adapter for search suggestions within one category, chosen by loadType. Row 0 echoes the key in
 * green. The other rows cast their Object item to the class for that category and show a fixed
 * bracketed label plus the title, with the label greyed and each occurrence of the key in green.
 * setKey resets the key and rows together, and the adapter has no rows while the key is null.
 */
package com.torlera.android.tourist.activity.searchall;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.JavaBeanBaseAdapter;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.ConsultVor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分类搜索
 */
public class ProductKeyRetrunAdapter extends JavaBeanBaseAdapter<Object> {
    private String searchKey;
    /**
     * Decides both the cast and the label in bindView; any value outside 1–5 matches no case, and
     * the row gets no new text.
     */
    private int loadType;//1景点2民宿3美食4车辆5咨询

    public ProductKeyRetrunAdapter(Context context, int loadType) {
        super(context, R.layout.item_product_key);
        // Fixed for the adapter's lifetime; items added must be of the class that bindView casts
        // to for this type, or bindView throws ClassCastException.
        this.loadType = loadType;
    }



    public void setKey(String key) {
        this.searchKey = key;
        // Removes rows that belonged to the previous key.
        clear();
        notifyDataSetChanged();
    }

    public String getKey() {
        return searchKey;
    }


    @Override
    public int getCount() {
        // Null key: 0 rows. Otherwise the items plus one header row.
        return searchKey == null ? 0 : super.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header and returns null; position n returns item n-1.
        return position == 0 ? null : super.getItem(position - 1);
    }

    @Override
    protected void bindView(int position, ViewHolder holder, Object object) {
        TextView content = (TextView)holder.getView(R.id.content);
        if (position == 0){
            content.setText(StringSpanHelper.setColor(searchKey,"#1cbd11"));
        }
        else{
            // Cases 2–4 read the title through getProduct(), while cases 1 and 5 read it directly
            // from the item.
            switch (loadType){
                case 1:
                    SightVo sight = (SightVo)object;
                    // A null title is replaced by empty text. For a sight titled "海边" with key
                    // "海", the label "[景点]" covers characters 0–4 in grey, and character 4–5 is
                    // green.
                    content.setText(getCommontTextStype("[景点]", null==sight.getTitle()?"":sight.getTitle(),searchKey));
                    break;
                case 2:
                    ProductVo house = (ProductVo)object;
                    content.setText(getCommontTextStype("[民宿]", null==house.getProduct().getTitle()?"":house.getProduct().getTitle(),searchKey));
                    break;
                case 3:
                    ProductVo food = (ProductVo)object;
                    content.setText(getCommontTextStype("[美食]", null==food.getProduct().getTitle()?"":food.getProduct().getTitle(),searchKey));
                    break;
                case 4:
                    ProductVo vehicle = (ProductVo)object;
                    content.setText(getCommontTextStype("[车辆]", null==vehicle.getProduct().getTitle()?"":vehicle.getProduct().getTitle(),searchKey));
                    break;
                case 5:
                    ConsultVor news = (ConsultVor)object;
                    content.setText(getCommontTextStype("[咨询]", null==news.getTravelNewsTitle()?"":news.getTravelNewsTitle(),searchKey));
                    break;
            }
        }
    }

    private static SpannableString getCommontTextStype(String title,String content,String key){
        String cont = title+content;
        SpannableString ss = new SpannableString(cont);
        // Greys only the label, whose length ends the span.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 搜索
        int keyLength = key.length();
        // Quote makes the key literal, so regex characters in user input match themselves.
        Pattern mpattern = Pattern.compile(Pattern.quote(key));
        Matcher mmatcher = mpattern.matcher(cont);
        while (mmatcher.find()) {
            int start = mmatcher.start();
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#1cbd11")), start, start+keyLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

}
