/* Stand-in for a Google Play Billing purchase of one product. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public final class Purchase {
    private final ArrayList<String> skus;
    final String type;
    private final String purchaseToken;
    boolean acknowledged;

    /**
     * Holds one product id, where Play Billing's purchase may list several.
     */
    Purchase(String productId, String type, String purchaseToken) {
        this.skus = new ArrayList<>(Collections.singletonList(productId));
        this.type = type;
        this.purchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase{skus=" + skus + ", purchaseToken=" + purchaseToken + ", acknowledged=" + acknowledged + "}";
    }
}
