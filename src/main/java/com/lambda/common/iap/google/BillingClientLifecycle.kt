/*
 * Wraps the Google Play Billing client in one lifecycle-bound singleton that connects, looks up
 * products, launches purchases, and acknowledges, consumes and queries purchases. A host lifecycle
 * drives it: onCreate builds the client, starts the connection and creates the two caches, and
 * onDestroy ends the connection and nulls every field. Callers are expected to run querySkuDetails
 * first, because launchBillingFlow only buys products already stored in skusWithSkuDetails. Each
 * operation reports back through a listener held in a SoftReference, so a listener collected under
 * memory pressure is skipped. Purchase results arrive later in onPurchasesUpdated through the
 * listener saved by the latest launchBillingFlow call.
 */
package com.lambda.common.iap.google

import android.app.Activity
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.GsonBuilder
import com.lambda.common.utils.utilcode.util.LogUtils
import com.lambda.common.utils.utilcode.util.Utils
import java.lang.ref.SoftReference
import billinglog.LogTag
import billinglistener.OnConsumeListener
import billinglistener.OnPurchaseListener
import billinglistener.OnPurchaseQueryListener
import billinglistener.OnSkuQueryListener
import gsoncache.GsonCache

/**
 * One instance serves as lifecycle observer, connection-state listener and purchase-update
 * listener, so all state below is shared by every caller and outlives any single Activity until
 * onDestroy clears it.
 */
