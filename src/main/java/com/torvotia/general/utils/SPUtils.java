/*
 * Each call fetches the preferences file anew through the Application, so no init step is needed.
 * Writes use apply, which updates memory at once and saves to disk later.
 */
package com.torvotia.general.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lambda.common.utils.utilcode.util.Utils;

/**
 * Reads and writes the library's values in one SharedPreferences file of the application.
 */
public class SPUtils {
    private static final String SP_NAME = "torvotia_general";

    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * Gives the default when the key is absent. A key saved as another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    /**
     * Gives null when the key was never written.
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }
}
