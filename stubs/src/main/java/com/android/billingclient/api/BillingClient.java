/*
 * Stand-in for the Google Play Billing client: a store on this device that answers unpaid. Products
 * are published into it by publishProduct, as a store's console would. It holds no purchases of its
 * own, so every purchase flow ends with USER_CANCELED; only code among the tests sets it to paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, ProductDetails> published = new ConcurrentHashMap<>();
    /** Purchases held by the store, by token; only code among the tests puts one here. */
    static final Map<String, Purchase> held = new ConcurrentHashMap<>();
    /** False for a store that answers unpaid; only code among the tests sets it. */
    static boolean paid = false;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Publishes one product, given as JSON with productId, type and subscriptionOfferDetails. */
    public static void publishProduct(String productJson) {
        ProductDetails details = new Gson().fromJson(productJson, ProductDetails.class);
        published.put(details.getProductId(), details);
    }

    /**
     * The context is ignored here, while the real client binds its billing service through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /** Connects on the main looper after it returns, as the real client binds its service. */
    public void startConnection(BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Runs whether or not the client is connected, unlike the real client, which returns
     * SERVICE_DISCONNECTED when not ready.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        if (!published.containsKey(details.getProductId())) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase.");
        }
        String offerToken = params.productDetailsParamsList.get(0).offerToken;
        if (ProductType.SUBS.equals(details.type) && (offerToken == null || offerToken.isEmpty())) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "A subscription needs an offer token.");
        }
        List<Purchase> bought = new ArrayList<>();
        if (paid) {
            Purchase purchase = new Purchase(details.getProductId(), details.type, UUID.randomUUID().toString());
            held.put(purchase.getPurchaseToken(), purchase);
            bought.add(purchase);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(bought.isEmpty()
                ? new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled.")
                : new BillingResult(BillingResponseCode.OK, ""), bought.isEmpty() ? null : bought));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * This query and the three calls below answer OK before returning and ignore the connection,
     * whereas the real client answers asynchronously and reports SERVICE_DISCONNECTED when not
     * ready.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = published.get(product.productId);
            if (details != null && Objects.equals(details.type, product.productType)) {
                found.add(details);
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : held.values()) {
            if (purchase.type.equals(params.productType)) {
                found.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = held.get(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(ownedResult(purchase));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(ownedResult(held.remove(params.purchaseToken)), params.purchaseToken);
    }

    private static BillingResult ownedResult(Purchase purchase) {
        return purchase != null ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; in the real builder it enables pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
