/*
 * Sends named analytics events to Firebase Analytics and writes a debug line before each one.
 */
package com.torvotia.general.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lambda.common.utils.utilcode.util.Utils;

/**
 * Logs analytics events to Firebase Analytics.
 */
public class AppLogger {

    public static void LogEvent(String eventName, Bundle params) {
        LogUtils.d("AppLogger.LogEvent: " + eventName);
        // Firebase is reached through the Application found by Utils.getApp, so callers pass no
        // Context.
        FirebaseAnalytics.getInstance(Utils.getApp()).logEvent(eventName, params);
    }

    /**
     * The type argument is ignored, so both overloads log the same way.
     */
    public static void LogEvent(String eventName, Bundle params, int type) {
        LogEvent(eventName, params);
    }
}
