/*
 * Decides whether an ad of a given type may show, using per-type AdConfig from Config and the
 * shared map that Config.getCurrentAdConfigs returns; it also forwards revenue to Adjust or
 * AdEvent. canShowAd applies its checks in a fixed order. These are the fallback when no config
 * exists, a one-shot interstitial cooldown, the switch, an impression cap, a call-count interval,
 * and finally the time since launch and since the last show. Map entries are keyed by the config's
 * type plus a suffix.
 */
package com.torvotia.general.ad;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdValue;
import com.torvotia.general.Constants;
import com.torvotia.general.bean.AdConfig;
import com.torvotia.general.utils.Config;
import com.torvotia.general.utils.LogUtils;
import com.torvotia.general.utils.SPUtils;
import com.torvotia.general.utils.ThreadUtils;

import java.util.Map;

public class AdManager {
    private static final String TAG = "AdManager.";
    private static int interTime = 0;
    /**
     * A value of -1 means no cooldown is pending; specialCanShowAd uses any other value for one
     * check and then resets it to -1.
     */
    public static int interDefaultCdTime = -1;

    public AdManager() {
    }

    /**
     * adConfig2 is only logged; the config is fetched again, so values that loaded after the
     * original call are saved for later calls that have no config.
     */
    private static void saveSplashConfig(final String type, final AdConfig adConfig2) {
        AdConfig adConfig = Config.getInstance().getAdConfig(type);
        LogUtils.d("AdManager.adConfig2: " + adConfig2);
        if (adConfig != null) {
            SPUtils.put(Constants.SPLASH_SWI, adConfig.getSwi());
            SPUtils.put(Constants.SPLASH_MODE, adConfig.getMode());

        }
    }

