/*
 * Sizes come from summing file lengths over the whole tree; clearing empties the internal cache
 * and, if external storage is mounted, the external one, keeping the cache folders themselves.
 */
package cn.obvalio.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Measures and clears the app's cache directories. Sizes read like "0.0Byte", "12.5KB", "3.2MB".
 */
public class DataCleanManager {

    //清除内部缓存 /data/data/包名/cache
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    //清除外部缓存 /mnt/sdcard/Android/data/包名/cache
    public static void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    //目录大小，已格式化
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    private static long getFolderSize(File file) {
        if (!file.isDirectory()) {
            // A plain file counts its own length, which ends the recursion.
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static String getFormatSize(double size) {
        if (size < 1024) {
            // Under 1024 the raw double is printed, e.g. 512 gives "512.0Byte".
            return size + "Byte";
        }
        String[] units = {"KB", "MB", "GB"};
        int unit = -1;
        // Stops at GB: 12800 gives 12.5, so "12.5KB", while 2 TB stays "2048.0GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(1, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }

    private static void deleteContents(File dir) {
        // A null folder or a failed listing means there is nothing to delete.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subfolder is emptied first, since delete() removes only empty folders.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
