package com.selrelor.lib.util2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.selrelor.lib.android.FilePathKtKt;
import com.selrelor.lib.application.JmApplication;
import com.selrelor.lib.tools.file.SdCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The app's storage folders (under its external files folder) and file helpers.
 */
public class FileUtil {

    /**
     * Makes the directory with its parents; true when it exists afterwards.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    private static Context context() {
        return JmApplication.Companion.getContext();
    }

    /** The app's external files folder ending in "/", or "" when no storage is mounted. */
    public static String getStoragePath() {
        if (!SdCardUtil.INSTANCE.isSdcardMounted()) {
            return "";
        }
        File dir = context().getExternalFilesDir(null);
        return dir == null ? "" : dir.getAbsolutePath() + File.separator;
    }

    private static String subDir(String name) {
        String path = getStoragePath() + name + File.separator;
        createDirectory(path);
        return path;
    }

    public static String getImageDir() {
        return subDir("image");
    }

    public static String getDownloadDir() {
        return subDir("download");
    }

    public static String getCacheDirPath() {
        return context().getCacheDir().getAbsolutePath();
    }

    public static String getOtherCacheDirPath() {
        File dir = context().getExternalCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /** Bytes of a file, or of everything under a folder. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** e.g. 0B, 512B, 1.50KB, 2.25MB, 1.00GB */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.CHINA, "%.2fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.CHINA, "%.2fMB", size / 1024.0 / 1024);
        return String.format(Locale.CHINA, "%.2fGB", size / 1024.0 / 1024 / 1024);
    }

    /** Deletes the folder's content, then the folder; true when it is gone. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) return true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /** Saves the bitmap as getImageDir() + fileName; suffix (".png", ".jpg") picks the format. */
    public static boolean saveBitmap(String fileName, String suffix, Bitmap bitmap) {
        return saveBitmap(fileName, getImageDir(), suffix, bitmap);
    }

    /** Saves the bitmap as dirPath/fileName, as PNG when format names png, else as JPEG. */
    public static boolean saveBitmap(String fileName, String dirPath, String format, Bitmap bitmap) {
        createDirectory(dirPath);
        Bitmap.CompressFormat compress = format != null && format.toLowerCase(Locale.US).contains("png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
            return bitmap.compress(compress, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Uri getUri(Context context, File file) {
        return FilePathKtKt.getUri(context, file);
    }

    public static Uri getUriForFile(Context context, File file) {
        return getUri(context, file);
    }

    /** Opens the file in an app that views its type. */
    public static void openFile(Context context, File file) {
        if (context == null || file == null) return;
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
