// Stand-in for a piece of the Google Mobile Ads SDK that the app's copies of l11, ll and o00 call
// (not rebuilt): written from those call sites, members called only.
package com.google.android.gms.internal.ads;

/** A callback that records a value (e) or a failure (f). */
public class ie0 {
    public Object value;
    public Throwable failure;

    public void e(Object value) {
        this.value = value;
    }

    public void f(Throwable failure) {
        this.failure = failure;
    }
}
