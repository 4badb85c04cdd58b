/*
 * Shows one Yandex interstitial ad as soon as it loads and then closes this activity, which sets
 * no layout of its own. onCreate starts the SDK, creates the ad with its unit id, attaches the
 * listener and only then requests the ad, so every load result reaches the listener. A load
 * failure, dismissal, click or leaving the app each call finish(), while show, impression and
 * return events do nothing.
 */
package com.ellalio.drawstylefoto.AdMob;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

public class AdYandex extends Activity {
    private InterstitialAd ad;

    private static void logSdkInitialized() {
        Log.d("YANDEX_MOBILE_ADS_TAG", "SDK initialized");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialization is not awaited: the ad is created and requested right away, and the
        // callback only logs.
        MobileAds.initialize(this, () -> logSdkInitialized());
        ad = new InterstitialAd(this);
        ad.setAdUnitId("YOUR_YANDEX_AD_UNIT_ID");

        AdRequest request = new AdRequest.Builder()
                .build();

        ad.setInterstitialAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdLoaded() {
                    ad.show();
                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {
                    Log.d("TAG", ("The interstitial ad onAdFailedToLoad"));
                    // No ad will be shown after a failed load, so the blank activity closes.
                    finish();
                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onImpression(ImpressionData impressionData) {
                }

                @Override
                public void onAdDismissed() {
                    finish();
                }

                @Override
                public void onAdClicked() {
                    finish();
                }

                @Override
                public void onLeftApplication() {
                    finish();
                }

                @Override
                public void onReturnedToApplication() {
                }
            });

        ad.loadAd(request);
    }
}
