// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served): what an ad load asks for.
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
    final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
