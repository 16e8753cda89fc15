package com.garnovia.lawchatlib.imgpicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garnovia.lawchatlib.LawChatResources;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 选择图片 （拍照／相册）
 *
 */
public class ChooseImageActivity extends Activity {

    private GridView gridView;// 显示该相册下的所有图片

    private ListView albumListView;// 显示所有的相册列表

    private PictureAdapter pictureAdapter;

    private AlbumAdapter albumAdapter;

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;// 图片属性

    private ContentResolver contentResolver;

    /**
     * Maps a folder's absolute path to that folder's index in albums; it is only filled and read
     * during loadImages, which sets it to null at the end.
     */
    private HashMap<String, Integer> albumIndex = new HashMap<String, Integer>();

    /**
     * Album whose images the grid shows; it starts as allAlbum and changes when a row of the album
     * list is tapped.
     */
    private Album currentAlbum;

    /**
     * Index 0 is always allAlbum, added in initViews before loadImages appends one album per
     * folder.
     */
    private ArrayList<Album> albums = new ArrayList<Album>();

    private Button okButton;// 完成按钮

    private Album allAlbum;// 默认的全部图片相册

    private Context context;

    private TextView albumNameView;

    private Uri cropOutputUri; //截取照片的输出路径

    /**
     * Optional bundle from "intent_cut_size" whose "w" and "h" ints become the crop aspect ratio;
     * when it is absent the crop is 1:1.
     */
    private Bundle cropSize;

    /**
     * Passed as both outputX and outputY of the crop request, so a square output is requested
     * whatever the aspect ratio.
     */
    private int outputSize = 400;//截取大小

    // 是否启动时用相机，默认是false（不用）
    private boolean openCamera;

    // 是否需要截图，默认是false（不需要）
    private boolean cropEnabled;

    // 是否隐藏最下面的完成按钮
    private boolean hideButton;

    // 拍照后图片的暂存路径 调用系统相机拍照后回调有用
    private String cameraImagePath = null;

    // 拍摄照片相片的存储目录，可由外部传入
    private String cameraDir;

    // 最多选择的图片数目，默认 9 张
    private static int maxNum = 9;

    // 已选中的图片的路径列表
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * Request code for crop requests, checked in onActivityResult; the camera uses 0x0208 instead.
     */
    public static int cropRequestCode = 0x176;

