/*
 * Starts image requests on the hosting activity and turns their results into LoadListener
 * callbacks. Each request method stores its event tag and launches an activity for result. The
 * host activity must pass its onActivityResult here, where the request code is matched and success
 * is reported with a path or a list of paths, or failure with a message. Crop and gallery share
 * one request code, so a null tracked output path is what marks a result as a plain pick. A new
 * request overwrites the shared fields, so only one request can be pending at a time.
 */
package com.torlera.android.common.interactor.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.torlera.android.BaseApplication;
import com.torlera.android.common.interactor.PictureInteractor;
import com.torlera.android.common.listener.LoadListener;
import com.torlera.android.common.multi_image_selector.MultiImageSelectorActivity;
import com.torlera.android.common.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureInteractorImpl extends BaseInteractorImpl implements PictureInteractor {

	/**
	 * Event tag of the latest request, echoed back in every result callback.
	 */
	private int mPictureEvent;
	private final int REQUEST_CODE_GALLERY = 211;
	private final int REQUEST_CODE_CAMERA = 212;
	private final int REQUEST_CODE_MULTIPLE = 213;
	/**
	 * Output file of the current camera or crop request; it is null after a gallery pick has been
	 * started.
	 */
	private File mCameraPicture;
	private String mCameraPicturePath;

	public PictureInteractorImpl(Context context, LoadListener listener) {
		super(context, listener);
	}

	@Override
	public void photograph(int eventTag) {
		mPictureEvent = eventTag;
		// The context must be an Activity, or this cast throws ClassCastException; the result
		// comes back to that activity.
		Activity mActivity = (Activity) context;
		if (StoragePaths.isExternalStorageMounted()) {
			try {
				Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full-size photo to this file, and its path is reported on
				// success.
				mCameraPicture = new File(StoragePaths.cameraDir, System.currentTimeMillis() + ".jpg");
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(mCameraPicture));
				mCameraPicturePath = mCameraPicture.getPath();
				if (!TextUtils.isEmpty(mCameraPicturePath))
					mActivity.startActivityForResult(cameraintent, REQUEST_CODE_CAMERA);
			} catch (ActivityNotFoundException ex) {
				// Reached when no app handles the capture intent; the failure carries the caller's
				// tag.
				listener.onFailed(eventTag, "没有找到系统相机");
			}
		} else {
			listener.onFailed(eventTag, "无SD存储卡，无法完成该操作");
		}
	}

	@Override
	public void picture(int eventTag) {
		mPictureEvent = eventTag;
		// Clearing the tracked output makes the coming REQUEST_CODE_GALLERY result count as a
		// plain pick rather than a crop.
		mCameraPicture = null;
		mCameraPicturePath = null;
		Activity mActivity = (Activity) context;
		Intent galleryintent;
		// Below KitKat a typed GET_CONTENT intent is used; from KitKat on, a PICK on external
		// images is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			galleryintent = new Intent(Intent.ACTION_GET_CONTENT);
			galleryintent.setType("image/*");
		} else {
			galleryintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		mActivity.startActivityForResult(galleryintent, REQUEST_CODE_GALLERY);
	}
	
	public static Uri getUriForFile(File file) {
		Uri uriForFile;
		// From Android N a file URI can't be handed to another app, so a FileProvider content URI
		// is used instead. Its authority is the package name plus ".fileprovider" and must match
		// the provider declared in the manifest.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uriForFile = FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() + ".fileprovider", file);
		} else {
			uriForFile = Uri.fromFile(file);
		}
		return uriForFile;
	}

	@Override
	public void pictureCut(int eventTag, String path) {
		mPictureEvent = eventTag;
		if (StoragePaths.isExternalStorageMounted()) {
			// The cropped image goes to a new file in tempDir; tracking that file makes the later
			// REQUEST_CODE_GALLERY result count as a crop.
			mCameraPicture = new File(StoragePaths.tempDir, System.currentTimeMillis() + ".jpg");
			mCameraPicturePath = mCameraPicture.getPath();
			if (!TextUtils.isEmpty(mCameraPicturePath))
				pictureCut(getUriForFile(new File(path)), mCameraPicture);
			else {
				listener.onFailed(mPictureEvent, "图片裁剪出错");
			}
		} else {
			listener.onFailed(mPictureEvent, "无SD存储卡，无法完成该操作");
		}
	}

	private void pictureCut(Uri uripath, File file) {
		Activity mActivity = (Activity) context;
		// Asks the system crop activity for a square 300 by 300 JPEG written to a file. With
		// return-data false the bitmap is not placed in the result intent. The read grant lets the
		// cropper open a FileProvider source URI.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uripath, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// The output is given as a file URI built directly, not through getUriForFile.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true); // 允许缩放
		intent.putExtra("return-data", false);
		intent.putExtra("scaleUpIfNeeded", true);
		// Reuses the gallery request code; onActivityResult tells the two apart by
		// mCameraPicturePath.
		mActivity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	@Override
	public void multipleImage(int eventTag, int imageCount) {
		mPictureEvent = eventTag;
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);
		// 最大图片选择数量
		intent.putExtra("max_select_count", imageCount);
		// Tag 12 opens the selector in select_count_mode 1 with an empty default_list; every other
		// tag uses mode 0.
		if (eventTag == 12) {
			// 设置选择模式
			intent.putExtra("select_count_mode", 1);
			// 默认选择图片,回填选项(支持String ArrayList)
			ArrayList<String> list = new ArrayList<String>();
			intent.putExtra("default_list", list);
		} else {
			intent.putExtra("select_count_mode", 0);
		}
		Activity mActivity = (Activity) context;
		mActivity.startActivityForResult(intent, REQUEST_CODE_MULTIPLE);
	}

	/**
	 * File URIs give their path directly; other URIs are queried for the MediaStore DATA column of
	 * the first row. A null URI, a null cursor or an empty result gives null, and the cursor is
	 * closed in every case.
	 */
	private String getPickedPath(Uri uri) {
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Request codes other than the three handled here are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				// The file must also exist before the path is reported.
				if (!TextUtils.isEmpty(mCameraPicturePath) && mCameraPicture.exists() && resultCode == Activity.RESULT_OK) {
					listener.onSuccess(mPictureEvent, mCameraPicturePath);
				} else {
					listener.onFailed(mPictureEvent, "拍照失败");
				}
				break;

			case REQUEST_CODE_GALLERY:
				// A gallery pick has no tracked output file and reports the picked image from data;
				// a crop succeeds when the tracked output file exists and reports that file's path.
				if (TextUtils.isEmpty(mCameraPicturePath)) {
					// A cancelled pick or a missing intent leaves picked null, which leads to the
					// failure branch.
					String picked = (resultCode == Activity.RESULT_OK && data != null) ? getPickedPath(data.getData()) : null;
					if (!TextUtils.isEmpty(picked)) {
						listener.onSuccess(mPictureEvent, picked);
					} else {
						listener.onFailed(mPictureEvent, "选择图片失败");
					}
					break;
				}
				// The file exists only if the cropper wrote it, because new File does not create
				// it on disk.
				if (mCameraPicture.exists() && resultCode == Activity.RESULT_OK) {
					listener.onSuccess(mPictureEvent, mCameraPicturePath);
				} else {
					listener.onFailed(mPictureEvent, "裁剪取消");
				}

				break;
			case REQUEST_CODE_MULTIPLE:
				// resultCode is not checked here. A missing intent gives a failure with a null
				// message, and the list read from select_result may itself be null.
				if (data == null) {
					listener.onFailed(mPictureEvent, null);
				} else {
					// 获取选择的图片
					List<String> images = data.getStringArrayListExtra("select_result");
					listener.onSuccess(mPictureEvent, images);
				}
				break;
		}
	}

}