    /**
     * 判断是否可以展示广告
     *
     * @return true，可以展示广告
     */
    public static boolean canShowAd(String type) {

        AdConfig adConfig = Config.getInstance().getAdConfig(type);
        LogUtils.d(TAG + "adConfig: " + adConfig);

        if (null == adConfig) {
            LogUtils.d(TAG + "adConfig is null");
            // The save runs 5000 ms later on the UI thread, so this call still decides from the
            // previously stored switch, which defaults to 0 and refuses.
            if ("splash".equals(type)) {
                // 开屏广告，取本地保存的开关
                ThreadUtils.runOnUiThreadDelayed(() -> saveSplashConfig(type, adConfig), 5000);

                int splashSwi = SPUtils.getInt(Constants.SPLASH_SWI, 0);
                LogUtils.d(TAG + "splashSwi is " + splashSwi);
                if (splashSwi == 1 ) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // Without a config, the types normal, time and interval default to allowed, and
                // every other type is refused.
                if ("normal".equals(type) ||
                        "time".equals(type) ||
                        "interval".equals(type))
                    return true;
                else
                    return false;
            }
        }

        // A result of 1 allows and 2 refuses immediately; 0 falls through to the normal checks.
        int result = specialCanShowAd(type);
        if (result == 1) {
            LogUtils.d("AdManager.specialCanShowAd return true," + type);
            return true;
        } else if (result == 2) {
            LogUtils.d("AdManager.specialCanShowAd return false," + type);
            return false;
        }

        Map<String, Object> config = Config.getInstance().getCurrentAdConfigs();

        LogUtils.d(TAG + "switch: " + adConfig.getSwi());

        if (adConfig.getSwi() == 0) {
            LogUtils.d(TAG + "canShowAd.switch return false");
            return false;
        }

        LogUtils.d(TAG + "type: " + type);

        if ("normal".equals(type)) {
            return true;
        }
        int currentImpCapacity;
        // Counters are keyed by adConfig.getType(), not by the type argument, and a missing entry
        // counts as 0. A cap of 0 means no limit; the test is strict, so with cap 3 a count of 3
        // passes and a count of 4 refuses.
        if (config.get(adConfig.getType() + "ImpCapacity") != null) {
            currentImpCapacity = (int) config.get(adConfig.getType() + "ImpCapacity");
        } else {
            currentImpCapacity = 0;
        }

        LogUtils.d(TAG + "impCapacity: " + adConfig.getImpCapacity() + ", currentImpCapacity: " + currentImpCapacity);
        if (adConfig.getImpCapacity() != 0 && currentImpCapacity > adConfig.getImpCapacity()) {
            LogUtils.d(TAG + "canShowAd.impCapacity return false");
            return false;
        }

        int currentInterval;
        if (config.get(adConfig.getType() + "Interval") != null) {
            currentInterval = (int) config.get(adConfig.getType() + "Interval");
        } else {
            currentInterval = 0;
        }

        // The count is stored back before the checks below, so every call that reaches here
        // advances it even if the call is refused later.
        currentInterval++;

        config.put(adConfig.getType() + "Interval", currentInterval);

        LogUtils.d(TAG + "startInterval: " + adConfig.getStartInterval() + ", impInterval: " + adConfig.getImpInterval() + ", currentInterval: " + currentInterval);
        // Example: with startInterval 2 and impInterval 1, count 1 refuses, counts 2 and 4 allow,
        // and count 3 refuses; with impInterval 0, every count from startInterval on passes.
        if (currentInterval < adConfig.getStartInterval() ||
                currentInterval % (adConfig.getImpInterval() + 1) != 0) {
            LogUtils.d(TAG + "canShowAd.impInterval return false");
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long currentShowTimer;
        long launchTime;

        // A missing timestamp counts as 0, which makes the elapsed time huge, so its time test
        // passes.
        if (config.get(adConfig.getType() + "ShowMillis") != null) {
            currentShowTimer = (long) config.get(adConfig.getType() + "ShowMillis");
        } else {
            currentShowTimer = 0L;
        }

        if (config.get("launchMillis") != null) {
            launchTime = (long) config.get("launchMillis");
        } else {
            launchTime = 0L;
        }

        LogUtils.d(TAG + "startTime: " + adConfig.getStartTime() + ", impTime: " +
                adConfig.getImpTime() + ", StartTimeInterval: " +
                (currentTime / 1000 - launchTime / 1000) +
                ", impTimeInterval: " + (currentTime / 1000 - currentShowTimer / 1000));
        // startTime and impTime are in seconds; with impTime 30 and the last show 20 s ago, the
        // call is refused.
        if ((currentTime - launchTime) < adConfig.getStartTime() * 1000L ||
                (currentTime - currentShowTimer) < adConfig.getImpTime() * 1000L) {
            LogUtils.d(TAG + "canShowAd.TimeInterval return false");
            return false;
        }

        return true;
    }

    private static int specialCanShowAd(String type) {
        int res = 0;
        if (("normal".equals(type) ||
                "time".equals(type) ||
                "interval".equals(type)) &&
                interDefaultCdTime != -1) {
            LogUtils.d(TAG + "specialCanShowAd");
            int timeNow = (int) (System.currentTimeMillis() / 1000);

            int interCloseTime = InterstitialAd.interCloseTime;
            interTime = (interCloseTime == 0 ? 0 : timeNow - interCloseTime);
            LogUtils.d(TAG + "interDefaultCdTime is " + interDefaultCdTime + ",interTime is " + interTime +
                    ",interCloseTime=" + InterstitialAd.interCloseTime);
            // An interCloseTime of 0 means no close was recorded, so interTime is 0 and the call
            // is allowed; otherwise, with a cooldown of 60, an interTime of 45 refuses and 61
            // allows.
            if ((interTime - interDefaultCdTime) <= 0 && interTime != 0)
                res = 2;//false
            else
                res = 1;//true
            // The value is reset even when the call is refused, so the cooldown governs only this
            // one check.
            interDefaultCdTime = -1;
        }

        if (res == 1) {
            LogUtils.d(TAG + "specialCanShowAd return true");
        } else if (res == 2) {
            LogUtils.d(TAG + "specialCanShowAd return false");
        }

        return res;
    }

    public static void trackAdRevenue(AdValue value) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
        // Converts micros to whole units: 1500000 becomes 1.5 in the reported currency.
        adRevenue.setRevenue(value.getValueMicros() / 1e6, value.getCurrencyCode());
        Adjust.trackAdRevenue(adRevenue);
    }

    public static void trackAdRevenue(String impDate, String packageName, int publisherRevenue, String Network, int sessionDepth, String LineItemName,
                                      double Revenue, String Currency, String sessionId, String country) {
        AdEvent.revenueEvent(impDate, packageName, publisherRevenue,
                Network, sessionDepth, LineItemName, Revenue, Currency, sessionId, country);
    }
}
