/*
 * Runs the host game's whole integration in one pass and prints each result instead of asserting.
 * It sets up a Cocos activity and hands it to SDKWrapper, then publishes store products to the
 * stubbed billing store. Next it initializes the ad SDK and exercises its ad checks, revenue paths
 * and script callback. Last, it connects the billing wrapper, queries it, makes a purchase and
 * closes it. Each idle() runs what was posted to the main looper, so results delivered through
 * posts print only after it.
 */
package com.torvotia.general;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdValue;
import com.lambda.common.iap.google.BillingClientLifecycle;
import com.torvotia.general.ad.AdManager;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import billinglistener.OnPurchaseListener;

/**
 * The example: plays a Cocos game on Android that uses the ad library and the billing wrapper.
 * Named so that the normal test run skips it; the README's example command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    public static class GameActivity extends Cocos2dxActivity {
    }

    @Test
    public void run() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Platform reaches the game's script layer through SDKWrapper, so the activity is handed
        // over first.
        SDKWrapper.getInstance().init(game);
        BillingClient.publishProduct("{productId:'coins_100',type:'inapp'}");
        BillingClient.publishProduct("{productId:'vip_month',type:'subs',subscriptionOfferDetails:[{offerToken:'intro',"
                + "offerTags:['intro'],pricingPhases:{pricingPhaseList:[{priceAmountMicros:990000},{priceAmountMicros:4990000}]}}]}");

        AdSDK.initSDK(game, BuildConfig.APP_KEY, BuildConfig.APP_ID);
        // Runs MAX's posted init callback, so that isInit prints true.
        idle();
        System.out.println("AdSDK.isInit: " + AdSDK.isInit());
        System.out.println("banner id: " + BaseConfig.getId("BANNER_PLACEMENT_ID")
                + ", native id absent: " + BaseConfig.idIsNull("NATIVE_PLACEMENT_ID"));
        // interval is asked twice because, as AdManagerTest shows, its answer alternates from call
        // to call.
        for (String type : new String[]{"splash", "normal", "time", "interval", "interval"}) {
            System.out.println("canShowAd(" + type + "): " + AdManager.canShowAd(type));
        }
        // 0.006 + 0.005 = 0.011 reaches one cent, so the second call also sends the total revenue
        // event.
        AdSDK.roasinit(0.006, "AppLovin", "interstitial");
        AdSDK.roasinit(0.005, "AppLovin", "rewarded");
        // AdValue is in micros, so 1,200,000 reaches Adjust as revenue 1.2 USD.
        AdManager.trackAdRevenue(new AdValue("USD", 1200000));
        AdManager.trackAdRevenue("2026-12-18", game.getPackageName(), 1, "AdMob", 2, "line", 0.0012, "USD", "session", "US");
        // Evaluates onRewardClose with "ok" and "1" on the game's UMNativeSdk object, as
        // PlatformTest shows for this three-argument form.
        new Platform().callback("onRewardClose", "ok", "1");
        idle();

        BillingClientLifecycle billing = BillingClientLifecycle.INSTANCE;
        // onCreate starts the store connection, which completes on the next idle.
        billing.onCreate(() -> null);
        idle();
        // This query must come before the launch, because the launch only finds vip_month among
        // the details this query caches.
        billing.querySkuDetails(BillingClient.ProductType.SUBS, Arrays.asList("vip_month"), (code, message, details) ->
                System.out.println("querySkuDetails: " + code + " " + details));
        // The intro tag selects the only offer. The store is unpaid, so the request prints 0, and
        // after idling the result prints 1 with null purchase and price.
        billing.launchBillingFlow(game, BillingClient.ProductType.SUBS, "vip_month", "intro", new OnPurchaseListener() {
            public void onPurchaseRequest(int code, String message) {
                System.out.println("onPurchaseRequest: " + code + " " + message);
            }

            public void onPurchaseResult(int code, String message, Purchase purchase, String price) {
                System.out.println("onPurchaseResult: " + code + " " + message + " " + purchase + " " + price);
            }
        });
        idle();
        // Nothing was bought, so the printed list is empty.
        billing.queryPurchases(BillingClient.ProductType.SUBS, (code, message, purchases) ->
                System.out.println("queryPurchases: " + code + " " + purchases));
        // Disconnects and empties the wrapper's caches, as destroyEmptiesTheCaches checks.
        billing.onDestroy(() -> null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
