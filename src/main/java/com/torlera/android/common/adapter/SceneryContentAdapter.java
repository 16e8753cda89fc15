/*
 * Backs a reorderable RecyclerView of scenery content rows; each row is an image, a text block, or
 * a titled text block. As an OnPositionListener, it swaps entries on drag moves and removes them
 * on select events, notifying the view each time. Touching a row's image passes its holder to the
 * HolderListener. The holder's attach and detach callbacks switch its background between light
 * grey and transparent.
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
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.listener.AttachListener;
import com.torlera.android.common.listener.HolderListener;
import com.torlera.android.common.listener.OnPositionListener;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.tourist.model.entity.CreateScenery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneryContentAdapter extends RecyclerView.Adapter implements  OnPositionListener {

    /**
     * Each single call on this synchronizedList wrapper locks the list. getSceneries hands out
     * this same instance, so edits made through it change what the adapter shows.
     */
    private final List<CreateScenery> sceneries= Collections.synchronizedList(new ArrayList<CreateScenery>());



    private final HolderListener listener;

    /**
     * The context argument is not kept; only the listener is stored.
     */
    public SceneryContentAdapter(Context context, HolderListener listener){

        this.listener=listener;

    }
    /**
     * Every row uses the same layout whatever viewType is. The item type only changes which parts
     * bindHolder shows.
     */
    public SceneryContentAdapter.SceneryViewHolder createHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scenery_content_text, parent, false);
        SceneryViewHolder holder =new SceneryViewHolder(view);
        return holder;
    }

    public List<CreateScenery> getSceneries() {
        return sceneries;
    }

    @Override
    public void onSelect(int fromSelectedPosition) {
            // This removes by index, so fromSelectedPosition must lie in 0..size-1.
            // notifyItemRemoved then shifts the later rows up by one.
            sceneries.remove(fromSelectedPosition);
            this.notifyItemRemoved(fromSelectedPosition);
    }

    public void bindHolder(final SceneryViewHolder holder, final int position) {
        CreateScenery cs=sceneries.get(position);
        // Type 0 shows only the image, loaded from IMAGE_BASE_URL joined with the item's url. Type
        // 1 shows only the content text. Type 2 shows both the title layout and the content layout
        // and sets the title text. Any other type leaves the visibilities a recycled holder last
        // had.
        if (cs.getItemType()==0){
            holder.image.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.GONE);
            ImageLoader.displayImage(holder.image, ApiUrls.IMAGE_BASE_URL+cs.getUrl());
        }else if (cs.getItemType()==1){
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.titleLayout.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);

            holder.contentText.setText(cs.getTitle());

        }else if(cs.getItemType()==2){
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            holder.titleText.setText(cs.getTitle());

        }


        // Each bind sets a new listener over the old one, so the holder it reports is always the
        // one just bound.
        holder.image.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN){
                    listener.onViewHolder(holder);
                }
                // Returning false leaves the touch unconsumed, so other handlers on the image
                // still receive it.
                return false;
            }
        });



    }

    /**
     * This only appends and makes no notify call. The RecyclerView shows the new rows only once
     * the caller notifies it.
     */
    public void addSceneries(List<CreateScenery> sceneries) {
        this.sceneries.addAll(sceneries);
    }



    @Override
    public boolean onDrag(int fromPosition, int toPosition) {
        // Swaps the two entries and reports the move; returning true tells the caller the move was
        // applied.
        Collections.swap(sceneries,fromPosition,toPosition);
        notifyItemMoved(fromPosition,toPosition);
        return true;
    }


    public static class SceneryViewHolder extends RecyclerView.ViewHolder implements AttachListener {
        public ImageView image;
        public View  contentLayout;
        public View titleLayout;
        public TextView contentText;
        public TextView titleText;
        public SceneryViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView)itemView.findViewById(R.id.id_sort_image);
            this.titleText=(TextView) itemView.findViewById(R.id.id_text_line_title);
            this.contentText=(TextView)itemView.findViewById(R.id.text);
            this.contentLayout=itemView.findViewById(R.id.id_contenxt_layout);
            this.titleLayout=itemView.findViewById(R.id.id_line_title_layout);
        }

        @Override
        public void onAttach() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onDetach() {
            // A fully transparent colour removes the drag highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public int getItemCount() {
        return this.sceneries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns SceneryViewHolder instances.
        SceneryViewHolder sceneryViewHolder = (SceneryViewHolder)holder;
        bindHolder(sceneryViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return createHolder(viewGroup,i);
    }


}
