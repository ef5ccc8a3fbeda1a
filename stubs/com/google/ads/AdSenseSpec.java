// Stand-in for the ad service's request settings: the ad service is not rebuilt here. It takes
// every setting that ClockSelectActivity makes, and keeps only the app name, which GoogleAdView's
// placeholder shows; the others would only matter to the real service.
package com.google.ads;

public class AdSenseSpec {
    public enum AdType { TEXT }

    String appName;

    public AdSenseSpec(String clientId) {
    }

    public AdSenseSpec setCompanyName(String companyName) {
        return this;
    }

    public AdSenseSpec setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AdSenseSpec setKeywords(String keywords) {
        return this;
    }

    public AdSenseSpec setChannel(String channel) {
        return this;
    }

    public AdSenseSpec setAdType(AdType adType) {
        return this;
    }

    public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
        return this;
    }
}
