/*
 * Puts each string of a list into the receivables time text of the money statistics item layout,
 * recycling row views through a holder kept in each view's tag.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;

import java.util.List;

public class MoneyListAdapter extends BaseAdapter {
    /**
     * Built once from the constructor's context and reused for every inflation.
     */
    LayoutInflater inflater = null;
    private List<String> moneyList;
    private Context mContext;

    public MoneyListAdapter(Context mContext, List<String> moneyList) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.moneyList = moneyList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for rows; getItem has no such
        // guard.
        return moneyList == null ? 0 : moneyList.size();
    }

    @Override
    public String getItem(int position) {
        return moneyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder mHolder = null;
            // A fresh row is inflated and its holder stored in the tag; a recycled row gets its
            // holder back from that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_moneystatistics_item, null);
                mHolder = new ViewHolder();
                //body
                mHolder.tv_receivablestime = (TextView) convertView.findViewById(R.id.tv_receivablestime);
                mHolder.tv_receivablesnum = (TextView) convertView.findViewById(R.id.tv_receivablesnum);
                mHolder.tv_receivablestitle = (TextView) convertView.findViewById(R.id.tv_receivablestitle);
                //bottom
                mHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
                mHolder.tv_ordernum = (TextView) convertView.findViewById(R.id.tv_ordernum);
                mHolder.tv_shishounum = (TextView) convertView.findViewById(R.id.tv_shishounum);
                mHolder.tv_technicalfee = (TextView) convertView.findViewById(R.id.tv_technicalfee);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Only this text is written, and the other cached views keep the layout's content.
            mHolder.tv_receivablestime.setText(moneyList.get(position));
        } catch (Exception e) {
            // Any exception while building or filling the row is printed, and the view as it
            // stands is returned.
            e.printStackTrace();
        }
        return convertView;
    }


    static class ViewHolder {
        TextView tv_receivablestime;
        TextView tv_receivablesnum;
        TextView tv_receivablestitle;
        TextView nickname;
        TextView tv_ordernum;
        TextView tv_shishounum;
        TextView tv_technicalfee;
        ImageView imageView;
    }

}
