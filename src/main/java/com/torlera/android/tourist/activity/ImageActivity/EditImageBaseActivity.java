/*
 * Base class for screens that pick, compress and hand over images. A bottom popup offers three
 * buttons: one calls presenter.load(11), another calls presenter.loadPage(12, compressSize), and
 * the third cancels. The presenter reports back through the DataCallback methods, where onSuccess
 * turns each result into a list of paths for the subclass's onImagesPicked. The subclass then
 * calls compressImages, which compresses on an AsyncTask into a cache directory and passes the
 * files to onFilesReady, keeping them so onDestroy can delete them.
 */
package com.torlera.android.tourist.activity.ImageActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.dialog.AnimatedPopupWindow;
import com.torlera.android.common.network.DataCallback;
import com.torlera.android.common.presenter.impl.ActivityPresenter;
import com.torlera.android.common.utils.FileListUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.PermissionHelper;
import com.torlera.android.common.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class EditImageBaseActivity extends BaseActivity implements DataCallback {
    private ResultHandler messageHandler;
    private PermissionHelper permissionHelper;
    private ImagePickerDialog photoDialog;
    private ActivityPresenter presenter;
    /**
     * Limit passed to loadPage(12); it starts at 30 and keeps whatever value the last
     * showPhotoDialogWithSize call set.
     */
    private List<File> selectedFiles;    private int compressSize=30;

    /**
     * Subclasses receive picked paths here and are expected to call compressImages with them.
     */
    protected abstract void onImagesPicked(int requestCode, List<String> selectedFile);

    /**
     * Called on the main thread with a non-empty list of compressed files.
     */
    protected abstract void onFilesReady(List<File> files);

    /**
     * The activity is held through a WeakReference so the task does not keep it strongly. The
     * cache directory is resolved in the constructor, preferring external cache and falling back
     * to internal cache when external is null.
     */
    private static class CompressTask extends AsyncTask<List<String>, Void, List<File>> {
        private WeakReference<EditImageBaseActivity> activityRef;
        private String cacheDir;

        public CompressTask(EditImageBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            if (activityRef.get().getExternalCacheDir() == null) {
                this.cacheDir = activityRef.get().getCacheDir().getAbsolutePath();
            } else {
                this.cacheDir = activityRef.get().getExternalCacheDir().getAbsolutePath();
            }
        }

        @Override
        protected List<File> doInBackground(List<String>... objects) {
            return compressFiles(objects);
        }

        @Override
        protected void onPostExecute(List<File> files) {
            onCompressed(files);
        }

        protected List<File> compressFiles(List<String>... lists) {
            List<String> selectedFile = null;
            List<File> files = null;
            // A null input list yields null, which onCompressed reports as a selection failure
            // rather than a compression failure.
            if (lists[0] == null) {
                return null;
            } else {
                selectedFile = lists[0];
                files = new ArrayList<File>();
                for (String path : selectedFile) {
                    File origFile = new File(path);
                    File tmp = ImageLoader.compressImageToDir(cacheDir, origFile);

                    // Files whose compression returns null are skipped, e.g. 3 paths with one
                    // failure pass 2 files on; if all fail the empty list triggers the
                    // compression-failure toast.
                    if (tmp != null) {
                        files.add(tmp);
                    }
                }
                return files;
            }
        }

        /**
         * Both failure paths hide the loading view that the subclass showed; only a non-empty list
         * is stored for cleanup and forwarded.
         */
        protected void onCompressed(List<File> files) {
            EditImageBaseActivity activity = activityRef.get();
            // presenter is cleared in onDestroy, so a null presenter means the screen is gone.
            if (activity == null || activity.presenter == null) {
                FileListUtils.deleteFiles(files);
                return;
            }
            if (files == null) {
                ToastUtil.show(activityRef.get().getString(R.string.image_select_fail));
                activityRef.get().getLoadingView().hide();
            } else if (files.size() == 0) {
                ToastUtil.show(activityRef.get().getString(R.string.image_comp_fail));
                activityRef.get().getLoadingView().hide();
            } else {
                if (activity.selectedFiles == null) {
                    activity.selectedFiles = new ArrayList<File>();
                }
                activity.selectedFiles.addAll(files);
                activityRef.get().onFilesReady(files);
            }
        }
    }

    public final void compressImages(List<String> selectedFile) {
        new CompressTask(this).execute(selectedFile);
    }

    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message _msg) {
            // Passes the message text to the presenter as request code 15.
            presenter.showError(UserConstant.EVENT_PHOTO_CUT, (String) _msg.obj);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The presenter sees the result before the superclass handler runs.
        presenter.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // Codes 11 and 15 deliver a single path, code 12 a list of paths
    @Override
    public final void onSuccess(int requestCode, Object requestResult) {
        // Codes 11 and 15 wrap their single path in a one-item list, so subclasses always get a
        // list.
        switch (requestCode) {
            case UserConstant.EVENT_PHOTOGRAPH: {
                List<String> selectedFile = new ArrayList<>();
                selectedFile.add((String) requestResult);
                onImagesPicked(requestCode, selectedFile);
                break;
            }
            case UserConstant.EVENT_MULTIPLE: {
                List<String> selectedFile = (List<String>) requestResult;
                onImagesPicked(requestCode, selectedFile);
                break;
            }
            case UserConstant.EVENT_PHOTO_CUT:
                List<String> selectedFile = new ArrayList<>();
                selectedFile.add((String) requestResult);
                onImagesPicked(requestCode, selectedFile);
                break;
        }
    }

    /**
     * Shows the error message, if there is one.
     */
    @Override
    public void onError(int requestCode, String error) {
        if (error != null) {
            ToastUtil.show(error);
        }
    }

    /**
     * Full-screen popup whose root view and three buttons share one listener; a tap on the
     * background reaches the default case and dismisses it.
     */
    private static class ImagePickerDialog extends AnimatedPopupWindow {
        private TextView yesButton;
        private TextView cancelButton;
        private TextView noButton;

        public ImagePickerDialog(Context context, View.OnClickListener onClickListener) {

            super(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.activity_ispic, null);
            View bgView = view.findViewById(R.id.bg_view);
            View contentView = view.findViewById(R.id.layout_dialog_content);
            this.yesButton = (TextView) view.findViewById(R.id.yes);
            this.noButton = (TextView) view.findViewById(R.id.no);
            this.cancelButton = (TextView) view.findViewById(R.id.cancle);

            this.setContentView(view);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setFocusable(true);
            ColorDrawable dw = new ColorDrawable();
            this.setBackgroundDrawable(dw);
            view.setOnClickListener(onClickListener);
            yesButton.setOnClickListener(onClickListener);
            noButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);
            setupAnimations(bgView, contentView);
        }

        public void showAtBottom(Context context) {
            View parent = View.inflate(context, R.layout.popwindowbase, null);
            // The popup is shown at the bottom, and the show animation plays only after it is on
            // screen.
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            playShowAnimation();
        }
    }

    public final void showPhotoDialog() {
        // The storage permission is requested and the dialog is shown at once without waiting for
        // the grant; a denial dismisses it in onRequestPermissionsResult.
        if (permissionHelper.isRuntimePermissionSupported()) {
            permissionHelper.requestPermissionIfNeeded(this, 10101, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        photoDialog.showAtBottom(EditImageBaseActivity.this);
    }

    public final void showPhotoDialogWithSize(int size){
        // The size is stored for later and is used only when the multi-pick button calls loadPage.
        compressSize=size;
        if (permissionHelper.isRuntimePermissionSupported()) {
            permissionHelper.requestPermissionIfNeeded(this, 10101, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        photoDialog.showAtBottom(EditImageBaseActivity.this);
    }
    public final void submitImagePath(String imagePath) {
        presenter.showError(UserConstant.EVENT_PHOTO_CUT, imagePath);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the dialog, whose click handler calls it.
        presenter = new ActivityPresenter(this, EditImageBaseActivity.this, this);
        permissionHelper = new PermissionHelper();
        messageHandler = new ResultHandler();
        photoDialog = new ImagePickerDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.yes:
                        presenter.load(UserConstant.EVENT_PHOTOGRAPH);
                        photoDialog.dismiss();
                        break;
                    case R.id.no:
                        presenter.loadPage(UserConstant.EVENT_MULTIPLE,compressSize);
                        photoDialog.dismiss();
                        break;
                    case R.id.cancle:
                        photoDialog.dismiss();
                        break;
                    default:
                        photoDialog.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Deletes the compressed temp files of every successful batch before the references are
        // cleared.
        FileListUtils.deleteFiles(selectedFiles);
        presenter = null;
        photoDialog = null;
        permissionHelper = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // When the helper returns false for this result, the popup opened alongside the request is
        // dismissed.
        if (!permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            photoDialog.dismiss();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
