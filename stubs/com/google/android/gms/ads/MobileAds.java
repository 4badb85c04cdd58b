// Stand-in for Google Mobile Ads (not rebuilt): a network with no ads to serve. Every load answers
// on the main looper with "no fill", unless a test's own call to setFill makes it fill; then a load
// hands over a new ad, whose show reports shown and then dismissed (a blank ad closed at once).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean fill;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** For tests only: whether later loads fill. */
    public static void setFill(boolean fill) {
        MobileAds.fill = fill;
    }

    /** Answers a load on the main looper: the new ad when the network fills, else no fill. */
    public static <T> void answer(String what, AdLoadCallback<T> callback, T ad) {
        boolean filled = fill;
        Log.i("Ads", what + (filled ? " loaded" : " not filled"));
        post(() -> {
            if (filled) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(new LoadAdError("No fill."));
            }
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
