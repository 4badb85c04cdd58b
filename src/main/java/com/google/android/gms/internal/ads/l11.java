/*
 * Each r() call returns a new k11 built from the Set that the source's r() returns.
 */
package com.google.android.gms.internal.ads;

import java.util.Set;

public final class l11 implements sz3 {

    private final g04 a;

    @Override
    public final Object r() {
        Set set = ((d04) a).r();
        return new k11(set);
    }

    public l11(g04 source) {
        this.a = source;
    }

}
