package com.torvotia.general.ad;

public class InterstitialAd {
    /**
     * Epoch seconds of the last interstitial close; 0 means none was recorded.
     */
    public static int interCloseTime = 0;
}
