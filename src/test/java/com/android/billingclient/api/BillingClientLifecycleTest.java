/*
 * Drives the BillingClientLifecycle singleton against the stubbed local store and records each
 * listener callback as a short string, so each test compares the whole ordered list of answers.
 * Before each test, coins and vip are published and held and paid are reset. onCreate then starts
 * a connection that finishes only when the main looper is idled. Because the wrapper is one shared
 * INSTANCE, tearDown destroys it so that no test sees another's connection or caches.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lambda.common.iap.google.BillingClientLifecycle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billinglistener.OnConsumeListener;
import billinglistener.OnPurchaseListener;
import billinglistener.OnPurchaseQueryListener;
import billinglistener.OnSkuQueryListener;

/** In the store stand-in's package, so that this test alone may set the store to paid. */
@RunWith(RobolectricTestRunner.class)
public class BillingClientLifecycleTest {
    private final BillingClientLifecycle billing = BillingClientLifecycle.INSTANCE;
    private final Recorder recorder = new Recorder();
    private Activity activity;

    @Before
    public void setUp() {
        BillingClient.publishProduct("{productId:'coins',type:'inapp'}");
        // Offers b and a are tagged promo, and b wins even though its two phases add up to
        // 3,980,000 against a's 1,990,000, so the pick is not by total. c is untagged at 1 micro.
        // d's 3,000,000,000 micros is above Integer.MAX_VALUE; held in an int, it would wrap to
        // -1,294,967,296 and look cheapest.
        BillingClient.publishProduct("{productId:'vip',type:'subs',subscriptionOfferDetails:["
                + "{offerToken:'b',offerTags:['promo'],pricingPhases:{pricingPhaseList:[{priceAmountMicros:990000},{priceAmountMicros:2990000}]}},"
                + "{offerToken:'a',offerTags:['promo'],pricingPhases:{pricingPhaseList:[{priceAmountMicros:1990000}]}},"
                + "{offerToken:'c',offerTags:[],pricingPhases:{pricingPhaseList:[{priceAmountMicros:1}]}},"
                + "{offerToken:'d',offerTags:['promo'],pricingPhases:{pricingPhaseList:[{priceAmountMicros:3000000000}]}}]}");
        // held and paid are static, so each test must reset them.
        BillingClient.held.clear();
        BillingClient.paid = false;
        activity = Robolectric.buildActivity(Activity.class).get();
        // The store connects only through a main-looper post, so the client stays unready until a
        // test idles the looper.
        billing.onCreate(() -> null);
    }

    @After
    public void tearDown() {
        billing.onDestroy(() -> null);
    }

    @Test
    public void queriesAndLaunchesUnpaidPurchase() {
        // Runs the posted connection so that the client is ready.
        shadowOf(Looper.getMainLooper()).idle();
        // missing was never published, so the answer lists only coins, with code 0.
        billing.querySkuDetails(BillingClient.ProductType.INAPP, Arrays.asList("coins", "missing"), recorder);
        // request 0 means the flow launched. The unpaid store then posts USER_CANCELED, which
        // after idling arrives as result 1 with neither purchase nor price.
        billing.launchBillingFlow(activity, BillingClient.ProductType.INAPP, "coins", null, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is held, so the answer is an empty list with code 0.
        billing.queryPurchases(BillingClient.ProductType.INAPP, recorder);
        assertEquals(Arrays.asList("sku 0 [coins]", "request 0", "result 1 null null", "purchases 0 []"), recorder.calls);
    }

    @Test
    public void answersWhileNotReady() {
        Purchase purchase = new Purchase("coins", BillingClient.ProductType.INAPP, "t");
        // No idle has run, so nothing is connected. The queries answer -110 with empty lists, and
        // the launch answers request -1. Acknowledge and consume both report through
        // onConsumeResult with -1 and the purchase's token.
        billing.querySkuDetails(BillingClient.ProductType.INAPP, Arrays.asList("coins"), recorder);
        billing.queryPurchases(BillingClient.ProductType.INAPP, recorder);
        billing.launchBillingFlow(activity, BillingClient.ProductType.INAPP, "coins", null, recorder);
        billing.acknowledgePurchase(purchase, recorder);
        billing.consumePurchase(purchase, recorder);
        assertEquals(Arrays.asList("sku -110 []", "purchases -110 []", "request -1", "consume -1 t", "consume -1 t"),
                recorder.calls);
    }

    @Test
    public void buysCheapestTaggedOfferThenAcknowledgesAndConsumes() {
        shadowOf(Looper.getMainLooper()).idle();
        // No SKU query has cached vip yet, so the launch answers request 4, ITEM_UNAVAILABLE.
        billing.launchBillingFlow(activity, BillingClient.ProductType.SUBS, "vip", "promo", recorder);
        billing.querySkuDetails(BillingClient.ProductType.SUBS, Arrays.asList("vip"), recorder);
        // An untagged launch still answers request 0, so it must send a non-empty offer token,
        // which the store otherwise rejects with 5. The unpaid store cancels it.
        billing.launchBillingFlow(activity, BillingClient.ProductType.SUBS, "vip", null, recorder);
        // From here each launch is bought, and the store holds a new purchase under a random
        // token.
        BillingClient.paid = true;
        billing.launchBillingFlow(activity, BillingClient.ProductType.SUBS, "vip", "promo", recorder);
        // Both launch results were posted, so they arrive only now and in launch order. The
        // cancelled one comes first, then the bought one with offer b's pricing phases as JSON.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("request 4", "sku 0 [vip]", "request 0", "request 0", "result 1 null null",
                "result 0 [vip] "
                + "[{\"priceAmountMicros\":990000},{\"priceAmountMicros\":2990000}]"), recorder.calls);

