/*
 * Downloads a file on a background thread into a given directory, optionally verifying its MD5,
 * and reports progress, failure or success through a CallBack. run reuses an existing file when
 * its MD5 matches, or, without an MD5, when it is large enough. Otherwise it fetches the URL over
 * HttpURLConnection in 4096-byte chunks. Results travel from the worker thread to MyHandler as
 * messages with the codes below. The error text travels through the shared error field, so it is
 * set before each DOWNLOAD_ERROR is sent.
 */
package com.torlera.android.common.updateapp.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadTask extends Thread {

    private String urlStr;

    private String dowloadDir;

    private String fileName;

    private CallBack call;

    public final static int DOWNLOAD_PROGREE = 1;//  下载进度提示

    public final static int DOWNLOAD_ERROR = 2;//下载异常

    public final static int DOWNLOAD_SUCCESS = 3;//下载成功

    /**
     * True only with the MD5 constructor; it enables the small-file purge in run.
     */
    private boolean isAppUp;//是否是下载App

    private String error;

    private String md5;

    /**
     * Created in the constructor, so callbacks run on the looper of the thread that built the
     * task, not on this worker thread; that thread must therefore have a Looper.
     */
    private MyHandler handler;

    public DownloadTask(Context fromContext, String aUrlStr, String aDowloadDir, String aFilename, CallBack aCall) {
        urlStr = aUrlStr;
        isAppUp = false;
        dowloadDir = aDowloadDir;
        handler = new MyHandler();
        call = aCall;
        fileName = aFilename;
        // Creates the target directory tree up front so FileOutputStream can open the file later.
        File fl = new File(dowloadDir);
        if (!fl.exists()) {
            fl.mkdirs();
        }
        try {
            MediaStore.Images.Media.insertImage(fromContext.getContentResolver(), fileName, "title", "description");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("devlog", "dUrl = " + urlStr);

    }

    public DownloadTask(Context fromContext, String aUrlStr, String aDowloadDir, String aFilename, CallBack aCall, String md5) {
        urlStr = aUrlStr;
        isAppUp = true;//是否是下载App
        this.md5 = md5;
        dowloadDir = aDowloadDir;
        handler = new MyHandler();
        call = aCall;
        fileName = aFilename;
        // Same directory setup as the other constructor; this one also stores the MD5 and marks
        // the task as an app download.
        File fl = new File(dowloadDir);
        if (!fl.exists()) {
            fl.mkdirs();
        }

    }

    @Override
    public void run() {
        try {
            Log.d(DownloadTask.class.getSimpleName(), "begin to download");
            // Requires at least 20 MB free on external storage, as measured by getSDFreeSize.
            if (this.getSDFreeSize() < 20) {
                error = "内存空间不足";
                handler.sendEmptyMessage(DOWNLOAD_ERROR);
            } else {
                File desFile = new File(dowloadDir + fileName);
                if (desFile.exists()) {
                    // With an MD5, an existing file counts as finished only on an exact match;
                    // otherwise it is deleted and downloaded again.
                    if (!TextUtils.isEmpty(md5)) {
                        String localMd5 = DownloadTask.getFileMD5(desFile);
                        if (TextUtils.equals(md5, localMd5)) {
                            handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                            return;
                        } else {
                            Log.d(DownloadTask.class.getSimpleName(), "md5 check failed");
                            desFile.delete();
                        }
                    } else {
                        // Without an MD5, an app download under 20000 bytes is treated as
                        // incomplete and fetched again; any other existing file is reported as
                        // success with no network access.
                        if (desFile.length() < 20000 && isAppUp) {//APP更新功能删除
                            desFile.delete();
                        } else {
                            Log.d(DownloadTask.class.getSimpleName(), "文件已经存在，下载成功");
                            handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                            return;
                        }
                    }
                }

                URL url = new URL(urlStr);
                HttpURLConnection uc = (HttpURLConnection) url.openConnection();
                int lBuf = 4096;
                byte[] buf = new byte[lBuf];
                BufferedInputStream bis = null;
                FileOutputStream fo = null;
                try {
                    // Applies 30-second limits to the connect and to each read.
                    uc.setConnectTimeout(30000);
                    uc.setReadTimeout(30000);
                    uc.connect();
                    Log.d(DownloadTask.class.getSimpleName(), "responese code = " + uc.getResponseCode());
                    // Any status other than 200 throws a plain Exception, which bypasses the inner
                    // IOException handler and reaches the outer catch.
                    if (uc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // This is -1 when the server sends no length, and then progress stays at
                        // 0.
                        long size = uc.getContentLength();
                        bis = new BufferedInputStream(uc.getInputStream());

                        fo = new FileOutputStream(desFile);
                        int is = 0;
                        long hasRead = 0;
                        int progree = 0;
                        Message m;
                        // The first pass writes zero bytes and posts 0% before any read; each
                        // later pass writes the chunk just read, so the final chunk is written
                        // before read returns -1.
                        while (is != -1) {
                            hasRead += is;
                            if (size > 0) {
                                // For example, 1,250,000 of 5,000,000 bytes gives 25; one progress
                                // message is posted per chunk.
                                progree = (int) (hasRead * 100 / size);
                            }
                            m = Message.obtain();
                            m.what = DOWNLOAD_PROGREE;
                            m.arg1 = progree;
                            handler.sendMessage(m);
                            fo.write(buf, 0, is);
                            is = bis.read(buf, 0, lBuf);

                        }
                        bis.close();
                        fo.close();
                        if (!TextUtils.isEmpty(md5)) {
                            String localMd5 = DownloadTask.getFileMD5(desFile);
                            // The expected value is lowercased to compare with the lowercase hex
                            // that getFileMD5 produces.
                            if (!md5.toLowerCase().equals(localMd5)) {
                                Log.d(DownloadTask.class.getSimpleName(), "md5 check failed");
                                throw new Exception();
                            }
                        }
                        handler.sendEmptyMessage(DOWNLOAD_SUCCESS); //下载成功
                    } else {
                        throw new Exception();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Network and file errors remove the partial file before reporting failure.
                    desFile.delete();
                    error = "下载失败";
                    handler.sendEmptyMessage(DOWNLOAD_ERROR);//下载异常
                } finally {
                    closeQuietly(bis);
                    closeQuietly(fo);
                    uc.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = "下载失败";
            handler.sendEmptyMessage(DOWNLOAD_ERROR);
        }// end try

    }// end run()

    /**
     * 获取sd卡空闲大小
     * @return
     */
    public long getSDFreeSize() {
        //取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        // For example, 10,000 free blocks of 4096 bytes give 40,960,000 bytes, which divides down
        // to 39 MB.
        StatFs sf = new StatFs(path.getPath());
        //获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        //获取空闲数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        //返回SD卡空闲大小
        return (freeBlocks * blockSize) / 1024 / 1024; //单位MB
    }

    /**
     * 返回文件的md5值
     */
    public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        // Returns null for a directory or a missing path, so it never equals a non-empty expected
        // MD5.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        digest = MessageDigest.getInstance("MD5");
        in = new FileInputStream(file);
        while ((len = in.read(buffer, 0, 1024)) != -1) {
            digest.update(buffer, 0, len);
        }
        in.close();
        // Signum 1 keeps the digest positive, and %032x pads leading zeros, so the result is
        // always 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Runs on the handler's thread; for errors it reads the error text written by run just
            // before the message was sent.
            switch (msg.what) {
                case DOWNLOAD_PROGREE:
                    call.onProgreeChanage(msg.arg1);
                    break;
                case DOWNLOAD_ERROR:
                    call.onError(error);
                    break;
                case DOWNLOAD_SUCCESS:
                    call.onSuccess();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * AppUpdateDialog.download implements this to forward each event to the dialog's download
     * listener.
     */
    public interface CallBack {

        void onSuccess();

        void onProgreeChanage(int progree);

        void onError(String msg);

    }
}
