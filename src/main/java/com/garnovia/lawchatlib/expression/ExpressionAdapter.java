/*
 * Shows a list of drawable ids as images, one ImageView per item, for one expression grid page.
 */
package com.garnovia.lawchatlib.expression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The expression images of one page, each item a drawable id shown as an image.
 */
public class ExpressionAdapter extends ArrayAdapter<Integer> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<Integer> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it comes; only a new view gets the bounds adjustment and
        // the 6 dp padding, converted to pixels by SmileUtils.dip2px, and every view then gets
        // this position's drawable.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            int padding = SmileUtils.dip2px(getContext(), 6);
            imageView.setPadding(padding, padding, padding, padding);
        }
        imageView.setImageResource(getItem(position));
        return imageView;
    }
}
