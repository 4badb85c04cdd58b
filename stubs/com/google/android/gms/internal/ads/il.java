// Stand-in for a piece of the Google Mobile Ads SDK that the app's copies of l11, ll and o00 call
// (not rebuilt): written from those call sites, members called only.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/** The cache service: two ways to fetch an entry for a request. */
public interface il {
    zzawg n3(zzawj request) throws RemoteException;

    zzawg t2(zzawj request) throws RemoteException;
}
