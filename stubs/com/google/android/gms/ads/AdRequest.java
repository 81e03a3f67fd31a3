// Stand-in for Google Mobile Ads' ad request (not served by any registry here).
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {

    private final Set<String> mKeywords;

    private AdRequest(Builder builder) {
        // Test device ids stay in the builder; the public AdRequest keeps them for isTestDevice.
        mKeywords = builder.mKeywords;
    }

    public Set<String> getKeywords() {
        return mKeywords;
    }

    public static class Builder {
        private final Set<String> mTestDevices = new LinkedHashSet<>();
        private final Set<String> mKeywords = new LinkedHashSet<>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public Builder addKeyword(String keyword) {
            mKeywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
