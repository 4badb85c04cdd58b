// Stand-in for a piece of the Google Mobile Ads SDK that the app's copies of l11, ll and o00 call
// (not rebuilt): written from those call sites, members called only.
package com.google.android.gms.internal.ads;

import java.io.InputStream;

/** A cache entry: its contents (null when it has none) and the four values of the response. */
public class zzawg {
    private final InputStream contents;
    private final boolean a;
    private final boolean w;
    private final long f;
    private final boolean v;

    public zzawg(InputStream contents, boolean a, boolean w, long f, boolean v) {
        this.contents = contents;
        this.a = a;
        this.w = w;
        this.f = f;
        this.v = v;
    }

    public boolean u0() {
        return contents != null;
    }

    public InputStream W() {
        return contents;
    }

    public boolean a0() {
        return a;
    }

    public boolean w0() {
        return w;
    }

    public long F() {
        return f;
    }

    public boolean v0() {
        return v;
    }
}