        // The only held purchase is the one just bought.
        Purchase purchase = BillingClient.held.values().iterator().next();
        recorder.calls.clear();
        billing.acknowledgePurchase(purchase, recorder);
        // An update that no pending launch asked for still reaches the recorder, as result 0 with
        // neither purchase nor price.
        billing.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Arrays.asList(purchase));
        billing.queryPurchases(BillingClient.ProductType.SUBS, recorder);
        // The first consume removes the held purchase and answers 0. The second consume and the
        // later acknowledge find nothing and answer 8, ITEM_NOT_OWNED.
        billing.consumePurchase(purchase, recorder);
        billing.consumePurchase(purchase, recorder);
        billing.acknowledgePurchase(purchase, recorder);
        String token = purchase.getPurchaseToken();
        assertEquals(Arrays.asList("consume 0 " + token, "result 0 null null", "purchases 0 [[vip]]",
                "consume 0 " + token, "consume 8 " + token, "consume 8 " + token), recorder.calls);
    }

    @Test
    public void destroyEmptiesTheCaches() {
        shadowOf(Looper.getMainLooper()).idle();
        billing.querySkuDetails(BillingClient.ProductType.INAPP, Arrays.asList("coins"), recorder);
        // onDestroy empties the cached details, so the launch for coins, queried just before,
        // answers 4 again.
        billing.onDestroy(() -> null);
        billing.launchBillingFlow(activity, BillingClient.ProductType.INAPP, "coins", null, recorder);
        assertEquals(Arrays.asList("sku 0 [coins]", "request 4"), recorder.calls);
    }

    /** The library's caller: writes down each answer it hears. */
    private static class Recorder implements OnPurchaseListener, OnConsumeListener, OnSkuQueryListener, OnPurchaseQueryListener {
        /**
         * One entry per callback, in arrival order. Each entry keeps codes, ids and tokens but no
         * message text, so the assertions do not depend on messages.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPurchaseRequest(int code, String message) {
            calls.add("request " + code);
        }

        @Override
        public void onPurchaseResult(int code, String message, Purchase purchase, String price) {
            // A missing purchase prints as null. price is the chosen offer's pricing JSON or null.
            calls.add("result " + code + " " + (purchase == null ? null : purchase.getSkus()) + " " + price);
        }

        @Override
        public void onConsumeResult(int code, String message, Purchase purchase) {
            // Acknowledge answers arrive here too, so they print as consume.
            calls.add("consume " + code + " " + purchase.getPurchaseToken());
        }

        @Override
        public void onSkuQueryResult(int code, String message, List<ProductDetails> skuDetails) {
            List<String> ids = new ArrayList<>();
            skuDetails.forEach(details -> ids.add(details.getProductId()));
            calls.add("sku " + code + " " + ids);
        }

        @Override
        public void onPurchaseQueryResult(int code, String message, List<Purchase> purchases) {
            List<Object> skus = new ArrayList<>();
            purchases.forEach(purchase -> skus.add(purchase.getSkus()));
            calls.add("purchases " + code + " " + skus);
        }
    }
}
