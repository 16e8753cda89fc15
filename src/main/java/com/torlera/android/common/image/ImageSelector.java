/*
 * Starts camera, multi-image picker or crop activities from the hosting Activity and turns their
 * results into DataCallback calls. handleCode shoots a photo into a new file under the camera
 * directory. handleCodes opens MultiImageSelectorActivity. handleMessage crops the image at a
 * given path into a new temp file. Each stores the caller's requestCode. The host must forward its
 * activity results to handleResult, which switches on the internal codes 211 to 213 and reports
 * under the stored caller code. Because photoFile, photoPath and requestCode are shared between
 * launch and result, a second launch before the first result overwrites them.
 */
package com.torlera.android.common.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.torlera.android.BaseApplication;
import com.torlera.android.common.callback.ResultHandler;
import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.multi_image_selector.MultiImageSelectorActivity;
import com.torlera.android.common.network.DataCallback;
import com.torlera.android.common.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择器
 */

public class ImageSelector extends BaseImageHandler implements ResultHandler {

    /**
     * Internal codes given to startActivityForResult; callbacks receive the caller's stored
     * requestCode instead.
     */
    private final int REQUEST_CROP = 211;
    private final int REQUEST_CAMERA = 212;
    private final int REQUEST_PICK = 213;

    private File photoFile ;   //图片文件
    private String photoPath;
    private int requestCode;

    public ImageSelector(Context context, DataCallback callback) {
        super(context, callback);
    }


    /**
     * 图片裁剪
     * @param originUri  原文件
     * @param targetFile  裁剪后的文件
     */
    private void cropImage(Uri originUri, File targetFile){
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) this.context;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(originUri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio with a 300 by 300 output gives a square crop.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // The crop is written to targetFile through a file Uri; handleResult later checks that
        // this file exists.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(targetFile));
        intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        // With return-data false, the result is the written file rather than bitmap data in the
        // result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("scaleUpIfNeeded", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void handleCode(int requestCode) {
        // Stored for the later callback, since the result arrives under REQUEST_CAMERA.
        this.requestCode = requestCode;
        Activity activity = (Activity) this.context;
        if(StoragePaths.isExternalStorageMounted()) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The name comes from the current millisecond count, giving each capture a new
                // file.
                photoFile = new File(StoragePaths.cameraDir, System.currentTimeMillis() + ".jpg");
                // getUriForFile yields a FileProvider content Uri on Android N and later, and a
                // file Uri before that.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(photoFile));
                photoPath = photoFile.getPath();
                if (!TextUtils.isEmpty(photoPath)) {
                    activity.startActivityForResult(intent, REQUEST_CAMERA);
                }
            } catch (ActivityNotFoundException e) {
                // No activity can handle image capture, so failure is reported under the caller's
                // code.
                callback.onFailure(requestCode, "没有找到系统相机");
            }
        }else{
            // Without mounted external storage, no file can be created and the request fails at
            // once.
            callback.onFailure(requestCode, "无SD存储卡，无法完成该操作");
        }
    }

    @Override
    public void handleCodes(int requestCode, int maxSelectCount) {
        this.requestCode = requestCode;
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxSelectCount);
        // EVENT_MULTIPLE selects mode 1 with an empty default selection; any other code selects
        // mode 0.
        if(requestCode ==UserConstant.EVENT_MULTIPLE){
            // 设置选择模式
            intent.putExtra("select_count_mode", 1);
            // 默认选择
            intent.putExtra("default_list", new ArrayList<String>());
        }else{
            intent.putExtra("select_count_mode", 0);
        }
        Activity activity = (Activity) this.context;
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public static Uri getUriForFile(File file){
        Uri uri;
        // The FileProvider authority is the package name plus ".fileprovider"; for package "a.b"
        // it is "a.b.fileprovider".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    @Override
    public void handleResult(int code, int resultCode, Intent resultIntent){
        // Result codes other than the three internal ones are ignored.
        switch (code){
            case REQUEST_CROP:
                // Success requires a stored path, an existing output file and RESULT_OK; the
                // callback receives the path as a String.
                if(!TextUtils.isEmpty(photoPath) && photoFile.exists() && resultCode == Activity.RESULT_OK){
                    callback.onSuccess(this.requestCode, photoPath);
                }else{
                    callback.onFailure(this.requestCode, "裁剪取消");
                }
                break;
            case REQUEST_CAMERA:
                // The file must exist as well as RESULT_OK being set, so a camera that returns OK
                // without writing still fails.
                if(!TextUtils.isEmpty(photoPath) && photoFile.exists() && resultCode ==Activity.RESULT_OK){
                    callback.onSuccess(this.requestCode, photoPath);
                }else{
                    callback.onFailure(this.requestCode, "拍照失败");
                }
                break;
            case REQUEST_PICK:
                // A missing result Intent, for example on cancel, reports failure with a null
                // message.
                if (resultIntent == null) {
                    callback.onFailure(this.requestCode, null);
                    return;
                }
                // 获取返回的图片列表
                ArrayList<String> resultList = resultIntent.getStringArrayListExtra("select_result");
                // getStringArrayListExtra returns null when the extra is absent, so onSuccess may
                // receive null; otherwise it gets a list of paths.
                callback.onSuccess(this.requestCode, resultList);
                break;
        }
    }

    @Override
    public void handleMessage(int requestCode, String message) {
        // Stored for the callback, since the crop result arrives under REQUEST_CROP.
        this.requestCode = requestCode;
        //执行裁剪操作
        if(StoragePaths.isExternalStorageMounted()) {
            // The crop output goes to the temp directory, while camera shots go to the camera
            // directory.
            photoFile = new File(StoragePaths.tempDir, System.currentTimeMillis() + ".jpg");
            photoPath = photoFile.getPath();
            if(!TextUtils.isEmpty(photoPath)){
                // message is treated as a file path; its Uri is the crop source and photoFile is
                // the target.
                cropImage(getUriForFile(new File(message)), photoFile);
            }else{
                callback.onFailure(this.requestCode, "图片裁剪出错");
            }
        }else{
            callback.onFailure(this.requestCode, "无SD存储卡，无法完成该操作");
        }
    }
}
