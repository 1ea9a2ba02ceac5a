/*
 * Helpers that build the app's external storage folder path and clear files tagged _robust from a
 * directory.
 */
package com.ss.android.saveu.storage;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "essay_dir" + File.separator;
    }

    /**
     * 删除目录下路径中包含 "_robust" 的所有文件.
     */
    public static void deleteRobustFiles(String dir) {
        // Null, blank, missing or non-directory paths return silently.
        if (dir == null) {
            return;
        }

        if (dir.trim().length() == 0) {
            return;
        }

        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            return;
        }

        if (!fileDir.isDirectory()) {
            return;
        }

        File[] files = fileDir.listFiles();
        if (files == null) {
            return;
        }
        // Only direct children are checked, without recursion; because the whole absolute path is
        // tested, a directory whose own path contains _robust loses every file in it.
        for (File file : files) {
            if (file.isFile() && file.getAbsolutePath().contains("_robust")) {
                file.delete();
            }
        }
    }
}
