/*
 * Manages a product's photo set, where one image is the main (head) image shown large and the rest
 * appear in a grid. The images list always keeps the head at index 0, while the adapter holds only
 * the entries from index 1 on, so grid position p is images index p+1. Adding photos runs through
 * the base class: the picker calls onImagesPicked, compression leads to onFilesReady, and the
 * upload adds the new beans to the list and calls refreshImages. refreshImages sends setMainImage
 * whenever the first image differs from the one recorded as main. Edit mode is signalled by the
 * close icon's visibility, and leaving by back requires at least four images.
 */
package com.torlera.android.tourist.activity.ImageActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.SaveChangesDialog;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ImageBean;
import com.torlera.android.tourist.model.entity.Result;
import com.garnovia.lawchatlib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddImageActivity extends EditImageBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View closeIcon;
    private TextView sendTextView;
    private GridView imageGridView;
    private ImageView headImageView;
    private TextView descriptionText;
    private TextView hintText;
    private TextView photoRulesText;
    private List<ImageBean> images;
    /**
     * currentIndex is the images index whose description is being edited; 0 means the head, and a
     * grid tap at position p stores p+1.
     */
    private long productId;    private int currentIndex;
    private ImageAdapter adapter;
    private int typeId;
    private void openImageDescription(long id, String url) {
        // Request code 0 is the one onActivityResult checks when the description screen returns.
        startActivityForResult(new Intent(this, ImageDescription.class).putExtra(IntentExtras.extraContent, id).putExtra("ImageUrl",url), 0);
    }    private long mainImageId;

    /**
     * Posts productId and picId to the main-image endpoint. The loading view is hidden whatever
     * the outcome, and only a success updates mainImageId and marks the result OK.
     */
    private void setMainImage(final ImageBean imageBean) {
        final long imageid = imageBean.getId();
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId + "");
        map.put("k", BaseApplication.getChannel());
        map.put("picId", imageid);
        upLoadFile(new TypedCallback(ImageBean.class) {
            @Override
            public void onResult(Result result, Object msg) {
                AddImageActivity.this.getLoadingView().hide();
                if (result.getS()) {
                    mainImageId = imageid;
                    AddImageActivity.this.setResult(RESULT_OK);
                } else {
                    showToast("主图设置失败");
                }
            }
        }, ApiUrls.addPicPromptedUrl(), map);
    }

    /**
     * isEditMode reads closeIcon's visibility, so the icon and the adapter's flag must change
     * together here to stay consistent.
     */
    private void setEditMode(boolean enabled) {
        if (enabled) {
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.GONE);
        }
        adapter.setEditMode(enabled);
    }



    /**
     * Head and grid requests run independently; the head is inserted at index 0 and the others are
     * appended, so the head stays first whichever response arrives first.
     */
    private void reloadImages() {
        images.clear();
        loadHeadImage();
        loadImages();
    }

    /**
     * The description shows only when set, and the head view shows only when a URL exists; the URL
     * is appended to imageBaseUrl for loading.
     */
    private void showHeadImage(ImageBean bitem) {
        if (bitem.getDescription() != null) {
            ViewUtils.setVisibilityIfChanged(descriptionText, View.VISIBLE);
            descriptionText.setText(bitem.getDescription());
        } else {
            ViewUtils.setVisibilityIfChanged(descriptionText, View.GONE);
        }
        if (bitem != null && bitem.getUrl() != null) {
            ViewUtils.setVisibilityIfChanged(headImageView, View.VISIBLE);
        } else {
            ViewUtils.setVisibilityIfChanged(headImageView, View.INVISIBLE);
        }
        ImageLoader.loadCenterCroppedImage(headImageView, ApiUrls.imageBaseUrl + bitem.getUrl());
    }

    private void loadHeadImage() {
        // productId defaults to 1 when no extra was passed (see onCreate), and in that case no
        // request is made.
        if (1L != productId) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("k", BaseApplication.getChannel());
            map.put("deleted", 0);
            map.put("productId", productId);
            // prompted=1 together with l=1 asks for the single head record, as opposed to the
            // prompted=0 query in loadImages.
            map.put("prompted", 1);
            map.put("p", 1);
            map.put("l", 1);
            upLoadFile(new TypedCallback(ImageBean.class) {
                @Override
                public void onResult(Result result, Object msg) {
                    if (result.getS()) {
                        if (msg == null) {
                            return;
                        }
                        List<ImageBean> item = (List<ImageBean>) msg;
                        if (item == null || item.size() <= 0) {
                            return;
                        }
                        // Recording the head's id here stops a later refreshImages from resending
                        // it as the main image.
                        mainImageId = item.get(0).getId();
                        images.add(0, item.get(0));
                        showHeadImage(item.get(0));
                        ViewUtils.setVisibilityIfChanged(hintText, View.GONE);
                    }
                }

            }, ApiUrls.fileInfoGetUrl, map);
        }
    }

    /**
     * For a non-empty list, the grid is rebuilt from everything after the first image, and the
     * first image is shown and promoted to main if needed. Example: after deleting head id 5 from
     * [5,7,9], the list is [7,9], and since 7 differs from 5 setMainImage(7) runs and hides the
     * loading view. With an empty list, it leaves edit mode, hides the head and description, and
     * shows the hint and add button.
     */
    private void refreshImages(List<ImageBean> images) {
        if (images.size() > 0) {
            adapter.clear();
            adapter.replaceImages(images);
            final ImageBean head = images.get(0);
            showHeadImage(head);
            if (mainImageId != head.getId()) {
                // setMainImage hides the loading view in its callback, so only the else branch
                // hides it directly.
                setMainImage(head);
            } else {
                getLoadingView().hide();
            }
            ViewUtils.setVisibilityIfChanged(hintText, View.GONE);
        } else {
            setEditMode(false);
            ViewUtils.setVisibilityIfChanged(headImageView, View.INVISIBLE);
            ViewUtils.setVisibilityIfChanged(hintText, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(descriptionText, View.GONE);
            ViewUtils.setVisibilityIfChanged(sendTextView, View.VISIBLE);
        }
    }

    private void loadImages() {
        if (1L != productId) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("k", BaseApplication.getChannel());
            map.put("deleted", 0);
            map.put("productId", productId);
            map.put("prompted", 0);
            map.put("p", 1);
            // Page size is maxCount, so at most ten non-head images are fetched.
            map.put("l", maxCount);
            upLoadFile(new TypedCallback(ImageBean.class) {
                @Override
                public void onResult(Result result, Object msg) {
                    if (result.getS()) {
                        if (msg == null) {
                            return;
                        }
                        List<ImageBean> item = (List<ImageBean>) msg;
                        if (item == null || item.size() <= 0) {
                            return;
                        }
                        // These are appended after any head already inserted, and only they go to
                        // the adapter, since the grid never shows the head.
                        images.addAll(item);
                        adapter.setImages(item);
                    }
                }

            }, ApiUrls.fileInfoGetUrl, map);
        }
    }

    private void initViews() {
        headImageView = (ImageView) this.findViewById(R.id.headimageView);
        descriptionText = (TextView) this.findViewById(R.id.imagedescription);
        closeIcon = this.findViewById(R.id.icon_close);
        hintText = (TextView) this.findViewById(R.id.hintText);
        photoRulesText=(TextView) this.findViewById(R.id.id_photo_rules);
        sendTextView = (TextView) this.findViewById(R.id.sendtextview);
        imageGridView = (GridView) this.findViewById(R.id.imagegridview);
        sendTextView.setOnClickListener(this);
        adapter = new ImageAdapter(this);
        imageGridView.setAdapter(adapter);
        closeIcon.setOnClickListener(this);
        photoRulesText.setOnClickListener(this);
        imageGridView.setOnItemClickListener(this);
        headImageView.setOnClickListener(this);
        ViewUtils.setVisibilityIfChanged(descriptionText, View.GONE);
        ViewUtils.setVisibilityIfChanged(headImageView, View.INVISIBLE);

    }

    private boolean isEditMode() {
        return closeIcon.getVisibility() == View.VISIBLE;
    }

    // callbacks
    @Override
    protected void onImagesPicked(int requestCode, List<String> selectedFile) {
        // The loading view is shown before compression and hidden by the upload callback or by the
        // base class when compression fails.
        getLoadingView().show();
        compressImages(selectedFile);
    }

    @Override
    protected void onFilesReady(List<File> files) {
        // Uploads the compressed files under code sku_img. On success the returned beans are
        // appended and refreshImages runs, which makes the first of them main if the list was
        // empty. On failure the server's message is shown and loading is hidden.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", "sku_img");
        map.put("productId", productId + "");
        map.put("k", BaseApplication.getChannel());
        map.put("files", files);
        upLoadFile(new TypedCallback(ImageBean.class) {
            @Override
            public void onResult(Result result, Object msg) {
                if (result.getS() && msg != null) {
                    showToast("图片上传成功");
                    List<ImageBean> item = (List<ImageBean>) msg;
                    images.addAll(item);
                    refreshImages(images);
                    setResult(RESULT_OK);
                } else {
                    showToast(result.getM());
                    getLoadingView().hide();
                }
            }
        }, ApiUrls.uploadImageJsonUrl, map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new description is written into the bean at currentIndex. The head's text view is
        // updated directly, while grid items are redrawn through the adapter.
        if (resultCode == RESULT_OK && requestCode == 0) {
            String description = data.getStringExtra("description");
            images.get(currentIndex).setDescription(description);
            if (currentIndex == 0) {// head
                if (description != null) {
                    ViewUtils.setVisibilityIfChanged(descriptionText, View.VISIBLE);
                    descriptionText.setText(description);
                } else {
                    ViewUtils.setVisibilityIfChanged(descriptionText, View.GONE);
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * maxCount caps the total, head included, at 10; it also sizes the grid query and the picker
     * limit.
     */
    private final int maxCount=10;
    @Override
    public void onBackPressed() {
        // Leaving directly requires at least four images; with fewer, a confirmation dialog is
        // shown instead.
        if(images != null && images.size() >= 4) {
         super.onBackPressed();
        }else {
            SaveChangesDialog dialog=new SaveChangesDialog(this);
            dialog.setTitle("最少上传4张照片才能发布，\n您确认先离开吗？")
                    .setNegativeText("确认离开")
                    .setPositiveText("继续上传")
                    .setOnSaveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_photo_rules:
                startActivity(new Intent(this,ImageExampleActivity.class).putExtra("typeId",typeId));
                break;
            case R.id.sendtextview:
                // surplus is the number of free slots, e.g. 7 images leave 3, and the picker is
                // limited to that many.
                int surplus = maxCount - images.size();
                if (surplus == 0) {
                    ToastUtil.showToast("图片最多上传" + maxCount + "张");
                } else {
                    ToastUtil.showToast("图片最多上传" + maxCount + "张");
                showPhotoDialogWithSize(maxCount-images.size());
                }
                break;
            // Deletes the head through the del URL. On success index 0 is removed and
            // refreshImages promotes the next image to main, and an emptied list restores the edit
            // label.
            case R.id.icon_close:
                if (images != null) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("k", BaseApplication.getChannel());
                    upLoadFile(new TypedCallback(String.class) {
                        @Override
                        public void onResult(Result result, Object msg) {
                            if (result.getS()) {
                                images.remove(0);
                                refreshImages(images);
                                setResult(RESULT_OK);
                                if (images.size() == 0) {
                                    setTitleRightText("编辑");
                                }
                            } else {
                                showToast(result.getM());
                            }
                        }
                    }, ApiUrls.fileInfoByKeyUrl(images.get(0).getId() + "/del"), map);
                }
                break;
            case R.id.headimageView:
                // With no images there is nothing to describe, so the tap is ignored.
                if (images.size() > 0) {
                    currentIndex = 0;
                    openImageDescription(images.get(0).getId(), images.get(0).getUrl());
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addimage);
        // 1L is the no-product value that loadHeadImage and loadImages skip.
        productId = getIntent().getLongExtra(IntentExtras.extraContent, 1L);
        typeId=getIntent().getIntExtra("typeId",0);
        setTitle("添加照片");
        setTitleViewLeftButtonImage(false);
        setTitleRightText("编辑");
        // Toggles edit mode. Entering needs at least one image and hides the add button and head
        // description; leaving shows the add button again.
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEditMode()) {
                    setEditMode(false);
                    sendTextView.setVisibility(View.VISIBLE);
                    setTitleRightText("编辑");

                } else {
                    if (images.size() == 0) {
                        return;
                    } else {
                        setEditMode(true);
                        sendTextView.setVisibility(View.GONE);
                        ViewUtils.setVisibilityIfChanged(descriptionText, View.GONE);
                        setTitleRightText("完成");
                    }
                }
            }
        });
        // The list must exist before initViews and reloadImages, since the click handlers and
        // network callbacks all read it.
        images = new ArrayList<>();
        initViews();
        if (getIntent().hasExtra("image_about")) {
            hintText.setText(getIntent().getStringExtra("image_about"));
        }
        setEditMode(false);
        reloadImages();
    }

    /**
     * Grid adapter showing each image with its optional description and a close icon in edit mode.
     * Automatic notification is turned off, so each mutator below calls notifyDataSetChanged
     * itself.
     */
    static class ImageAdapter extends BaseListAdapter<ImageBean> {
        boolean editMode;

        public ImageAdapter(Context context) {
            super(context, R.layout.activity_imageitem);
            setNotifyEnabled(false);
        }

        @Override
        protected void bindView(int position, ViewHolder h, ImageBean item) {
            ImageView imageView = (ImageView) h.findView(R.id.img_imageitem);
            TextView descriptionText = (TextView) h.findView(R.id.imagedescription);
            if (item.getDescription() != null) {
                descriptionText.setText(item.getDescription());
                descriptionText.setVisibility(View.VISIBLE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }

            if (item != null) {
                ImageLoader.loadIconImageAlt(imageView, ApiUrls.imageBaseUrl + item.getUrl());
            }
            View close = h.findView(R.id.icon_close);
            if (editMode) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }

        }

        // The first image is shown as the head image, so the grid leaves it out
        public void replaceImages(List<ImageBean> images) {
            // With a single image nothing is added, so the grid stays empty after refreshImages
            // has cleared it.
            if (images.size() > 1) {
                super.addAll(images);
                super.removeAt(0);
            }
            notifyDataSetChanged();
        }

        /**
         * Appends without clearing; loadImages passes only non-head images, so the result matches
         * images from index 1.
         */
        public void setImages(List<ImageBean> images) {
            super.addAll(images);
            notifyDataSetChanged();
        }

        public void setEditMode(boolean isEdit) {
            editMode = isEdit;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        // Grid position p maps to images index p+1 because the head is excluded from the grid,
        // e.g. tapping position 0 deletes images[1], the second image.
        if (isEditMode()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("k", BaseApplication.getChannel());
            upLoadFile(new TypedCallback(String.class) {
                @Override
                public void onResult(Result result, Object msg) {
                    if (result.getS()) {
                        images.remove(position + 1);
                        refreshImages(images);
                        setResult(RESULT_OK);
                    } else {
                        showToast(result.getM());
                    }
                }
            }, ApiUrls.fileInfoByKeyUrl(images.get(position + 1).getId() + "/del"), map);
        } else {

            // The bounds check guards against a grid position that has no matching entry in
            // images.
            currentIndex = position + 1;
            if (images.size() > currentIndex) {
                openImageDescription(images.get(currentIndex).getId(), images.get(currentIndex).getUrl());

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if ((keyCode == KeyEvent.KEYCODE_BACK && isEditMode()) && images.size() > 0) {
            setEditMode(false);
            sendTextView.setVisibility(View.VISIBLE);
            setTitleRightText("编辑");
            return true;
        }
        return super.onKeyDown(keyCode, event);    // 让系统处理按键
    }

    @Override
    protected void onTitleBackPressed() {
        // Routes the title's back button through the same four-image check as the hardware back
        // key.
        onBackPressed();
    }
}