internal object BillingClientLifecycle : DefaultLifecycleObserver, BillingClientStateListener,
    PurchasesUpdatedListener {

    /**
     * Null before onCreate and after onDestroy; launchBillingFlow's readiness check compares isReady
     * with false, so a null client passes it, while the other operations treat it as not ready.
     */
    private var billingClient: BillingClient? = null
    /**
     * Product details cache keyed by productId, filled by querySkuDetails and read by
     * launchBillingFlow.
     */
    private var skusWithSkuDetails: MutableMap<String, ProductDetails>? = null
    /**
     * Maps a subscription product id to the JSON of its chosen offer's pricing phases, written in
     * launchBillingFlow and read in onPurchasesUpdated.
     */
    private var skusWithPrice: MutableMap<String, String>? = null
    /**
     * Holds only the listener of the most recent launchBillingFlow call; each launch replaces it,
     * so earlier callers stop receiving purchase results.
     */
    private var onPurchaseListenerSoftReference: SoftReference<OnPurchaseListener>? = null


    override fun onCreate(owner: LifecycleOwner) {
        LogUtils.log(Log.DEBUG, LogTag::class.java.simpleName, "ON_CREATE")
        billingClient = BillingClient.newBuilder(Utils.getApp())
            .setListener(this)
            .enablePendingPurchases() // One-time product support
            .build()
        // 仅在客户端尚未就绪时发起连接
        if (billingClient?.isReady == false) {
            LogUtils.log(Log.DEBUG, LogTag::class.java.simpleName, "BillingClient: Start connection...")
            billingClient?.startConnection(this)
        }
        // The caches are recreated here, so anything fetched before a previous onDestroy is gone
        // and querySkuDetails must run again.
        skusWithSkuDetails = mutableMapOf()
        skusWithPrice = mutableMapOf()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LogUtils.log(Log.DEBUG, LogTag::class.java.simpleName, "ON_DESTROY")
        if (billingClient != null) {
            LogUtils.log(
                Log.DEBUG,
                LogTag::class.java.simpleName,
                "BillingClient can only be used once -- closing connection"
            )
            // BillingClient 在使用后被销毁。需要一个新的 BillingClient
            billingClient?.endConnection()
        }
        // Clearing the client forces the next onCreate to build a fresh one rather than reuse an
        // ended connection.
        billingClient = null
        skusWithSkuDetails = null
        skusWithPrice = null
        onPurchaseListenerSoftReference = null
    }

    /**
     * Setup success or failure is only logged; nothing retries, and callers learn of a failed
     * connection through the isReady checks in each operation.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.log(
            Log.DEBUG,
            LogTag::class.java.simpleName,
            "onBillingSetupFinished: $responseCode $debugMessage"
        )
    }


    /**
     * A lost connection is only logged and not restarted here.
     */
    override fun onBillingServiceDisconnected() {
        LogUtils.log(Log.DEBUG, LogTag::class.java.simpleName, "onBillingServiceDisconnected")
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.log(
            Log.DEBUG,
            LogTag::class.java.simpleName,
            String.format(
                "onPurchasesUpdated: %s %s",
                responseCode,
                debugMessage
            )
        )
        // The listener is called before the response code is inspected, so it hears every outcome,
        // including cancellations and errors. Only the last purchase in the list is passed, and
        // only if it is still unacknowledged. Example: for a list of two purchases whose last one
        // has skus ["a"] and is not acknowledged, the listener gets that purchase and
        // skusWithPrice["a"]; if it is already acknowledged, both are null.
        onPurchaseListenerSoftReference?.get()?.onPurchaseResult(
            responseCode,
            debugMessage,
            if (!list.isNullOrEmpty() && !list.last().isAcknowledged) list.last() else null,
            if (!list.isNullOrEmpty() && !list.last().isAcknowledged) skusWithPrice?.get(list.last().skus[0]) else null
        )
        // Other response codes are passed to the listener above but are not logged here.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                LogUtils.log(Log.DEBUG, LogTag::class.java.simpleName, "purchases: $list")
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                LogUtils.log(
                    Log.DEBUG,
                    LogTag::class.java.simpleName,
                    "onPurchasesUpdated: User canceled the purchase"
                )
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                LogUtils.log(
                    Log.DEBUG,
                    LogTag::class.java.simpleName,
                    "onPurchasesUpdated: The user already owns this item"
                )
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                LogUtils.log(
                    Log.ERROR,
                    LogTag::class.java.simpleName,
                    "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                )
            }
        }
    }

    /**
     * 启动 Google Play 购买流程。
     * */
    fun launchBillingFlow(
        activity: Activity,
        @BillingClient.ProductType skuType: String,
        sku: String,
        offerTag: String?,
        onPurchaseListener: OnPurchaseListener?
    ) {
        // Stored before the readiness check so that the early returns below can report through the
        // same listener.
        onPurchaseListenerSoftReference = SoftReference(onPurchaseListener)
        // With a null client this test is false, so execution continues; the details lookup then
        // finds no cache and reports ITEM_UNAVAILABLE instead.
        if (billingClient?.isReady == false) {
            LogUtils.log(
                Log.ERROR,
                LogTag::class.java.simpleName,
                "launchBillingFlow: BillingClient is not ready"
            )
            onPurchaseListenerSoftReference?.get()?.onPurchaseRequest(
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                "BillingClient is not ready."
            )
            return
        }
        // Requires querySkuDetails to have cached this id first; any product not returned by that
        // query ends here with ITEM_UNAVAILABLE.
        val skuDetails = skusWithSkuDetails?.get(sku)
        if (skuDetails == null) {
            onPurchaseListenerSoftReference?.get()?.onPurchaseRequest(
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                "Could not find SkuDetails to make purchase."
            )
            return
        }
        val productDetailsParamsList: List<BillingFlowParams.ProductDetailsParams>
        // One-time products are sent without an offer token; every other type goes down the
        // subscription branch, which needs one.
        if (skuType == BillingClient.ProductType.INAPP) {
            productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(skuDetails)
                    .build()
            )
        } else {
            // 在带有该标签的优惠中，按各自定价阶段的价格比较后选出一个优惠
            val offerTokenSingle = skuDetails.subscriptionOfferDetails?.filter {
                // Only offers whose tag list contains offerTag are candidates; a null offerTag
                // lets every offer through.
                offerTag == null || offerTag in it.offerTags
            }?.minWithOrNull(Comparator<ProductDetails.SubscriptionOfferDetails?> { offer1, offer2 ->
                val price1 = offer1?.pricingPhases?.pricingPhaseList
                    ?.minWithOrNull(Comparator<ProductDetails.PricingPhase?> { phase1, phase2 ->
                        (phase1?.priceAmountMicros ?: 0L).compareTo(phase2?.priceAmountMicros ?: 0L)
                    })?.priceAmountMicros
                (price1 ?: 0L).compareTo(offer2?.pricingPhases?.pricingPhaseList
                    ?.minWithOrNull(Comparator<ProductDetails.PricingPhase?> { phase1, phase2 ->
                        (phase1?.priceAmountMicros ?: 0L).compareTo(phase2?.priceAmountMicros ?: 0L)
                    })?.priceAmountMicros ?: 0L)
            })?.offerToken ?: ""
            // Skipped when the price cache is null, that is, after onDestroy.
            skusWithPrice?.let { prices ->
                val pricingPhaseList = skuDetails.subscriptionOfferDetails
                    ?.find { it.offerToken == offerTokenSingle }
                    ?.pricingPhases?.pricingPhaseList
                // 优先使用委托的 Gson，其次是默认 Gson，都没有时创建并缓存默认实例
                val gsons = GsonCache.gsons
                val gson = gsons["delegateGson"] ?: gsons["defaultGson"]
                    ?: GsonBuilder().serializeNulls().disableHtmlEscaping().create()
                        .also { gsons["defaultGson"] = it }
                // The JSON string stored here is what onPurchasesUpdated later passes as the price
                // for a purchase whose first sku matches this id. One-time purchases never write
                // to this map.
                prices.put(sku, gson.toJson(pricingPhaseList))
            }
            productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    // retrieve a value for "skuDetails" by calling queryProductDetailsAsync()
                    .setProductDetails(skuDetails)
                    // For One-time products, "setOfferToken" method shouldn't be called.
                    // For subscriptions, to get an offer token, call ProductDetails.subscriptionOfferDetails()
                    // for a list of offers that are available to the user
                    .setOfferToken(offerTokenSingle)
                    .build()
            )
        }
        // Every purchase flow is marked as a personalized offer, whatever the product type.
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setIsOfferPersonalized(true)
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // Trigger the billing flow
        val billingResult = billingClient?.launchBillingFlow(activity, billingFlowParams)
        // With a null client the launch call yields null, so 0 and an empty message are reported.
        val responseCode = billingResult?.responseCode ?: 0
        val debugMessage = billingResult?.debugMessage ?: ""
        LogUtils.log(Log.DEBUG, LogTag::class.java.simpleName, "launchBillingFlow: $responseCode $debugMessage")
        // This reports only whether the purchase screen was launched; the actual purchase result
        // comes later through onPurchasesUpdated to the same stored listener.
        onPurchaseListenerSoftReference?.get()?.onPurchaseRequest(
            responseCode,
            debugMessage
        )
    }

    /**
     * 确认购买。
     */
    fun acknowledgePurchase(
        purchase: Purchase,
        onConsumeListener: OnConsumeListener?
    ) {
        // A null client also takes this branch, so the listener always hears back.
        if (billingClient?.isReady != true) {
            LogUtils.log(
                Log.ERROR,
                LogTag::class.java.simpleName,
                "acknowledgePurchase: BillingClient is not ready"
            )
            // Called directly, without the SoftReference used for the asynchronous path.
            onConsumeListener?.onConsumeResult(
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                "BillingClient is not ready.",
                purchase
            )
            return
        }
        // The acknowledgement result is delivered through OnConsumeListener, the same interface
        // used by consumePurchase.
        val softReference = SoftReference<OnConsumeListener>(onConsumeListener)
        LogUtils.log(Log.DEBUG, LogTag::class.java.simpleName, "acknowledgePurchase")
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // Acknowledging is enough for purchases kept by the user; purchases meant to be bought
        // again go through consumePurchase instead.
        billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            LogUtils.log(
                Log.DEBUG,
                LogTag::class.java.simpleName,
                "acknowledgePurchase: $responseCode $debugMessage"
            )
            softReference.get()?.onConsumeResult(responseCode, debugMessage, purchase)
        }
    }

    /**
     * 使用您获得的购买令牌消耗购买。
     * */
    fun consumePurchase(
        purchase: Purchase,
        onConsumeListener: OnConsumeListener?
    ) {
        // As in acknowledgePurchase, a null client is answered as not ready.
        if (billingClient?.isReady != true) {
            LogUtils.log(
                Log.ERROR,
                LogTag::class.java.simpleName,
                "consumePurchase: BillingClient is not ready"
            )
            onConsumeListener?.onConsumeResult(
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                "BillingClient is not ready.",
                purchase
            )
            return
        }
        val softReference = SoftReference<OnConsumeListener>(onConsumeListener)
        LogUtils.log(Log.DEBUG, LogTag::class.java.simpleName, "consumePurchase")
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
            .build()
        // The token returned by the library is ignored; the listener receives the original
        // Purchase object the caller passed in.
        billingClient?.consumeAsync(consumeParams) { billingResult, _ ->
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            LogUtils.log(
                Log.DEBUG,
                LogTag::class.java.simpleName,
                "consumePurchase: $responseCode $debugMessage"
            )
            softReference.get()?.onConsumeResult(responseCode, debugMessage, purchase)
        }
    }

    /**
     * 查询商品详情
     * */
    fun querySkuDetails(
        @BillingClient.ProductType skuType: String,
        skus: List<String>,
        onSkuQueryListener: OnSkuQueryListener?
    ) {
        // The listener is wrapped before the readiness check here, so even the immediate not-ready
        // callback depends on the soft reference still holding.
        val softReference = SoftReference<OnSkuQueryListener>(onSkuQueryListener)
        if (billingClient?.isReady != true) {
            // 客户端未就绪时以 -110 回调
            softReference.get()?.onSkuQueryResult(
                -110,
                null,
                emptyList()
            )
            return
        }
        LogUtils.log(Log.DEBUG, LogTag::class.java.simpleName, "querySkuDetails: $skus")

        val params = QueryProductDetailsParams.newBuilder().setProductList(
            mutableListOf<QueryProductDetailsParams.Product>().apply {
                // One Product entry per requested id, all with the same type; duplicate ids
                // produce duplicate entries.
                for (skuItem in skus) {
                    val product =
                        QueryProductDetailsParams.Product.newBuilder().setProductId(skuItem)
                            .setProductType(skuType).build()
                    add(product)
                }
            }).build()

        billingClient?.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            LogUtils.log(
                Log.DEBUG,
                LogTag::class.java.simpleName,
                "onSkuDetailsResponse: $responseCode $debugMessage"
            )
            // The cache is updated only on success, but the listener below is called whatever the
            // code.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                val expectedSkuDetailsCount = skus.size
                val productDetailsMap = mutableMapOf<String, ProductDetails>()
                for (productDetails in productDetailsList) {
                    // Keyed by productId, so duplicate results collapse to the last one returned.
                    productDetailsMap[productDetails.productId] = productDetails
                }

                // 更新本地缓存的 sku 详情映射。
                LogUtils.log(Log.DEBUG, LogTag::class.java.simpleName, "skuDetails: $productDetailsList")
                // Merges into the existing cache: entries for the same id are replaced, and ids
                // from earlier queries are never removed.
                skusWithSkuDetails?.putAll(productDetailsMap)
                val observedSkuDetailsCount = productDetailsMap.size
                // Requested ids are compared against distinct returned ids. Example: asking for
                // ["a","b","c"] and getting back a and c gives expected 3 and found 2, so an error
                // is logged, yet a and c are still cached.
                if (observedSkuDetailsCount != expectedSkuDetailsCount) {
                    LogUtils.log(
                        Log.ERROR,
                        LogTag::class.java.simpleName,
                        "onSkuDetailsResponse: " +
                                "Expected $expectedSkuDetailsCount, " +
                                "Found $observedSkuDetailsCount SkuDetails. " +
                                "Check to see if the SKUs you requested are correctly published " +
                                "in the Google Play Console."
                    )
                } else {
                    LogUtils.log(
                        Log.DEBUG,
                        LogTag::class.java.simpleName,
                        "onSkuDetailsResponse: Found $observedSkuDetailsCount SkuDetails"
                    )
                }
            }
            // Passes the library's raw list, not the deduplicated map.
            softReference.get()?.onSkuQueryResult(responseCode, debugMessage, productDetailsList)
        }
    }

    /**
     * 查询已购买的商品。
     * */
    fun queryPurchases(
        @BillingClient.ProductType skuType: String,
        onPurchaseQueryListener: OnPurchaseQueryListener?
    ) {
        val softReference = SoftReference<OnPurchaseQueryListener>(onPurchaseQueryListener)
        // Same not-ready contract as querySkuDetails: code -110, null message and an empty list.
        if (billingClient?.isReady != true) {
            // 客户端未就绪时以 -110 回调
            softReference.get()?.onPurchaseQueryResult(
                -110,
                null,
                emptyList()
            )
            return
        }
        LogUtils.log(Log.DEBUG, LogTag::class.java.simpleName, "queryPurchases")

        // Queries only one product type per call; callers wanting both one-time and subscription
        // purchases call this method twice.
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(skuType)
            .build()

        billingClient?.queryPurchasesAsync(params) { billingResult, purchases ->
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            LogUtils.log(
                Log.DEBUG,
                LogTag::class.java.simpleName,
                "onQueryPurchasesResponse: $responseCode $debugMessage"
            )
            LogUtils.log(Log.DEBUG, LogTag::class.java.simpleName, "purchases: $purchases")
            // The purchase list is forwarded unfiltered, acknowledged or not, regardless of the
            // response code.
            softReference.get()?.onPurchaseQueryResult(responseCode, debugMessage, purchases)
        }
    }
}
