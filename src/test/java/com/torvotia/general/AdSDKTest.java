/*
 * Checks AdSDK through what its calls leave in Robolectric's captured Logcat and in the
 * preferences file. It tests that AppLovin MAX starts once and counts as initialized only after
 * its posted callback, that small ad revenues add up before a total event is sent, and that a MAX
 * ad's revenue reaches Adjust. Other test classes also use logs to read one tag's messages in
 * order.
 */
package com.torvotia.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.torvotia.general.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdSDKTest {

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startsMaxOnceAndIsInitOnlyAfterItsCallback() {
        AdSDK.initSDK(RuntimeEnvironment.getApplication(), "key", "id");
        // The second init call must not start the SDK again; the single expected log line shows
        // one start.
        AdSDK.initSDK(RuntimeEnvironment.getApplication(), "key", "id");
        assertFalse(AdSDK.isInit());
        // isInit turns true only after the main looper runs the posted init callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdSDK.isInit());
        assertEquals(List.of("initializeSdk: mediation max, test devices [40cefc6b-976a-44ae-b0e0-9da82cc38122]"),
                logs("AppLovinSdk"));
    }

    @Test
    public void keepsRevenueTotalUntilItReachesACent() {
        // Revenue adds up as text in the preference TaichiTroasCache. 0.004 + 0.003 = 0.007 stays
        // below one cent, so it is kept.
        AdSDK.roasinit(0.004, "AppLovin", "inter");
        AdSDK.roasinit(0.003, "AppLovin", "inter");
        assertEquals("0.007", SPUtils.getString("TaichiTroasCache"));
        // 0.007 + 0.005 = 0.012 reaches one cent, so the cache restarts at 0 and the total is
        // sent.
        AdSDK.roasinit(0.005, "Meta", "reward");
        assertEquals("0", SPUtils.getString("TaichiTroasCache"));

        List<String> events = logs("FirebaseAnalytics");
        // The expected four are one Ad_Impression_Revenue per call, with index 2 being the third,
        // plus Total_Ads_Revenue_001 with value 0.012 after it.
        assertEquals(4, events.size());
        assertTrue(events.get(2), events.get(2).startsWith("logEvent: Ad_Impression_Revenue"));
        assertTrue(events.get(2), events.get(2).contains("value=0.005") && events.get(2).contains("currency=USD")
                && events.get(2).contains("adNetwork=Meta") && events.get(2).contains("adFormat=reward"));
        assertTrue(events.get(3), events.get(3).startsWith("logEvent: Total_Ads_Revenue_001")
                && events.get(3).contains("value=0.012"));
    }

    @Test
    public void sendsMaxRevenueToAdjust() {
        // The ad supplies revenue, network, ad unit and placement. The expected line shows these
        // mapped into Adjust's record, with source applovin_max_sdk and currency USD.
        AdSDK.trackAdRevenue(new MaxAd() {
            public double getRevenue() { return 0.02; }
            public String getNetworkName() { return "AppLovin"; }
            public String getAdUnitId() { return "unit1"; }
            public String getPlacement() { return "home"; }
        });
        assertEquals(List.of("trackAdRevenue: source=applovin_max_sdk, revenue=0.02, currency=USD, network=AppLovin, "
                + "unit=unit1, placement=home"), logs("Adjust"));
    }
}
