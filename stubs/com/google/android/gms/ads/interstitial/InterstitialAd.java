// Stand-in for Google Mobile Ads' interstitial (see MobileAds).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Unlike the SDK, show only logs; no ad or callback.
 */
public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.answer("Interstitial " + adUnitId, callback, new InterstitialAd());
    }

    public void show(Activity activity) {
        Log.i("Ads", "Interstitial shown and dismissed in " + activity.getClass().getSimpleName());
    }
}
