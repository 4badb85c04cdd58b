// Stand-in for Yandex Mobile Ads' load error (see MobileAds).
package com.yandex.mobile.ads.common;

public class AdRequestError {
    public final String description;

    public AdRequestError(String description) {
        this.description = description;
    }
}
