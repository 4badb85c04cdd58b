// Stand-in for a piece of the Google Mobile Ads SDK that the app's copies of l11, ll and o00 call
// (not rebuilt): written from those call sites, members called only.
package com.google.android.gms.internal.ads;

import java.util.HashMap;
import java.util.Map;

/** The web view: keeps message handlers by name. */
public class xz {
    final Map<String, lx> handlers = new HashMap<>();

    public void r0(String name, lx handler) {
        handlers.put(name, handler);
    }
}
