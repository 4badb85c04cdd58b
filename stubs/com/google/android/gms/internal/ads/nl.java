// Stand-in for a piece of the Google Mobile Ads SDK that the app's copies of l11, ll and o00 call
// (not rebuilt): written from those call sites, members called only.
package com.google.android.gms.internal.ads;

import java.io.InputStream;
import java.io.PushbackInputStream;

/** The stream of a cache entry, read for the cache. */
public class nl extends PushbackInputStream {
    final ol cache;

    public nl(ol cache, InputStream in, int size) {
        super(in, size);
        this.cache = cache;
    }
}
