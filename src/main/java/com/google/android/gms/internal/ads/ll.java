/*
 * As a Runnable, fetches one cached entry for a request from a service taken from its source, then
 * passes either a wrapped stream with the entry's fields or the error to the callback. Both
 * failure paths handled here also call ql.e on the cache's c field.
 */
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import java.io.IOException;
import java.io.PushbackInputStream;

/**
 * A class used to read an object from the cache.
 */
public final class ll
        implements Runnable
{
    public final ol b;
    public final gl c;
    public final zzawj d;
    public final ie0 e;

    public ll(ol cache, gl serviceSource, zzawj request, ie0 callback) {
        this.b = cache;
        this.c = serviceSource;
        this.d = request;
        this.e = callback;
    }

    @Override
    public final void run() {
        final ol cache = this.b;
        final gl serviceSource = this.c;
        final zzawj request = this.d;
        final ie0 callback = this.e;
        try {
            {
                il service = serviceSource.k0();
                zzawg entry;
                // j0() picks which of two service calls fetches the entry; both take the same
                // request.
                if (serviceSource.j0()) {
                    entry = service.n3(request);
                }
                else {
                    entry = service.t2(request);
                }
                if (!entry.u0()) {
                    callback.f(new RuntimeException("No entry contents."));
                    ql.e(cache.c);
                    return;
                }
                // With a pushback buffer of size 1, reading one byte and unreading it detects an
                // empty stream without losing data; an empty stream throws IOException, which the
                // catch below reports to the callback.
                final PushbackInputStream pushbackInputStream = new nl(cache, entry.W(), 1);
                int read = pushbackInputStream.read();
                if (read == -1) {
                    throw new IOException("Unable to read from cache.");
                }

                pushbackInputStream.unread(read);
                callback.e(sl.b(pushbackInputStream, entry.a0(), entry.w0(), entry.F(), entry.v0()));
                return;
            }
        }
        catch (IOException | RemoteException ex) {
            qd0.e("Unable to obtain a cache service instance.", ex);
            callback.f(ex);
            ql.e(cache.c);
        }
    }
}
