/*
 * Shows a diary's items (pictures, text blocks and titles) in a RecyclerView so they can be
 * reordered by dragging and removed through onItemDismiss. A touch-down on a picture row's image
 * asks the OnStartDragListener to start a drag. onItemMove then swaps entries in mItems and
 * onItemDismiss removes one, each followed by the matching RecyclerView notification. Callers load
 * rows with addItems and read the resulting order back through getAll.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.recycler_helper.ItemTouchHelperAdapter;
import com.torlera.android.common.recycler_helper.ItemTouchHelperViewHolder;
import com.torlera.android.common.recycler_helper.OnStartDragListener;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.tourist.model.entity.CreateScenery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 旅游日记排序页面
 */
public class SortScenerykAdapter extends RecyclerView.Adapter<SortScenerykAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Synchronized wrapper; getAll returns this same list, so callers see later moves and
     * removals.
     */
    private final List<CreateScenery> mItems = Collections.synchronizedList(new ArrayList<CreateScenery>());
    private final OnStartDragListener mDragStartListener;

    public SortScenerykAdapter(Context context, OnStartDragListener dragListener) {
        mDragStartListener = dragListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scenery_content_text, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        CreateScenery item = mItems.get(position);
        // Only type 0 shows handleView, as the picture; in types 1 and 2 it is GONE and cannot be
        // touched, so only picture rows can start a drag. A type other than 0, 1 or 2 keeps
        // whatever visibility the recycled holder last had.
        if (item.getItemType() == 0) {//0图片
            holder.handleView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
            PicassoConfig.loadMiddleList(holder.handleView, URLConstant.IMAGE_URL + item.getUrl());
        } else if (item.getItemType() == 1) {//1内容
            holder.contentView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.GONE);
            holder.handleView.setVisibility(View.GONE);
            holder.textView.setText(item.getTitle());
        } else if (item.getItemType() == 2) {//2标题
            holder.contentView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.handleView.setVisibility(View.GONE);
            holder.tvLineTitle.setText(item.getTitle());
        }

        // Start a drag whenever the handle view is touched
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial touch-down starts the drag; returning false leaves the event
                // unconsumed.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);

                }
                return false;
            }
        });
    }

    @Override
    public void onItemDismiss(int position) {
        // Removal and notification use the same position so the shown rows stay aligned with
        // mItems.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Exchanges only the two given positions: a move from 1 to 3 swaps items 1 and 3 and
        // leaves item 2 in place. Returning true accepts the move.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * No notification is sent here, so rows already on screen do not change until the adapter is
     * notified.
     */
    public void addItems(List<CreateScenery> products) {
        mItems.addAll(products);
    }

    public List<CreateScenery> getAll() {
        return mItems;
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public ImageView handleView;
        public TextView textView;
        public TextView tvLineTitle;
        public View titleView;//标题
        public View contentView;//内容

        /**
         * handleView serves both as the image in picture rows and as the drag handle.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            handleView = (ImageView) itemView.findViewById(R.id.id_sort_image);
            tvLineTitle = (TextView) itemView.findViewById(R.id.id_text_line_title);
            textView = (TextView) itemView.findViewById(R.id.text);
            contentView = itemView.findViewById(R.id.id_contenxt_layout);
            titleView = itemView.findViewById(R.id.id_line_title_layout);
        }


        /**
         * Light gray marks the row being dragged; onItemClear restores a transparent background.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
