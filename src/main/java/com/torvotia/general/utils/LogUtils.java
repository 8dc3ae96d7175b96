/*
 * Writes debug lines to Logcat under the fixed tag TorvotiaAd.
 */
package com.torvotia.general.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "TorvotiaAd";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
