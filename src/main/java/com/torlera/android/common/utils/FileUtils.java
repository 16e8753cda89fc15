/*
 * Computes recursive folder sizes, formats byte counts into B/KB/MB/GB/TB strings, and deletes
 * files or whole directory trees depth-first.
 */
package com.torlera.android.common.utils;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils {

	public static long getFolderSize(File file) {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			// listFiles returns null when the path is not a readable directory, and the resulting
			// exception is caught. Such a path therefore counts as 0, and a failure mid-loop keeps
			// the size summed so far.
			for (int i = 0; i < fileList.length; i++) {
				// 如果下面还有文件
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static String formatFileSize(double size) {
		String fileSizeString = "";
		// Each unit step divides by 1024 and stops at the first quotient below 1. For example,
		// 1536 gives kb = 1.5 and "1.50KB", while 500 stays in bytes as "500.0B" because the
		// double is concatenated without formatting.
		double kb = size / 1024;
		if (kb < 1) {
			fileSizeString = size + "B";
		} else {
			double m = kb / 1024;
			if (m < 1) {
				// Going through Double.toString keeps the decimal text the double prints, so the
				// half-up rounding to two places works on that text rather than on the binary
				// value.
				BigDecimal bigDecimal = new BigDecimal(Double.toString(kb));
				fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
			} else {
				double g = m / 1024;
				if (g < 1) {
					BigDecimal bigDecimal = new BigDecimal(Double.toString(m));
					fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
				} else {
					double t = g / 1024;
					if (t < 1) {
						BigDecimal bigDecimal = new BigDecimal(Double.toString(g));
						fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
								+ "GB";
					} else {
						BigDecimal bigDecimal = new BigDecimal(t);
						fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
								+ "TB";
					}
				}

			}

		}
		return fileSizeString;
	}

	/**
	 * 删除文件,文件夹，文件夹内的文件
	 */
	public static void deletePath(String filePath) {
		File file = new File(filePath);
		deleteRecursive(file);
		return;
	}

	private static boolean deleteRecursive(File file) {
		// Children are deleted first, and the walk stops at the first failure and returns false.
		// The remaining siblings and the directory itself are left in place, and deletePath
		// ignores this result.
		boolean result = false;
		if (file != null && file.isDirectory()) {
			String[] files = file.list();
			int len = files.length;
			for (int i = 0; i < len; i++) {
				File fm = new File(file, files[i]);
				result = deleteRecursive(fm);
				if (!result) {
					return result;
				}
			}
		}

		result = file.delete();
		return result;
	}
}
