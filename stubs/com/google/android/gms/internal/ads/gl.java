// Stand-in for a piece of the Google Mobile Ads SDK that the app's copies of l11, ll and o00 call
// (not rebuilt): written from those call sites, members called only.
package com.google.android.gms.internal.ads;

/** Hands the cache service (k0) and the flag that picks its fetch (j0). */
public class gl {
    private final il service;
    private final boolean flag;

    public gl(il service, boolean flag) {
        this.service = service;
        this.flag = flag;
    }

    public il k0() {
        return service;
    }

    public boolean j0() {
        return flag;
    }
}
