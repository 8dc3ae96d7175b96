/* Stand-in for the AppLovin MAX ad that the caller's ad callbacks hand in. */
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    String getAdUnitId();

    String getPlacement();
}
