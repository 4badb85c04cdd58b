// Stand-in for Yandex Mobile Ads' interstitial (see common.MobileAds).
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

/**
 * Unlike Yandex's, loads fill only if MobileAds.fills at the call; show reports shown, dismissed,
 * displaying nothing.
 */
public class InterstitialAd {
    private String adUnitId;
    private InterstitialAdEventListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        boolean filled = MobileAds.fills();
        MobileAds.post(() -> {
            if (filled) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(new AdRequestError("No fill for " + adUnitId + "."));
            }
        });
    }

    public void show() {
        MobileAds.post(() -> {
            listener.onAdShown();
            listener.onAdDismissed();
        });
    }
}
