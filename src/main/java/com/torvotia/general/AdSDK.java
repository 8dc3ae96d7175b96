/*
 * Starts AppLovin MAX once per process and reports ad revenue to analytics. initSDK marks itself
 * started atomically before the asynchronous SDK start, and isInit turns true only when the SDK
 * calls onSdkInitialized. roasinit logs each impression's revenue, then adds it to a running total
 * kept through SPUtils under TaichiTroasCache. Each time that total reaches 0.01 it logs a
 * separate total event. trackAdRevenue sends a MaxAd's revenue to Adjust and never touches the
 * running total.
 */
package com.torvotia.general;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torvotia.general.utils.AppLogger;
import com.torvotia.general.utils.LogUtils;
import com.torvotia.general.utils.SPUtils;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdSDK {
    private static final String ROAS_TAG = "roas.";
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * init records that a start was requested, and initSuccess records that the SDK finished, so
     * between the two isInit still returns false.
     */
    private static final AtomicBoolean init = new AtomicBoolean();
    private static final AtomicBoolean initSuccess = new AtomicBoolean();
    private static final boolean roasInit = false;

    /**
     * AppLovinSdk 初始化
     *
     * @param appKey
     * @param appId
     */
    public static void initSDK(Context context, String appKey, String appId) {
        // getAndSet checks and marks in one step, so only the first caller starts the SDK; later
        // calls return at once even while that start is still pending.
        if (init.getAndSet(true)) {
            return;
        }

        AppLovinSdk.getInstance(context).getSettings().setTestDeviceAdvertisingIds(Collections.singletonList("40cefc6b-976a-44ae-b0e0-9da82cc38122"));
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, AdSDK::onSdkInitialized);
    }

    public static boolean isInit() {
        return initSuccess.get();
    }

    private static void roasMean(double revenue, String network, String adType) {
        LogUtils.d(ROAS_TAG + "roasMean");
        Bundle params = new Bundle();
        params.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        params.putString("adNetwork", network);
        params.putString("adFormat", adType);
        AppLogger.LogEvent("Ad_Impression_Revenue", params, 1);
    }

    private static void LogTaichiTroasFirebaseAdRevenueEvent(double taichiTroas) {
        LogUtils.d(ROAS_TAG + "TaichiTroasRevenue=" + taichiTroas);
        Bundle params = new Bundle();
        params.putDouble("value", taichiTroas);
        params.putString("currency", "USD");
        AppLogger.LogEvent("Total_Ads_Revenue_001", params);
    }

    private static void roasMean2(double revenue) {
        LogUtils.d(ROAS_TAG + "roasMean2,revenue=" + revenue);
        // A missing key yields "0"; a stored value that is not a number makes parseDouble throw
        // NumberFormatException.
        String taichiTroasCache = SPUtils.getString("TaichiTroasCache", "0");
        double taichiTroas = Double.parseDouble(taichiTroasCache);
        LogUtils.d(ROAS_TAG + "roasMean2,TaichiTroas=" + taichiTroas);
        double sum = taichiTroas + revenue;
        LogUtils.d(ROAS_TAG + "roasMean2,total=" + sum);

        // Example: a cache of 0.004 plus revenue 0.003 stores 0.007; a later 0.005 makes 0.012,
        // which is logged as one event and the cache is reset to "0".
        if (sum >= 0.01) {
            LogTaichiTroasFirebaseAdRevenueEvent(sum);
            SPUtils.put("TaichiTroasCache", "0");
        } else {
            SPUtils.put("TaichiTroasCache", String.valueOf(sum));
        }
    }

    public static void roasinit(double revenue, String network, String adType) {
        LogUtils.d(ROAS_TAG + "type=" + adType + ",revenue=" + revenue);
        roasMean(revenue, network, adType);
        roasMean2(revenue);
    }

    public static void trackAdRevenue(MaxAd ad) {
        AdjustAdRevenue revenue = new AdjustAdRevenue("applovin_max_sdk");
        revenue.setRevenue(ad.getRevenue(), "USD");
        revenue.setAdRevenueNetwork(ad.getNetworkName());
        revenue.setAdRevenueUnit(ad.getAdUnitId());
        revenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(revenue);
    }


    /**
     * The sole writer of initSuccess, run when AppLovin reports that its start has finished.
     */
    private static void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
        LogUtils.d("onSdkInitialized");
        initSuccess.set(true);
    }

    public static String getMedSource() {
        return "1Max";
    }

    public static String getMedSource2() {
        return "1Max";
    }

}
