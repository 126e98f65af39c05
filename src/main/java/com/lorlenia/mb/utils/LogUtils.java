/*
 * Writes info-level messages under the tag "mb" only in debug builds; a null message is printed as
 * "null".
 */
package com.lorlenia.mb.utils;

import android.util.Log;

import com.lorlenia.mb.BuildConfig;

public class LogUtils {
    private static final String TAG = "mb";

    public static void log(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
