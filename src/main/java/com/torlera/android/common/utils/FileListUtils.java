/*
 * Deletes each non-null file of a list, does nothing for a null list, and ignores whether each
 * delete succeeds.
 */
package com.torlera.android.common.utils;

import java.io.File;
import java.util.List;

public class FileListUtils {
	public static void deleteFiles(List<File> files) {
        if (files != null) {
            for (File photo : files) {
                if (photo != null) {
                	photo.delete();
                }
            }
        }		
	}
}
