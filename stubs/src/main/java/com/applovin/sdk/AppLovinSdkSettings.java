/* Stand-in for the AppLovin MAX SDK settings: the test device advertising ids. */
package com.applovin.sdk;

import java.util.List;

public class AppLovinSdkSettings {
    List<String> testDeviceAdvertisingIds;

    public void setTestDeviceAdvertisingIds(List<String> testDeviceAdvertisingIds) {
        this.testDeviceAdvertisingIds = testDeviceAdvertisingIds;
    }
}
