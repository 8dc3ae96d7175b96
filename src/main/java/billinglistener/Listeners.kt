package billinglistener

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

interface OnPurchaseListener {
    /** Whether the purchase screen was launched. */
    fun onPurchaseRequest(code: Int, message: String)

    /** The purchase result; price is the JSON of a subscription offer's pricing phases. */
    fun onPurchaseResult(code: Int, message: String, purchase: Purchase?, price: String?)
}

interface OnConsumeListener {
    fun onConsumeResult(code: Int, message: String, purchase: Purchase)
}

interface OnSkuQueryListener {
    fun onSkuQueryResult(code: Int, message: String?, skuDetails: List<ProductDetails>)
}

interface OnPurchaseQueryListener {
    fun onPurchaseQueryResult(code: Int, message: String?, purchases: List<Purchase>)
}
