// Stand-in for Yandex Mobile Ads' ad request (see MobileAds).
package com.yandex.mobile.ads.common;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
