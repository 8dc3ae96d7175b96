/*
 * Holds the ad unit IDs from build configuration and serves them by key through SPUtils. The first
 * getId or idIsNull call in a process copies nine IDs into storage under their field names, and
 * later lookups read them back from there. idIsNull also honours a global override that reports
 * every ID as absent.
 */
package com.torvotia.general;

import com.torvotia.general.utils.SPUtils;

public class BaseConfig {
    public static String INTERSTITIAL_PLACEMENT_ID = BuildConfig.INTERSTITIAL_PLACEMENT_ID;
    public static String NATIVE_PLACEMENT_ID = BuildConfig.NATIVE_PLACEMENT_ID;
    public static String BANNER_PLACEMENT_ID = BuildConfig.BANNER_PLACEMENT_ID;
    public static String REWARD_VIDEO_PLACEMENT_ID = BuildConfig.REWARD_VIDEO_PLACEMENT_ID;
    public static String SPLASH_PLACEMENT_ID = BuildConfig.SPLASH_PLACEMENT_ID;
    public static String NATIVE_FEED_ID = BuildConfig.NATIVE_FEED_ID;
    public static String INTERSTITIAL_PLACEMENT_ID_2 = BuildConfig.INTERSTITIAL_PLACEMENT_ID_2;
    public static String BANNER_PLACEMENT_ID_2 = BuildConfig.BANNER_PLACEMENT_ID_2;
    public static String REWARD_VIDEO_PLACEMENT_ID_2 = BuildConfig.REWARD_VIDEO_PLACEMENT_ID_2;

    public static String ORIENTATION = "0";

    /**
     * When true, idIsNull reports every type as absent without reading storage; getId ignores this
     * flag.
     */
    private static boolean idAllNull = false;

    private static boolean isInit = false;

    public static String getId(String type) {
        if (!isInit) {
            init();
        }
        // type must be one of the key names init writes, such as "BANNER_PLACEMENT_ID"; any other
        // key returns whatever SPUtils holds for it.
        return SPUtils.getString(type);
    }

    public static boolean idIsNull(String type) {
        if(!isInit) {
            init();
        }
        if (idAllNull) {
            return true;
        }
        String id = SPUtils.getString(type);
        // An ID of "1" counts as absent, just like null or an empty string.
        if (id == null || id.equals("1") || id.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    //将ID保存在本地
    private static void init() {
        // Runs once per process and overwrites any earlier stored values under these keys with the
        // build-time IDs.
        SPUtils.put("SPLASH_PLACEMENT_ID", SPLASH_PLACEMENT_ID);
        SPUtils.put("BANNER_PLACEMENT_ID", BANNER_PLACEMENT_ID);
        SPUtils.put("NATIVE_PLACEMENT_ID", NATIVE_PLACEMENT_ID);
        SPUtils.put("INTERSTITIAL_PLACEMENT_ID", INTERSTITIAL_PLACEMENT_ID);
        SPUtils.put("NATIVE_FEED_ID", NATIVE_FEED_ID);
        SPUtils.put("REWARD_VIDEO_PLACEMENT_ID", REWARD_VIDEO_PLACEMENT_ID);

        SPUtils.put("BANNER_PLACEMENT_ID_2", BANNER_PLACEMENT_ID_2);
        SPUtils.put("INTERSTITIAL_PLACEMENT_ID_2", INTERSTITIAL_PLACEMENT_ID_2);
        SPUtils.put("REWARD_VIDEO_PLACEMENT_ID_2", REWARD_VIDEO_PLACEMENT_ID_2);

        isInit = true;
    }

    public static void setIdAllNull(boolean isNull) {
        idAllNull = isNull;
    }
}