    /**
     * Used when maxNum is 1: the check button is hidden, and a tap either calls finishWithResult
     * or, with cropping enabled, starts a crop of the tapped picture.
     */
    private void bindSingleChoicePicture(int position, PictureViewHolder holder) {
        holder.checkBox.setVisibility(View.INVISIBLE);
        // Cell 0 is the camera tile, so grid position n shows image n-1; with 3 images the grid
        // has 4 cells and position 3 maps to index 2.
        final ImageItem item = currentAlbum.images.get(position - 1);
        imageLoader.displayImage("file://" + item.path, holder.imageView, displayOptions,
                new ImageLoadListener(holder.checkBox));
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!cropEnabled) {
                    // 只用来选择图片，直接返回
                    selectedPaths.add("file://" + item.path);
                    finishWithResult();
                } else {
                    // 截取图片
                    String f = cameraDir + new Date().getTime() + ".jpg";
                    // f is cameraDir followed directly by the millisecond clock and ".jpg" with no
                    // separator added, so cameraDir needs a trailing one.
                    Uri u = Uri.parse("file://" + item.path);
                    // Kept in a field because the crop branch of onActivityResult reads its path.
                    cropOutputUri = Uri.parse("file://" + f);
                    if (cropSize != null) {
                        int w = cropSize.getInt("w");
                        int h = cropSize.getInt("h");
                        startCrop(u, cropOutputUri, w, h);
                    } else {
                        startCrop(u, cropOutputUri,1,1);
                    }
                }
            }
        });
    }

    private void bindPicture(int position, PictureViewHolder holder) {
        holder.checkBox.setVisibility(View.VISIBLE);
        // 绑定图片，从 gridView 中减去一个拍照选项
        final ImageItem item = currentAlbum.images.get(position - 1);
        imageLoader.displayImage("file://" + item.path, holder.imageView, displayOptions,
                new ImageLoadListener(holder.checkBox));
        boolean selected = selectedPaths.contains("file://" + item.path);
        final Button checkBox = holder.checkBox;
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only adding is limited: with maxNum 9 and 9 already chosen, tapping an
                // unselected picture shows the toast and returns, while tapping a selected one
                // still removes it.
                if (!checkBox.isSelected()) {
                    // 如果未选中，点击时判断是否已超出最大值
                    if (selectedPaths.size() + 1 > maxNum) {
                        Toast.makeText(context, "最多选择" + maxNum + "张", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }
                if (selectedPaths.contains("file://" + item.path)) {
                    selectedPaths.remove("file://" + item.path);
                } else {
                    selectedPaths.add("file://" + item.path);
                }
                // The done button is disabled whenever nothing is selected, and its label shows
                // the count, for example 3/9.
                okButton.setEnabled(selectedPaths.size() > 0);
                okButton.setText("完成" + selectedPaths.size() + "/" + maxNum);
                // The check state is set from the list after the change rather than flipped, so it
                // always matches selectedPaths.
                checkBox.setSelected(selectedPaths.contains("file://" + item.path));

            }
        });
        // Recycled cells get their check state restored from selectedPaths on every bind.
        holder.checkBox.setSelected(selected);
    }

    /**
     * Creates directory p if needed and returns a file Uri for "IMG_" plus a yyyyMMdd_HHmmss
     * timestamp plus ".jpg" inside it, recording the absolute path in cameraImagePath for
     * onActivityResult; returns null if the directory cannot be created.
     */
    protected Uri createImageUri(String p) {
        File outputDir = new File(p);
        if (!outputDir.exists()) {
            if (!outputDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(outputDir.getPath() + File.separator + "IMG_" + timeStamp
                + ".jpg");
        cameraImagePath = mediaFile.getAbsolutePath();
        return Uri.fromFile(mediaFile);
    }


    /**
     * Launches the com.android.camera.action.CROP activity on uri with the given aspect ratio, a
     * scaled outputSize square and JPEG output to outUri with return-data off, under
     * cropRequestCode.
     */
    private void startCrop(Uri uri, Uri outUri, int aspectX, int aspectY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, cropRequestCode);
    }

    /**
     * Every grid cell starts hidden on bind; only the camera branch and ImageLoadListener make the
     * image view visible again, so a recycled cell does not keep showing its previous picture.
     */
    private void hideViews(ImageView imageView, Button checkBox) {
        imageView.setVisibility(View.INVISIBLE);
        checkBox.setVisibility(View.INVISIBLE);
    }

    /**
     * The new photo counts as one more selection, so with maxNum 9 and 9 already chosen the camera
     * is not opened.
     */
    protected void openCamera(String path) {
        // 调用系统的相机
        if (selectedPaths.size() + 1 > maxNum) { // 选中数目 加上1 张拍照的
            Toast.makeText(context, "最多选择" + maxNum + "张", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // createImageUri must run here because it sets cameraImagePath, which the 0x0208 branch of
        // onActivityResult needs.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri(path));
        startActivityForResult(intent, 0x0208);
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("intent_selected_picture", selectedPaths);
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    /**
     * Depends on maxNum and hideButton having been read in onCreate.
     */
    private void initViews() {

        allAlbum = new Album();
        // The album name becomes "/所有图片", because setDirPath keeps the last slash.
        allAlbum.setDirPath("/所有图片");
        currentAlbum = allAlbum;
        albums.add(allAlbum);

        // 完成按钮
        okButton = (Button) findViewById(LawChatResources.IdRes.btn_ok);
        okButton.setText("完成0/" + maxNum);
        if (hideButton) {
            okButton.setVisibility(View.GONE);
        }

        gridView = (GridView) findViewById(LawChatResources.IdRes.gridview);
        pictureAdapter = new PictureAdapter();
        gridView.setAdapter(pictureAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell 0 is the camera tile; other cells handle taps through their own image view
                // listeners.
                if (position == 0) {
                    openCamera(cameraDir);
                }
            }
        });

        albumNameView = (TextView) findViewById(LawChatResources.IdRes.txt_album_name);

        albumListView = (ListView) findViewById(LawChatResources.IdRes.listview);
        albumAdapter = new AlbumAdapter();
        albumListView.setAdapter(albumAdapter);
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Album list rows line up with albums, row 0 being allAlbum.
                currentAlbum = albums.get(position);
                Log.d("picker", position + "-------" + currentAlbum.getName() + "----"
                        + currentAlbum.images.size());
                hideAlbumList();
                // The grid must be refreshed because PictureAdapter reads currentAlbum on every
                // call.
                pictureAdapter.notifyDataSetChanged();
                albumNameView.setText(currentAlbum.getName());
            }
        });
        loadImages();

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * Scans every external image path, newest first, adding each to allAlbum and to the album for
     * its parent folder.
     */
    private void loadImages() {
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media.DATA
                }, "", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // An empty result skips the loop and leaves only allAlbum.
        if (cursor.moveToFirst()) {
            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                String path = cursor.getString(pathColumn);
                allAlbum.images.add(new ImageItem(path));
                File parentFile = new File(path).getParentFile();
                if (parentFile != null) {
                    String key = parentFile.getAbsolutePath();
                    Album album;
                    if (!albumIndex.containsKey(key)) {
                        album = new Album();
                        album.setDirPath(key);
                        // Results are sorted by DATE_ADDED descending, so the first picture met in
                        // a folder, its newest, becomes the cover.
                        album.setCoverPath(path);
                        albums.add(album);
                        // The album was just appended, so this index is albums.size() - 1.
                        albumIndex.put(key, albums.indexOf(album));
                    } else {
                        album = albums.get(albumIndex.get(key));
                    }
                    album.images.add(new ImageItem(path));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        albumIndex = null;
    }

    class Album {

        public List<ImageItem> images = new ArrayList<ImageItem>();

        private String name;

        private String dirPath; // 目录的路径

        private String coverPath;// 封面的路径

        public String getCoverPath() {
            return coverPath;
        }

        public void setDirPath(String dirPath) {
            this.dirPath = dirPath;
            int lastIndexOf = this.dirPath.lastIndexOf("/");
            // The name keeps the leading slash: "/storage/DCIM/Camera" gives "/Camera".
            this.name = this.dirPath.substring(lastIndexOf);
        }

        public String getName() {
            return name;
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }
    }

    class ImageItem {

        String path;

        public ImageItem(String path) {
            this.path = path;
        }
    }

    class PictureViewHolder {

        ImageView imageView;

        Button checkBox;
    }

    public void showAlbumList() {
        // Slides the list up from one own height below its place to its place over 200 ms; select
        // makes it visible first.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        albumListView.startAnimation(animation);
    }

    public void hideAlbumList() {
        // Slides the list down by its own height, then sets it GONE when the animation ends so it
        // stops taking space and touches.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(200);
        albumListView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                albumListView.setVisibility(View.GONE);
            }
        });
    }

    class ImageLoadListener implements ImageLoadingListener {

        private Button button;

        public ImageLoadListener(Button button) {
            this.button = button;
        }

        /**
         * Fades the view from transparent to opaque over 500 ms and keeps the final state.
         */
        public void fadeIn(View view) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }

        @Override
        public void onLoadingStarted(String arg0, View arg1) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // This and onLoadingFailed both show the view and fade it in, while onLoadingCancelled
            // hides it.
            view.setVisibility(View.VISIBLE);
            fadeIn(view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            view.setVisibility(View.VISIBLE);
            fadeIn(view);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    class AlbumViewHolder {

        ImageView thumb;

        TextView nameView;

        ImageView checkMark;

        TextView countView;

    }

    class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, LawChatResources.LayoutRes.list_dir_item,
                        null);
                holder = new AlbumViewHolder();
                holder.thumb = (ImageView) convertView.findViewById(LawChatResources.IdRes.id_dir_item_image);
                holder.nameView = (TextView) convertView.findViewById(LawChatResources.IdRes.id_dir_item_name);
                holder.countView = (TextView) convertView.findViewById(LawChatResources.IdRes.id_dir_item_count);
                holder.checkMark = (ImageView) convertView.findViewById(LawChatResources.IdRes.choose);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }
            Album album = albums.get(position);

            imageLoader.displayImage("file://" + album.getCoverPath(), holder.thumb, displayOptions);
            holder.countView.setText(album.images.size() + "张");
            holder.nameView.setText(album.getName());
            // The check mark marks the album the grid is showing, compared by identity.
            holder.checkMark.setVisibility(currentAlbum == album ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One more than the album size, for the camera tile at position 0.
            return currentAlbum.images.size() + 1;// 加上拍照
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PictureViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context,
                        LawChatResources.LayoutRes.grid_item_picture,
                        null);
                holder = new PictureViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(LawChatResources.IdRes.iv);
                holder.checkBox = (Button) convertView.findViewById(LawChatResources.IdRes.check);
                convertView.setTag(holder);
            } else {
                holder = (PictureViewHolder) convertView.getTag();
            }
            hideViews(holder.imageView, holder.checkBox);

            if (position == 0) { // 通过判断显示拍照按钮
                imageLoader.cancelDisplayTask(holder.imageView);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(LawChatResources.DrawableRes.choose_img_camera);
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openCamera(cameraDir);
                    }
                });
            } else {
                // A maxNum of 1 switches every picture cell to single-choice binding.
                if (maxNum == 1) {
                    bindSingleChoicePicture(position, holder);
                } else {
                    bindPicture(position, holder);
                }
            }
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result is handled only when the photo file exists; resultCode is not checked.
        if (requestCode == 0x0208 && cameraImagePath != null) {
            // from Camera
            File f = new File(cameraImagePath);
            if (f.exists()) {
                if (cropEnabled) {
                    Uri u = Uri.parse("file://" + cameraImagePath);
                    // The crop writes back over the captured photo, since input and output Uri are
                    // the same.
                    cropOutputUri = u;
                    if (cropSize != null) {
                        int w = cropSize.getInt("w");
                        int h = cropSize.getInt("h");
                        startCrop(u, cropOutputUri, w, h);
                    } else {
                        startCrop(u, cropOutputUri,1,1);
                    }
                } else {
                    selectedPaths.add("file://" + cameraImagePath);
                    Intent intent = new Intent();
                    intent.putExtra("intent_selected_picture", selectedPaths);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (requestCode == cropRequestCode) {
            try {
                // Any exception here, including one from data being null, is printed and the
                // activity stays open.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The added path is that of cropOutputUri, set where the crop was started.
                    selectedPaths.add("file://" + cropOutputUri.getPath());
                    Intent intent = new Intent();
                    intent.putExtra("intent_selected_picture", selectedPaths);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_image_path", cameraImagePath);
        outState.putStringArrayList("selected", selectedPaths);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen recreated while the camera was open keeps the photo's path and the picks.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("camera_image_path");
            selectedPaths = savedInstanceState.getStringArrayList("selected");
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LawChatResources.LayoutRes.activity_select_picture);
        // maxNum is static, so without the extra it is reset to the default of 9 rather than
        // keeping whatever the previous launch left.
        maxNum = getIntent().getIntExtra("intent_max_num", 9);
        openCamera = getIntent().getBooleanExtra("intent_is_camera", false);
        cropEnabled = getIntent().getBooleanExtra("intent_cut", false);
        hideButton = getIntent().getBooleanExtra("intent_hide_btn", false);
        cropSize = getIntent().getBundleExtra("intent_cut_size");
        cameraDir = getIntent().getStringExtra("path");
        context = this;
        contentResolver = getContentResolver();
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(LawChatResources.DrawableRes.default_image)
                .showImageForEmptyUri(LawChatResources.DrawableRes.default_image)
                .showImageOnFail(LawChatResources.DrawableRes.default_image).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        // The extras, context, contentResolver and image loader fields must be set before
        // initViews, whose loadImages uses contentResolver and whose adapters use the rest.
        initViews();
        // With "intent_is_camera" the camera opens at once, after the views exist, so the gallery
        // is behind it.
        if (openCamera) {
            openCamera(cameraDir);
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Toggles the album list; the adapter is refreshed on opening so the check mark follows
     * currentAlbum.
     */
    public void select(View view) {
        if (albumListView.getVisibility() == View.VISIBLE) {
            hideAlbumList();
        } else {
            albumListView.setVisibility(View.VISIBLE);
            showAlbumList();
            albumAdapter.notifyDataSetChanged();
        }
    }
}
