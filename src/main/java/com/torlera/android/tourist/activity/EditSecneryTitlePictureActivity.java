/*
 * Lets the user pick one cover picture from a list of SceneryImageBean passed as a serializable
 * extra under amendSceneryPicture. A grid shows the thumbnails and marks the chosen one with a
 * check icon. selectedIndex is the single piece of shared state: item clicks toggle it, the
 * adapter reads it on every rebind, and the confirm button reads it to return the chosen URL with
 * result code 10010. At most one picture is selected at a time, and -1 means none.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.bean.SceneryImageBean;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_secnery_title_picture)
public class EditSecneryTitlePictureActivity extends BaseActivity {

    /**
     * 图片列表展示
     */
    @ViewInject(R.id.id_grid_view)
    GridView gridView;
    /**
     * 图片列表适配器
     */
    BaseListAdapter<SceneryImageBean> imageAdapter;
    /**
     * 风景图集展示
     */
    List<SceneryImageBean> images;
    /**
     * 被选择的封面
     */
    private int selectedIndex;

    private void initViews() {
        setTitle("选择头图");
        setTitleRightText("确定");
        imageAdapter = new BaseListAdapter<SceneryImageBean>(this,
                R.layout.scenery_image_item) {
            @Override
            protected void bindView(int position, ViewHolder holder,
                                    SceneryImageBean item) {
                ImageView icon = (ImageView) holder.findView(R.id.iv_image_item);
                ImageView checkIcon = (ImageView) holder.findView(R.id.id_check);
                ImageLoader.loadMediumThumbnail(icon, ApiUrls.imageBaseUrl + item.getUrl());
                // Only the cell at selectedIndex shows the check; -1 matches no position, so no
                // cell shows it.
                if (selectedIndex == position) {
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    checkIcon.setVisibility(View.GONE);
                }
            }

        };
        gridView.setAdapter(imageAdapter);
        gridView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        toggleSelection(position);
                        // The confirm text turns green on any click, including one that clears the
                        // selection.
                        setTitleRightTextColor(getResources().getColor(R.color.green_color));
                    }
                });
        // Setting -1 here means nothing is checked at first; otherwise the int default of 0 would
        // pre-check the first image.
        selectedIndex = -1;

        //默认的封面
        images = (List<SceneryImageBean>) getIntent().getSerializableExtra(IntentExtras.amendSceneryPicture);
        // A null or empty list leaves the grid empty, and confirming then always shows the prompt
        // toast.
        if (images != null && images.size() > 0) {
            imageAdapter.addAll(images);
        }
    }

    /**
     * Selects the item at the given position, or clears the selection
     * if that item is already selected.
     *
     * @param position The position of the adapter item
     */
    private void toggleSelection(int position) {
        // Example: with position 2 selected, tapping 2 gives -1 and clears the check, while
        // tapping 3 gives 3 and moves the check.
        if (selectedIndex == position) {
            selectedIndex = -1;
        } else {
            selectedIndex = position;
        }
        // Rebinds all visible cells, so the previously checked cell hides its icon.
        imageAdapter.notifyDataSetChanged();
    }

    private String getSelectedUrl() {
        // Requires selectedIndex to be a valid position, not -1; the only caller checks this
        // first.
        return imageAdapter.getItem(selectedIndex).getUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();

        if (selectedIndex == -1) {
            ToastUtil.show("请选择要设置的头图");
        } else {
            // The chosen URL is returned under the same key the list arrived in, but now as a
            // single String.
            setResult(UserConstant.EDIT_AMEND_SCENETY_PICTURE, new Intent().putExtra(IntentExtras.amendSceneryPicture, getSelectedUrl()));
            finish();
        }
    }
}
