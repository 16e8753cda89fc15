/*
 * Picks images from the device's gallery for ImageSelector and PictureInteractorImpl. The launching
 * intent says whether a camera cell comes first ("show_camera"), how many images may be chosen
 * ("max_select_count"), whether one tap returns a single image (mode 0) or images are ticked and
 * returned with the title's right button (mode 1, "select_count_mode"), and which paths start
 * ticked ("default_list"). The chosen paths go back under "select_result" with RESULT_OK; a photo
 * taken with the camera cell joins them and is returned at once. Backing out returns no intent.
 */
package com.torlera.android.common.multi_image_selector;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.image.ImageSelector;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 */
public class MultiImageSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Every check on mode compares against this value alone, so any other value counts as
     * multi-select, including the intent's default of 1.
     */
    private static final int MODE_SINGLE = 0;
    /**
     * Request code that ties onActivityResult back to the camera launch made in openCamera.
     */
    private static final int REQUEST_CAMERA = 100;

    private int mode;
    private int maxCount;
    /**
     * Chosen paths in the order they were chosen. returnSelected sends this list, and the adapter
     * reads it to tick checkboxes.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private ImageAdapter adapter;
    /**
     * The file the camera is told to write to. It is saved in onSaveInstanceState because the
     * activity may be recreated while the camera runs, and onActivityResult needs it afterwards.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);
        setTitle("选择图片");
        setTitleLeftText("");

        Intent intent = getIntent();
        mode = intent.getIntExtra("select_count_mode", 1);
        maxCount = intent.getIntExtra("max_select_count", 9);
        // On recreation the saved selection wins, so default_list only applies on the first launch
        // and ticks made since then survive.
        ArrayList<String> defaultList = savedInstanceState != null
                ? savedInstanceState.getStringArrayList("selected")
                : intent.getStringArrayListExtra("default_list");
        String photoPath = savedInstanceState != null ? savedInstanceState.getString("photo_file") : null;
        if (photoPath != null) {
            photoFile = new File(photoPath);
        }
        if (defaultList != null) {
            selected.addAll(defaultList);
        }

        adapter = new ImageAdapter(this);
        // The camera cell is the null item at the top.
        if (intent.getBooleanExtra("show_camera", false)) {
            // This null becomes position 0. Both onItemClick and bindView treat a null path as the
            // camera cell.
            adapter.add(null);
        }
        // The gallery is read once here, so images added later only appear after the activity is
        // created again.
        adapter.addAll(queryImages());
        GridView gridView = (GridView) findViewById(R.id.gv_images);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // In multi mode the count shows from the start, counting any default ticks.
        updateDoneText();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("selected", selected);
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getPath());
        }
    }

    /**
     * Paths of the images in the device's media store, newest first.
     */
    private List<String> queryImages() {
        List<String> paths = new ArrayList<>();
        // Only the DATA column is asked for, so getString(0) is the path. DATE_ADDED descending
        // puts the newest images first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is gone from disk are skipped, so every cell has an image to
                // load.
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        return paths;
    }

    private void updateDoneText() {
        if (mode != MODE_SINGLE) {
            // For example, 2 chosen with the default limit gives "完成(2/9)". In single mode the
            // button text is never set.
            setTitleRightText("完成(" + selected.size() + "/" + maxCount + ")");
        }
    }

    private void returnSelected() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
        finish();
    }

    private void openCamera() {
        // In multi mode a photo is added to the ticks, so the camera is refused when the limit is
        // already reached. In single mode the photo replaces the selection, so the limit does not
        // apply.
        if (mode != MODE_SINGLE && selected.size() >= maxCount) {
            showToastShort("最多只能选择" + maxCount + "张图片");
            return;
        }
        if (!StoragePaths.isExternalStorageMounted()) {
            showToastShort("无SD存储卡，无法完成该操作");
            return;
        }
        // A millisecond timestamp gives each photo its own file name.
        photoFile = new File(StoragePaths.cameraDir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, ImageSelector.getUriForFile(photoFile));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            showToastShort("没有找到系统相机");
        }
    }

    @Override
    protected void onTitleRightPressed() {
        // With nothing ticked, the button does nothing.
        if (mode != MODE_SINGLE && !selected.isEmpty()) {
            returnSelected();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = adapter.getItem(position);
        if (path == null) {
            openCamera();
        } else if (mode == MODE_SINGLE) {
            selected.clear();
            selected.add(path);
            returnSelected();
        } else {
            // A ticked image is always unticked, even at the limit. A new tick past the limit only
            // shows the toast and leaves the selection as it was.
            if (selected.contains(path)) {
                selected.remove(path);
            } else if (selected.size() >= maxCount) {
                showToastShort("最多只能选择" + maxCount + "张图片");
            } else {
                selected.add(path);
            }
            // Redraws the grid so every checkbox matches selected.
            adapter.notifyDataSetChanged();
            updateDoneText();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file must exist as well as the result being OK; only then is the photo added and the
        // result returned at once.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {
            if (mode == MODE_SINGLE) {
                selected.clear();
            }
            selected.add(photoFile.getPath());
            returnSelected();
        }
    }

    private class ImageAdapter extends BaseListAdapter<String> {

        ImageAdapter(Context context) {
            super(context, R.layout.item_multi_image);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, String path) {
            ImageView imageView = holder.findView(R.id.iv_multi_image);
            CheckBox checkBox = holder.findView(R.id.cb_multi_image);
            if (path == null) {
                // CENTER keeps the camera icon at its own size instead of cropping it like the
                // thumbnails.
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(android.R.drawable.ic_menu_camera);
                checkBox.setVisibility(View.GONE);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadThumbnailFile(imageView, new File(path));
                // In single mode a tap returns at once, so no checkbox is shown.
                checkBox.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
                checkBox.setChecked(selected.contains(path));
            }
        }
    }
}
