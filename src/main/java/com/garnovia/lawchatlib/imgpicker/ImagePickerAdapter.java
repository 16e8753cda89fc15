/*
 * Backs a grid of picked local image paths followed by one trailing add cell. Tapping the add cell
 * starts ChooseImageActivity through the fragment's activity. The host must pass the result Intent
 * to onActivityResult, which appends the returned paths only if the total stays within nine. Each
 * picked cell loads its file through Universal Image Loader and shows a delete button. mapView
 * records the ImageView last bound at each position, and endPosition holds the add cell's
 * position, so deletions and load callbacks can put the add icon back on that view.
 */
package com.garnovia.lawchatlib.imgpicker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnovia.lawchatlib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePickerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> imgurls;
    private Fragment fragment;
    /**
     * When nine images are picked, the add cell lands at position 9 and is hidden, so nothing more
     * can be added.
     */
    private int IMG_MAX_NUM = 9;// 最多选择9张图片
    /**
     * Position of the add cell, kept equal to imgurls.size() after list changes; used as the key
     * into mapView.
     */
    private int endPosition = 0;
    private DisplayImageOptions options;
    /**
     * Position to the ImageView last bound there; recycled rows mean one ImageView can appear
     * under several keys.
     */
    private HashMap<Integer, ImageView> mapView;
    private Holder holder;
    /**
     * Passed to startActivityForResult and exposed through getRequestCode so the host can match
     * the returned result.
     */
    private final int requestCode = 10000;

    @SuppressLint("UseSparseArrays")
    public ImagePickerAdapter(Fragment fragment) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getActivity());
        imgurls = new ArrayList<>();
        // Resets the view before each load, caches in memory and on disc, and draws with 10-pixel
        // rounded corners.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true)
                .build();
        mapView = new HashMap<>();
    }

    @Override
    public int getCount() {
        // The extra cell is the add button, so an empty list still shows one cell.
        return imgurls.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Like getView, every position below imgurls.size() is a picked image; the add cell gives
        // null.
        if (position < imgurls.size()) {
            return imgurls.get(position);
        } else {
            return null;
        }
    }

    public List<String> getImageUrls() {
        return imgurls;
    }

    public void addImage(String path) {
        imgurls.add(path);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Gives position minus one, so the first cell's id is -1.
        return position - 1;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_image_picker_added,null);
            holder.img_item = (ImageView) convertView
                    .findViewById(R.id.img_item);
            holder.img_del = (ImageView) convertView
                    .findViewById(R.id.img_black_del_circle);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();
        // Recorded before branching because the add branch below reads mapView at endPosition,
        // which it sets to this same position.
        mapView.put(position, holder.img_item);
        // Shadows the field; both point to the tag of this convertView.
        Holder holder = (Holder) convertView.getTag();
        // A recycled row may come from an add cell hidden at the cap, so visibility is restored
        // first.
        holder.img_item.setVisibility(View.VISIBLE);
        // Positions below imgurls.size() are picked images; the position equal to the size is the
        // add cell.
        if (position != imgurls.size()) {

            holder.img_del.setVisibility(View.VISIBLE);
            holder.img_del.setEnabled(true);
            // 删除已选择的图片
            holder.img_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removing an entry shifts later images down one place; deletePickedImage then
                    // rebinds the grid.
                    deletePickedImage(position);
                }
            });

            // A disabled view performs no clicks, so an add listener left from an earlier binding
            // of this recycled row cannot fire.
            holder.img_item.setEnabled(false);

            disPlayImage(holder.img_item, position);
        } else {
            endPosition = position;
            // Example: with nine paths, getCount is 10 and the add cell is position 9, so it is
            // hidden.
            if (position == IMG_MAX_NUM) {
                holder.img_item.setVisibility(View.GONE);
                holder.img_del.setVisibility(View.GONE);
            }
            holder.img_item.setEnabled(true);
            holder.img_del.setEnabled(false);
            holder.img_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    chooseImageFromAlbum();
                }
            });

            holder.img_del.setVisibility(View.GONE);
            // endPosition was just set to this position and mapView.put ran above, so this targets
            // the current row's image view.
            mapView.get(endPosition).setImageResource(R.drawable.image_picker_add);
        }

        return convertView;
    }

    private void disPlayImage(ImageView imageView, final int position) {
        // Stored entries are plain file paths, and the prefix turns them into file URIs the loader
        // accepts.
        ImageLoader.getInstance().displayImage("file://" + imgurls.get(position),
                imageView, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1,
                                        FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1,
                                          Bitmap arg2) {
                try {
                    // Puts the add icon back on the add cell's view after each load; if mapView
                    // has no entry there, the resulting exception is printed and ignored.
                    mapView.get(endPosition).setImageResource(R.drawable.image_picker_add);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }

    class Holder {
        ImageView img_item;
        ImageView img_del;
    }

    public int getRequestCode() {
        return requestCode;
    }

    // 删除被选照片
    private void deletePickedImage(int position){
        // Example: three images, add cell at 3; deleting index 0 leaves size 2, and mapView at 2
        // gets the add icon before the rebind.
        imgurls.remove(position);
        ImageView imageView = mapView.get(imgurls.size());
        imageView.setImageResource(R.drawable.image_picker_add);
        endPosition = imgurls.size();
        imageView.setClickable(true);
        notifyDataSetChanged();
    }

    // 从相册中选择图片
    private void chooseImageFromAlbum() {
        try {
            // The activity starts the request, so the result reaches the activity's
            // onActivityResult, which must pass the Intent to this adapter.
            Intent intent = new Intent(fragment.getActivity(),ChooseImageActivity.class);
            fragment.getActivity().startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 处理返回结果
    public void onActivityResult(Intent data){
        try {
            // Expects an ArrayList of path strings under this key; a null Intent or a missing
            // extra throws inside the try and leaves the list unchanged.
            List<String> ary_img = (ArrayList<String>) data
                    .getSerializableExtra("intent_selected_picture");
            int new_img_count = ary_img.size();
            // Example: five picked plus four returned gives 0, which is accepted; five plus five
            // gives -1, so the whole batch is dropped with a toast.
            int remain_img_count = IMG_MAX_NUM - imgurls.size() - new_img_count;
            if (remain_img_count >= 0) {
                ArrayList<String> temp_ary = new ArrayList<>();
                for ( int i = 0; i < new_img_count;i++){
                    temp_ary.add(ary_img.get(i));
                }

                imgurls.addAll(temp_ary);
                endPosition = imgurls.size();
            } else {
                Toast.makeText(fragment.getContext(), "最多只能上传9张图片", Toast.LENGTH_SHORT).show();
            }
            // Runs on both the accepted and rejected paths.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
