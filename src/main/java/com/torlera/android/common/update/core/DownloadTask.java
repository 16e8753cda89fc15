/*
 * Background thread that places an update APK in a save directory and reports progress, failure or
 * success. run first reuses a file already there when it parses with the expected version code,
 * matches the expected MD5, or passes a size test, and every reuse also requires this app's
 * package name and signatures. Otherwise it checks free space, downloads over HTTP and verifies
 * the new file the same way. Reports travel as numbered messages through a Handler created in the
 * constructor, so callbacks run on the constructing thread's looper, not on this thread. Error
 * text travels in a shared field that is set before each error message.
 */
package com.torlera.android.common.update.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.torlera.android.BaseApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadTask extends Thread {

	/**
	 * Bound to the looper of the thread that constructs this task, so the constructor must run on
	 * a thread that has a looper.
	 */
	private DownloadHandler handler;
	private String savePath;
	private String fileName;
	private DownloadCallback callback;
	private UpdateInfo updateInfo;
	private boolean resumable;
	/**
	 * Written on the worker thread just before message 2 is sent, and read by the handler when
	 * that message arrives.
	 */
	private String errorMessage;

	class DownloadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 is progress with the percent in arg1, code 2 is failure with text from
			// errorMessage, and code 3 is success.
			switch (msg.what) {
			case 1:
				callback.onProgress(msg.arg1);
				break;
			case 2:
				callback.onError(errorMessage);
				break;
			case 3:
				callback.onSuccess();
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * home must end with a separator because paths are built as home plus file with nothing added
	 * between; the directory is created if absent.
	 */
	public DownloadTask(UpdateInfo info, String home, String file,
			DownloadCallback callback) {

		updateInfo = info;
		resumable = true;
		savePath = home;
		handler = new DownloadHandler();
		this.callback = callback;
		fileName = file;

		File savePathFile = new File(savePath);
		if (!savePathFile.exists()) {
			savePathFile.mkdirs();
		}
	}



	/**
	 * 获取md5
	 */
	public static String computeMd5(File file) throws IOException ,
			NoSuchAlgorithmException {
		// Returns null for a missing path or a directory instead of hashing it.
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		digest = MessageDigest.getInstance("MD5");
		in = new FileInputStream(file);
		try {
			// Reads in 1024-byte chunks, so a file of any size hashes in constant memory.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			if (null != in) {
				in.close();
			}
		}
		// Signum 1 keeps the value non-negative, and %032x pads to 32 hex digits, so a digest
		// whose first byte is 0x00 still yields 32 characters beginning with 00.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return String.format("%032x", bigInt).toLowerCase();
	}

	/**
	 * True only when the archive parses with signatures, declares this app's package name, and has
	 * a signature set equal to the installed app's, compared as sets so order does not matter; any
	 * exception counts as false.
	 */
	private static boolean hasAppSignature(Context context, File file) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& new HashSet<>(Arrays.asList(installed.signatures))
							.equals(new HashSet<>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Free external storage in whole MB, computed in long so the product cannot overflow int; for
	 * example, 1,000,000 free blocks of 4096 bytes give 4,096,000,000 / 1,048,576 = 3906.
	 */
	public long getAvailableMb() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize / 1024 / 1024;
	}

	public void run() {
		try {
			Context context = BaseApplication.getAppContext();
			PackageInfo apkInfo = PackageUtils.getArchivePackageInfo(context,savePath + fileName);
			// Reuses an earlier download when it parses as an APK with the expected version code
			// and this app's signatures.
			if (apkInfo != null && apkInfo.versionCode == updateInfo.getVersionCode()
					&& hasAppSignature(context, new File(savePath + fileName))) {
				// 已经下载过该版本
				handler.sendEmptyMessage(3);
			} else {
				Log.d("DownloadTask", "begin to download");
				// Requires at least 60 MB free before touching the file or the network.
				if (getAvailableMb() < 60) {
					// 内存不足
					errorMessage = "内存空间不足";
					handler.sendEmptyMessage(2);
				} else {
					File file = new File(savePath + fileName);
					if (file.exists()) {
						// With an expected MD5, the file is kept only if both hash and signature
						// match; otherwise it is deleted and downloaded again.
						if (!TextUtils.isEmpty(updateInfo.getMd5())) {
							String md5Str = computeMd5(file);
							if (TextUtils.equals(updateInfo.getMd5(), md5Str)
									&& hasAppSignature(context, file)) {
								handler.sendEmptyMessage(3);
								return;
							} else {
								Log.d("DownloadTask", "md5 check failed");
								file.delete();
							}
						} else {
							// Without an MD5, a file under 20000 bytes or without this app's
							// signature is deleted; resumable is always true here, so the size
							// test always applies.
							if ((file.length() < 20000 && resumable)
									|| !hasAppSignature(context, file)) {
								file.delete();
							} else {
								Log.d("DownloadTask", "文件已经存在，下载成功");
								handler.sendEmptyMessage(3);
								return;
							}
						}
					}

					URL url = new URL(updateInfo.getDownloadUrl());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();

					byte[] buffer = new byte[4096];
					int readed;
					long totalSize = 0;
					int progress = 0;
					BufferedInputStream bis = null;
					FileOutputStream fos = null;
					try {
						// 30-second connect and read timeouts; a stall ends in an IOException and
						// is reported as a failure.
						conn.setConnectTimeout(30000);
						conn.setReadTimeout(30000);
						conn.connect();
						Log.d("DownloadTask",
								"responese code = "
										+ conn.getResponseCode());
						// Any status other than 200 throws a plain Exception that reaches the
						// outer catch as a failure.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							long fullSize = conn.getContentLength();
							bis = new BufferedInputStream(
									conn.getInputStream());
							fos = new FileOutputStream(file);
							// readed starts at 0, so the first pass sends progress 0 and writes
							// nothing; each later pass adds the bytes just read and sends one
							// progress message per read.
							for (readed = 0; readed != -1; readed = bis.read(buffer, 0, 4096)) {
								totalSize += readed;
								// 长度未知时不计算进度
								if (fullSize > 0) {
									// Percent of the Content-Length received, for example
									// 2,000,000 of 8,000,000 bytes gives 25; with no length (-1)
									// progress stays 0.
									progress = (int) (totalSize * 100 / fullSize);
								}
								Message msg = Message.obtain();
								msg.what = 1;
								msg.arg1 = progress;
								handler.sendMessage(msg);
								fos.write(buffer, 0, readed);
							}
							bis.close();
							fos.close();

							// Verifies after the streams are closed, so the whole file is on disk;
							// the expected hash is lower-cased to match computeMd5's output.
							if (!TextUtils.isEmpty(updateInfo.getMd5())) {
								String md5Str = computeMd5(file);
								if (!updateInfo.getMd5().toLowerCase()
										.equals(md5Str)) {
									Log.d("DownloadTask", "md5 check failed");
									throw new Exception();
								}
							}
							// A file without this app's signature is removed before failing.
							if (!hasAppSignature(context, file)) {
								Log.d("DownloadTask", "signature check failed");
								file.delete();
								throw new Exception();
							}
						} else {
							throw new Exception();
						}
						// Reached only after status 200 and every check has passed.
						handler.sendEmptyMessage(3);
						return;
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Closes the streams again in case an exception skipped the explicit
						// closes above, then always disconnects.
						try {
							if (bis != null) {
								bis.close();
							}
						} catch (IOException ignored) {
						}
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (IOException ignored) {
						}
						conn.disconnect();
					}

					// Reached after an IOException inside the download; other exceptions thrown
					// above pass through the finally to the outer catch instead.
					errorMessage = "下载失败";
					handler.sendEmptyMessage(2);

				}

			}
		} catch (Exception e) {
			// Catches everything else, including the plain Exceptions thrown for bad status, MD5
			// or signature, and reports a generic failure.
			e.printStackTrace();
			errorMessage = "下载失败";
			handler.sendEmptyMessage(2);
		}

	}

	/**
	 * Implemented by callers; its methods run on the handler's thread, never on the download
	 * thread.
	 */
	public interface DownloadCallback {
		void onSuccess();
		void onProgress(int progress);
		void onError(String msg);
	}

}
