/*
 * Shared names and defaults: host platform names, engine activity class names, Adjust attribution
 * keys, preference keys for the splash switch, and request defaults. Fields declared without
 * final, such as the text switches, base URL, timeout and retry limit, can be reassigned at
 * runtime, and every reader sees the new value.
 */
package com.torvotia.general;

public class Constants {

    public static final String PLATFORM_UNITY = "unity";
    public static final String PLATFORM_APP = "app";
    public static final String PLATFORM_COCOS = "cocos";
    public static final String PLATFORM_LAYA = "laya";

    // unity Activity name
    public static final String UNITY_ACTIVITY_META = "unityplayer.UnityActivity";
    // laya Activity name
    public static final String LAYA_ACTIVITY_NAME = "demo.MainActivity";
    // cocos Activity name
    public static final String COCOS_ACTIVITY_NAME = "org.cocos2dx.javascript.AppActivity";
    // adjust app token
    public static final String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";

    public static final String ADJUST_CAMPAINGN = "adjust_campaign";
    public static final String ADJUST_ADGROUP = "adjust_adgroup";
    public static final String ADJUST_CREATIVE = "adjust_creative";
    public static final String ADJUST_NETWORK = "adjust_network";


    public static String IS_USE_PAY = "ture111687";
    /**
     * AdManager.saveSplashConfig writes both keys, and canShowAd reads SPLASH_SWI when no splash
     * config is loaded.
     */
    public static final String SPLASH_SWI = "splash_swi";
    public static final String SPLASH_MODE = "splash_mode";

    public static String baseUrl = "https://cdn.example/";
    public static String baseSecretKey = "YOUR_SECRET_KEY";

    public static boolean TEXT_FUNCTION_SWITCH = true;
    public static boolean TEXT_FUNCTION_SWITCH_2 = true;

    public static int defaultTimeout = 5;
    public static int defaultRetryLimit = 3;

}
