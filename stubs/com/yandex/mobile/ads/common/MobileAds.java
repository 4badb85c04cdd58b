// Stand-in for Yandex Mobile Ads (not rebuilt): a network with no ads to serve. Every load answers
// on the main looper with "no fill", unless a test's own call to setFill makes it fill; then the ad
// loads, and its show reports shown and then dismissed (a blank ad closed at once).
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    private static boolean fill;

    public static void initialize(Context context, InitializationListener listener) {
        post(listener::onInitializationCompleted);
    }

    /** For tests only: whether later loads fill. */
    public static void setFill(boolean fill) {
        MobileAds.fill = fill;
    }

    public static boolean fills() {
        return fill;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
