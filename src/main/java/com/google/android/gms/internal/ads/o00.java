/*
 * Handles a request message under the lock from d10.f: it starts a reload through d(null) only
 * when d10.a reports 0, setting 2 first, then always registers a handler from the provider under
 * "/requestReload" on a.
 */
package com.google.android.gms.internal.ads;

import java.util.Map;

final class o00
        implements lx
{
    final d10 c;
    final xz a;
    final w1.b1_2 b;

    o00(final d10 engine, final ff ignored, final xz webView, w1.b1_2 listenerProvider) {
        this.c = engine;
        this.a = webView;
        this.b = listenerProvider;
    }

    @Override
    public final void a(final Object o, final Map map) {
        final e10 sender = (e10)o;
        synchronized (d10.f(this.c)) {
            qd0.f("JS Engine is requesting an update");
            if (d10.a(this.c) == 0) {
                qd0.f("Starting reload.");
                d10.h(this.c, 2);
                this.c.d(null);
            }
            this.a.r0("/requestReload", (lx)this.b.a());
        }
    }
}
