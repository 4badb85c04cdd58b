// Stand-in for a piece of the Google Mobile Ads SDK that the app's copies of l11, ll and o00 call
// (not rebuilt): written from those call sites, members called only.
package com.google.android.gms.internal.ads;

import android.util.Log;

/** Logging. */
public final class qd0 {
    public static void e(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }

    public static void f(String message) {
        Log.i("Ads", message);
    }
}
