/*
 * Provides file helpers for caching. It stores gzip-compressed Jackson JSON objects in the app's
 * internal cache directory, copies files into a folder on external storage, empties HTML cache
 * directories, and extracts bundled assets to a files directory. saveObject and loadObject both go
 * through getCacheFile, which creates an empty file when the name is absent, so loading a
 * never-saved name reads an empty file and returns null. Failures are printed and swallowed
 * throughout, so callers get null or an untouched file instead of an exception.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.os.Environment;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.draberen.reader.fragments.ArticleFragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ReaderCache {

    /**
     * After this call the file exists, unless creating the directory or the file failed: missing
     * parent folders are made and an empty file is created.
     */
    private static File getExternalFile(String fileName) {
        String targetPathStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/smartisan/reader/" + fileName;
        File file = new File(targetPathStr);

        if (!file.exists()) {
            File parentFolder = file.getParentFile();
            if (!parentFolder.exists()) {
                parentFolder.mkdirs();
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static File backupToExternal(File originalFile, String backupTargetFileName) {
        // The target file is returned even when the source is absent; it is then the empty file
        // made by getExternalFile, so the result does not show whether a copy happened.
        return copyFileIfPresent(originalFile, getExternalFile(backupTargetFileName));
    }

    private static File copyFileIfPresent(File sourceFile, File targetFile) {
        if (sourceFile != null && sourceFile.exists()) {
            // A target that is a directory is skipped, because opening an output stream on a
            // directory would throw.
            if (targetFile != null && !targetFile.isDirectory()) {
                copyFileContents(sourceFile, targetFile);
            }
        }
        return targetFile;
    }

    private static void copyFileContents(File sourceFile, File targetFile) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(sourceFile));
            // FileOutputStream truncates the target, so each backup replaces the previous one; a
            // read failure midway leaves only the bytes copied so far.
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            byte[] buffer = new byte[2048];
            int readCount;
            while ((readCount = in.read(buffer)) != -1) {
                out.write(buffer, 0, readCount);
            }
            out.flush();
        } catch (Exception e) {
            // a failed copy is silently ignored
        } finally {
            // Each stream is closed in its own try block, so an error closing the input still lets
            // the output be closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void clearExternalHtmlCache() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/smartisan/reader/cacheHTML";
        File file = new File(path);
        // Only the folder's direct children are deleted, and delete fails on a non-empty
        // subdirectory, so such a subdirectory stays.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    public static void clearHtmlCache(Context context) {
        if (context == null) {
            return;
        }
        // This clears the app-specific external cache folder, while clearExternalHtmlCache clears
        // the shared external-storage folder.
        File file = new File(context.getExternalCacheDir(), "cacheHTML");
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * save an object to a file using Jackson, with a gzip compression layer
     */
    public static <T> void saveObject(Context context, String fileName, T obj) {
        // A null object writes nothing and leaves the existing cache file as it was.
        if (obj == null) {
            return;
        }
        File cacheFile = getCacheFile(context, fileName);
        ObjectMapper objectMapper = new ObjectMapper();
        GZIPOutputStream os = null;
        try {
            // The gzip trailer is written only when the stream closes. If writeValue throws, the
            // finally block still closes the stream, and the partial JSON then fails to parse on a
            // later load, which returns null.
            os = new GZIPOutputStream(new FileOutputStream(cacheFile));
            objectMapper.writeValue(os, obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * load an object from a file using Jackson, with a gzip decompression layer
     */
    public static <T> T loadObject(Context context, String fileName, Class<T> clazz) {
        File cacheFile = getCacheFile(context, fileName);
        ObjectMapper objectMapper = new ObjectMapper();
        GZIPInputStream is = null;
        try {
            is = new GZIPInputStream(new FileInputStream(cacheFile));
            // Properties in the file with no matching field in clazz are skipped instead of
            // failing the whole load.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return objectMapper.readValue(is, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static File getCacheFile(Context context, String fileName) {
        // Files go in the internal cache directory, which the system may clear when storage is
        // low, so saved objects can disappear between runs.
        String targetPath = context.getCacheDir().getAbsolutePath();
        File file = new File(targetPath + "/" + fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * First removes the ArticleFragment.SHARE_IMAGES files from the chosen directory. If fileName
     * is not found there, the asset is copied there, so later calls find it.
     */
    public static File getAssetFile(Context context, String fileName) {
        File targetFile;

        // The external Pictures directory is used only when external storage is mounted
        // read-write; otherwise the internal files directory is used.
        if (isExternalStorageMounted()) {
            // Deleting the share images first means that when fileName is one of them, the
            // existing file is always gone and the asset is copied fresh.
            deleteFiles(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ArticleFragment.SHARE_IMAGES);
            targetFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        } else {
            deleteFiles(context.getFilesDir(), ArticleFragment.SHARE_IMAGES);
            targetFile = new File(context.getFilesDir(), fileName);
        }

        // An existing target is returned as it is, so a changed asset is picked up only after the
        // old file has been deleted.
        if (!targetFile.exists()) {
            InputStream in = null;
            BufferedOutputStream out = null;
            try {
                targetFile.getParentFile().mkdirs();
                // The output file is opened before the asset. If the asset cannot be opened, an
                // empty target file is left behind, and later calls see it exists and skip the
                // copy.
                out = new BufferedOutputStream(new FileOutputStream(targetFile));
                in = context.getAssets().open(fileName);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return targetFile;
    }

    private static boolean isExternalStorageMounted() {
        // MEDIA_MOUNTED means mounted with read and write access; a read-only mount counts as not
        // mounted here.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Each name in til is resolved against the directory; names with no file are skipped, and the
     * result of delete is not checked.
     */
    public static void deleteFiles(File directory, String... til) {
        try {
            for (String subFileName : til) {
                File subFile = new File(directory, subFileName);
                if (subFile.exists()) {
                    subFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
