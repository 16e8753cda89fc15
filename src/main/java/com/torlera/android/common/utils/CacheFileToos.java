/*
 * Measures the combined size of the temp, camera and browsed-image folders on a background thread,
 * and for the delete type first deletes those caches. The formatted size string is delivered to a
 * DataCallbackListener on the main thread. Each execut call cancels any running task before
 * starting a new one. For the delete type it also clears a SharedPreferences file on the calling
 * thread right away, without waiting for the task.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.torlera.android.common.interactor.DataCallbackListener;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 清理缓存文件
 */
public class CacheFileToos {
    private DataCallbackListener<String> mDataCallbackListener;
    private TAsync async;
    private Context context;

    public CacheFileToos(Context context, DataCallbackListener<String> dataCallbackListener) {
        mDataCallbackListener = dataCallbackListener;
        // Stores the application context, so this helper holds no reference to the caller's
        // Context.
        this.context = context.getApplicationContext();
    }

    public void cancel() {
        if (async != null) {
            // false lets a running doInBackground finish; once cancelled, AsyncTask skips
            // onPostExecute, so the listener is not called for that task.
            async.cancel(false);
            async = null;
        }
    }

    public void execut(int type) {
        cancel();
        async = new TAsync(mDataCallbackListener);
        async.execute(type);
        if (type == async.TYPE_DEL) {
            clearSharedPre("travel_history_list_data");
        }
    }

    private void clearSharedPre(String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    private static class TAsync extends AsyncTask<Integer, Void, String> {
        private final int TYPE_SHOW = 0;

        final int TYPE_DEL = 1;
        /**
         * Held weakly; if the listener has been garbage collected, onPostExecute simply does
         * nothing.
         */
        private WeakReference<DataCallbackListener<String>> async;

        public TAsync(DataCallbackListener<String> dataCallbackListener) {
            async = new WeakReference<>(dataCallbackListener);
        }

        @Override
        protected String doInBackground(Integer... params) {
            boolean ischeck = false;
            String size = null;
            // A null type yields a null result.
            if (params[0] == null) {
                return size;
            } else {
                // Any value other than TYPE_DEL (1), including TYPE_SHOW (0), only measures.
                ischeck = (params[0] == TYPE_DEL);
            }
            if (ischeck) {
                // 删除原有的图片缓存
                FileUtils.deletePath(StoragePaths.tempDir);
                FileUtils.deletePath(StoragePaths.cameraDir);
                PicassoConfig.deleteImageFile();
            }
            // Sizes are measured after any deletion, so the delete type reports what remains; if
            // measuring throws, the callback receives null.
            try {
                long filesize0 = FileUtils.getFolderSize(new File(StoragePaths.tempDir));
                long filesize1 = FileUtils.getFolderSize(PicassoConfig.getAppBrowseImageFile());
                long filesize2 = FileUtils.getFolderSize(new File(StoragePaths.cameraDir));


                size = FileUtils.formatFileSize(filesize0 + filesize1 + filesize2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return size;
        }

        @Override
        protected void onPostExecute(String info) {
            DataCallbackListener<String> listener = async.get();
            if (listener != null) {
                listener.callback(info);
            }
        }
    }

}
