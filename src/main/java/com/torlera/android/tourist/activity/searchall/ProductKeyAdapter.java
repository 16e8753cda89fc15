/*
 * Adapter for search suggestions. Row 0 echoes the typed key in green. Each following row shows an
 * AllVo as its bracketed type plus title, with the prefix greyed and each occurrence of the key in
 * green. setKey replaces the key and drops the old rows together, and the adapter reports no rows
 * until a key is set.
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
import com.torlera.android.tourist.model.entity.AllVo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索产品
 */
public class ProductKeyAdapter extends JavaBeanBaseAdapter<AllVo> {
    private String searchKey;

    public ProductKeyAdapter(Context context) {
        super(context, R.layout.item_product_key);
    }



    public void setKey(String key) {
        this.searchKey = key;
        // Drops rows that were matched against the previous key.
        clear();
        notifyDataSetChanged();
    }

    public String getKey() {
        return searchKey;
    }


    @Override
    public int getCount() {
        // A null key gives 0 rows even if items exist; otherwise one extra row for the key header.
        return searchKey == null ? 0 : super.getCount() + 1;
    }

    @Override
    public AllVo getItem(int position) {
        // Shifts past the header: position 1 maps to item 0, and position 0 yields null.
        return position == 0 ? null : super.getItem(position - 1);
    }

    @Override
    protected void bindView(int position, ViewHolder holder, AllVo object) {
        TextView content = (TextView)holder.getView(R.id.content);
         if (position == 0){
            content.setText(StringSpanHelper.setColor(searchKey,"#1cbd11"));
        }
        else{
            // A null title becomes empty, so the text never contains "null".
            content.setText(getCommontTextStype("["+object.getType()+"]" ,null==object.getTitle()?"":object.getTitle(),searchKey));
        }
    }

    private static SpannableString getCommontTextStype(String title,String content,String key){
        String cont = title+content;
        SpannableString ss = new SpannableString(cont);
        // Greys the bracketed prefix. For "[Food]Fish soup" with key "soup", characters 0–6 are
        // grey and 11–15 are green.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 搜索
        int keyLength = key.length();
        // Quoting makes the key match literally, so characters such as "." or "(" match only
        // themselves.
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
