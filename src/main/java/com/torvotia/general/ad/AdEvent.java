/*
 * Packs one ad impression's revenue figures into an analytics Bundle and hands it to AppLogger,
 * which logs it to Firebase Analytics as the event Ad_Revenue.
 */
package com.torvotia.general.ad;

import android.os.Bundle;

import com.torvotia.general.utils.AppLogger;

public class AdEvent {

    public static void revenueEvent(String impDate, String packageName, int publisherRevenue, String Network, int sessionDepth, String LineItemName,
                                    double Revenue, String Currency, String sessionId, String country) {
        Bundle params = new Bundle();
        params.putString("impDate", impDate);
        params.putString("packageName", packageName);
        params.putInt("publisherRevenue", publisherRevenue);
        params.putString("Network", Network);
        params.putInt("sessionDepth", sessionDepth);
        params.putString("LineItemName", LineItemName);
        params.putDouble("Revenue", Revenue);
        params.putString("Currency", Currency);
        params.putString("sessionId", sessionId);
        params.putString("country", country);
        // Each key is the parameter's own name and case, such as Network and LineItemName, and
        // AdManagerTest checks each one in the logged event.
        AppLogger.LogEvent("Ad_Revenue", params);
    }
}
