// Stand-in for a piece of the Google Mobile Ads SDK that the app's copies of l11, ll and o00 call
// (not rebuilt): written from those call sites, members called only.
package com.google.android.gms.internal.ads;

import java.util.Set;

/** Holds the set that l11 reads from its source. */
public class k11 {
    public final Set a;

    public k11(Set set) {
        this.a = set;
    }
}
