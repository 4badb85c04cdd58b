// Stand-in for a piece of the Google Mobile Ads SDK that the app's copies of l11, ll and o00 call
// (not rebuilt): written from those call sites, members called only.
package com.google.android.gms.internal.ads;

import java.util.Set;

/** A source that provides a set. */
public class d04 implements g04 {
    private final Set set;

    public d04(Set set) {
        this.set = set;
    }

    public Set r() {
        return set;
    }
}
