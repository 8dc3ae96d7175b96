/* Stand-in for the Adjust SDK: it sends nothing and logs each ad revenue record it is given. */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i("Adjust", "trackAdRevenue: source=" + adRevenue.source + ", revenue=" + adRevenue.revenue
                + ", currency=" + adRevenue.currency + ", network=" + adRevenue.adRevenueNetwork
                + ", unit=" + adRevenue.adRevenueUnit + ", placement=" + adRevenue.adRevenuePlacement);
    }
}
