// Stand-in for a piece of the Google Mobile Ads SDK that the app's copies of l11, ll and o00 call
// (not rebuilt): written from those call sites, members called only.
package com.google.android.gms.internal.ads;

/** The JS engine: a state number, a lock, and reload. */
public class d10 {
    private final Object lock = new Object();
    private int state;
    int reloads;

    public static int a(d10 engine) {
        return engine.state;
    }

    public static void h(d10 engine, int state) {
        engine.state = state;
    }

    public static Object f(d10 engine) {
        return engine.lock;
    }

    public void d(Object unused) {
        reloads++;
    }
}
