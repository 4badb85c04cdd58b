// Stand-in for a piece of the Google Mobile Ads SDK that the app's copies of l11, ll and o00 call
// (not rebuilt): written from those call sites, members called only.
package com.google.android.gms.internal.ads;

import java.io.InputStream;

/** The cache response: the entry stream with the entry values. */
public class sl {
    public final InputStream a;
    public final boolean b;
    public final boolean c;
    public final long d;
    public final boolean e;

    private sl(InputStream stream, boolean b, boolean c, long d, boolean e) {
        this.a = stream;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    public static sl b(InputStream stream, boolean b, boolean c, long d, boolean e) {
        return new sl(stream, b, c, d, e);
    }
}
