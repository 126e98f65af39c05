/*
 * Measures and deletes cache files. getTotalCacheSize adds the recursive sizes of the internal and
 * external cache directories and formats the byte count as KB, MB or GB; deleteDir removes a
 * directory tree depth first.
 */
package com.lorlenia.mb.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/** 缓存大小与清除 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        // A null external cache directory counts as 0 through getFolderSize.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * Children are deleted before their directory, because delete() fails on a non-empty one; the
     * first failure stops the walk, returns false and leaves the rest in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                if (!deleteDir(new File(dir, child))) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File f : file.listFiles()) {
            size += getFolderSize(f);
        }
        return size;
    }

    /** e.g. 0 -> "0KB", 1536 -> "1.5KB", 3 MB -> "3MB" */
    private static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024;
        int unit = 0;
        // Units stop at GB: 2048 GB worth of bytes gives "2048GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
