/* Stand-in for the Google Play Billing product details, as the store's console publishes them. */
package com.android.billingclient.api;

import java.util.List;

/**
 * Nothing here sets these fields, so every getter gives null or zero, unlike Play Billing, which
 * fills them from the store's data.
 */
public final class ProductDetails {
    private String productId;
    String type;
    private List<SubscriptionOfferDetails> subscriptionOfferDetails;

    public String getProductId() {
        return productId;
    }

    /** Null for one-time products. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", type=" + type + "}";
    }

    public static final class SubscriptionOfferDetails {
        private String offerToken;
        private List<String> offerTags;
        private PricingPhases pricingPhases;

        public String getOfferToken() {
            return offerToken;
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private List<PricingPhase> pricingPhaseList;

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private long priceAmountMicros;

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
