/*
 * Lists tourist news entries in a ListView; each row shows a title, a publish time and a thumbnail
 * cover image. Rows are inflated once and then reused through a holder stored in the view's tag.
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
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.tourist.model.entity.ConsultVor;

import java.util.ArrayList;
import java.util.List;

public class TouristInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * The field is set only here and is only cleared or appended to afterwards, so the null check
     * in getCount never applies.
     */
    private List<ConsultVor> consults = new ArrayList<>();

    public TouristInfoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public ConsultVor getConsult(int position) {
        return consults.get(position);
    }

    /**
     * Neither clear nor addConsults calls notifyDataSetChanged, so the caller must do so for the
     * list to redraw.
     */
    public void clear() {
        consults.clear();
    }

    public void addConsults(List<ConsultVor> consults) {
        this.consults.addAll(consults);
    }

    @Override
    public int getCount() {
        return consults == null ? 0 : consults.size();
    }

    @Override
    public Object getItem(int position) {
        return getConsult(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not stay with its entry across clear and add.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TouristInfoViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent drops the layout parameters declared on the item
            // layout's root.
            convertView = inflater.inflate(R.layout.item_touristinfo, null);
            holder = new TouristInfoViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.image = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(holder);
        } else {
            holder = (TouristInfoViewHolder) convertView.getTag();
        }

        ConsultVor consult = getConsult(position);
        // Null title and time become empty strings, so a reused row does not keep the previous
        // entry's text.
        holder.title.setText(consult.getTravelNewsTitle()==null ? "" : consult.getTravelNewsTitle());
        holder.time.setText(consult.getPublishTime()==null ? "" : consult.getPublishTime());
        ImageLoader.displayThumbnail(holder.image, ApiUrls.IMAGE_BASE_URL+consult.getCoverPlanUrl());
        return convertView;
    }

    private static class TouristInfoViewHolder {
        TextView time;
        TextView title;
        ImageView image;
    }
}
