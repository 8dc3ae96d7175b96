/*
 * Checks AdManager's display decisions and revenue reports against the Config singleton. Its rule
 * map and counter map live for the whole process, so every test shares them. Fields copy the
 * loaded rules and the launch time. setUp empties the counters but keeps launchMillis, and
 * tearDown does the same and also restores the copied rules, so added or cleared rules do not leak
 * into later tests. Tests stage each case by setting counters, InterstitialAd.interCloseTime and
 * AdManager.interDefaultCdTime directly.
 */
package com.torvotia.general.utils;

import static com.torvotia.general.AdSDKTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdValue;
import com.google.gson.Gson;
import com.torvotia.general.Constants;
import com.torvotia.general.ad.AdManager;
import com.torvotia.general.ad.InterstitialAd;
import com.torvotia.general.bean.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** In Config's package, so that a test may swap the loaded configs. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Config config = Config.getInstance();
    private final Map<String, Object> counters = config.getCurrentAdConfigs();
    /**
     * Copies the rules as they stand when the test instance is made, which tearDown puts back.
     */
    private final Map<String, AdConfig> settingsFile = new HashMap<>(config.adConfigs);
    private final Object launchMillis = counters.get("launchMillis");

    @Before
    public void setUp() {
        counters.clear();
        // launchMillis is put back because startTime checks measure from it. Other counter keys
        // are built from the type name, such as cappedImpCapacity and timedShowMillis.
        counters.put("launchMillis", launchMillis);
    }

    @After
    public void tearDown() {
        setUp();
        config.adConfigs.clear();
        config.adConfigs.putAll(settingsFile);
    }

    private void configure(String name, String json) {
        // Gson reads the lenient JSON, and fields left out stay 0.
        config.adConfigs.put(name, new Gson().fromJson(json, AdConfig.class));
    }

    @Test
    public void sendsAdMobRevenueToAdjustAndRecordsRevenue() {
        // 1,500,000 micros in EUR reach Adjust as revenue 1.5 with source admob_sdk. AdMob's value
        // carries no network, unit or placement, so these print as null.
        AdManager.trackAdRevenue(new AdValue("EUR", 1500000));
        assertEquals(List.of("trackAdRevenue: source=admob_sdk, revenue=1.5, currency=EUR, network=null, unit=null, "
                + "placement=null"), logs("Adjust"));

        // This ten-argument form goes through AdEvent to one Ad_Revenue event, with each argument
        // under its own key.
        AdManager.trackAdRevenue("2026-12-18", "com.game", 7, "AdMob", 3, "line", 0.25, "USD", "s1", "DE");
        String event = logs("FirebaseAnalytics").get(0);
        for (String part : new String[]{"logEvent: Ad_Revenue", "impDate=2026-12-18", "packageName=com.game",
                "publisherRevenue=7", "Network=AdMob", "sessionDepth=3", "LineItemName=line", "Revenue=0.25",
                "Currency=USD", "sessionId=s1", "country=DE"}) {
            assertTrue(event, event.contains(part));
        }
    }

    @Test
    public void followsTheSettingsFile() {
        // These answers follow ad_config.json: normal is allowed, time is refused, and interval is
        // refused and then allowed in turn on each call.
        assertTrue(AdManager.canShowAd("normal"));
        assertFalse(AdManager.canShowAd("time"));
        assertFalse(AdManager.canShowAd("interval"));
        assertTrue(AdManager.canShowAd("interval"));
        assertFalse(AdManager.canShowAd("interval"));
        assertTrue(AdManager.canShowAd("interval"));
    }

    @Test
    public void fallsBackWithoutConfigAndSavesTheSplashSwitchLater() {
        config.adConfigs.clear();
        // With no rules at all, normal, time and interval are allowed and banner is refused.
        // splash follows the switch saved under Constants.SPLASH_SWI and stays refused until 1 is
        // saved.
        assertTrue(AdManager.canShowAd("normal") && AdManager.canShowAd("time") && AdManager.canShowAd("interval"));
        assertFalse(AdManager.canShowAd("banner"));
        assertFalse(AdManager.canShowAd("splash"));
        SPUtils.put(Constants.SPLASH_SWI, 1);
        assertTrue(AdManager.canShowAd("splash"));

        configure("splash", "{type:'splash',swi:0,mode:2}");
        // Once splash has a rule, a delayed main-looper task copies its swi and mode into
        // preferences. After five seconds of looper time they read 0 and 2, the values just
        // configured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, SPUtils.getInt(Constants.SPLASH_SWI, -1));
        assertEquals(2, SPUtils.getInt(Constants.SPLASH_MODE, -1));
    }

    @Test
    public void interstitialCooldownGovernsOneCheck() {
        configure("normal", "{type:'normal',swi:0}");
        // Seconds, the unit of interCloseTime.
        int now = (int) (System.currentTimeMillis() / 1000);
        InterstitialAd.interCloseTime = now - 45;
        AdManager.interDefaultCdTime = 60;
        // Closed 45 s ago with a 60 s cooldown, so the ad is refused.
        assertFalse(AdManager.canShowAd("normal"));
        AdManager.interDefaultCdTime = 60;
        InterstitialAd.interCloseTime = now - 61;
        // Closed 61 s ago, so the ad passes the 60 s cooldown once, and the check right after is
        // refused again.
        assertTrue(AdManager.canShowAd("normal"));
        assertFalse(AdManager.canShowAd("normal"));
        // The field is static, so it is reset before other tests run.
        InterstitialAd.interCloseTime = 0;
    }

    @Test
    public void appliesSwitchCapAndTimes() {
        configure("off", "{type:'off',swi:0}");
        // swi 0 turns a type off.
        assertFalse(AdManager.canShowAd("off"));

        configure("capped", "{type:'capped',swi:1,impCapacity:3}");
        counters.put("cappedImpCapacity", 3);
        // A count of 3 against impCapacity 3 is allowed and 4 is refused, so only a count above
        // the capacity is refused.
        assertTrue(AdManager.canShowAd("capped"));
        counters.put("cappedImpCapacity", 4);
        assertFalse(AdManager.canShowAd("capped"));

        configure("timed", "{type:'timed',swi:1,startTime:10,impTime:30}");
        long now = System.currentTimeMillis();
        counters.put("launchMillis", now - 5_000L);
        // 5 s after launch is before startTime 10 s, so the ad is refused.
        assertFalse(AdManager.canShowAd("timed"));
        counters.put("launchMillis", now - 60_000L);
        counters.put("timedShowMillis", now - 20_000L);
        // A minute after launch, but last shown 20 s ago, which is short of impTime 30 s, so it is
        // refused. At 31 s it is allowed.
        assertFalse(AdManager.canShowAd("timed"));
        counters.put("timedShowMillis", now - 31_000L);
        assertTrue(AdManager.canShowAd("timed"));
    }
}
