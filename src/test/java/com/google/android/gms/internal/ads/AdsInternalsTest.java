/*
 * Tests internal ad classes only through what they hand back. The tests run ll against an il
 * service built here and read the value or failure it leaves in a fresh ie0, while the lambda
 * given to ol counts cleanups. JUnit makes a new instance for each test, so each test starts with
 * its own cache and a zero count. Two further tests check that l11 yields a k11 holding the same
 * set, and that o00 reloads only once but registers its handler on every call.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalsTest {

    private int cleanups;
    private final ol cache = new ol(() -> cleanups++);

    private static zzawg entry(String contents) {
        // A null string gives a null stream. The fixed flags and the 7 are checked to arrive
        // unchanged in the callback's value.
        return new zzawg(contents == null ? null : new ByteArrayInputStream(contents.getBytes()), true, false, 7, true);
    }

    /** A service whose n3 answers with the first entry and t2 with the second; null throws. */
    private static il service(zzawg n3, zzawg t2) {
        return new il() {
            public zzawg n3(zzawj request) throws RemoteException {
                if (n3 == null) throw new RemoteException("n3");
                return n3;
            }

            public zzawg t2(zzawj request) throws RemoteException {
                if (t2 == null) throw new RemoteException("t2");
                return t2;
            }
        };
    }

    private ie0 run(il service, boolean flag) {
        ie0 callback = new ie0();
        // run() is called directly on the test thread, and the callback is read as soon as it
        // returns.
        new ll(cache, new gl(service, flag), new zzawj(), callback).run();
        return callback;
    }

    @Test
    public void l11BuildsK11FromItsSourceSet() {
        Set<String> set = Collections.singleton("x");
        assertSame(set, ((k11) new l11(new d04(set)).r()).a);
    }

    @Test
    public void llHandsTheWholeEntryToTheCallbackFromTheFetchTheFlagPicks() throws IOException {
        sl response = (sl) run(service(entry("n3 data"), null), true).value;
        assertEquals("n3 data", new String(response.a.readAllBytes()));
        assertTrue(response.b && !response.c && response.d == 7 && response.e);
        // With the flag false, only t2 answers; n3 would throw, so a value shows that t2 was used.
        assertEquals("t2 data", new String(((sl) run(service(null, entry("t2 data")), false).value).a.readAllBytes()));
        assertEquals(0, cleanups);
    }

    @Test
    public void llFailsAndCleansUpWithoutContentsOnEmptyStreamOrServiceError() {
        // Three failures are expected to run the cleanup once each: a null stream, an empty stream
        // and a service that throws.
        ie0 noContents = run(service(entry(null), null), true);
        assertEquals("No entry contents.", noContents.failure.getMessage());
        ie0 empty = run(service(entry(""), null), true);
        assertTrue(empty.failure instanceof IOException);
        ie0 thrown = run(service(null, null), false);
        assertTrue(thrown.failure instanceof RemoteException);
        assertNull(thrown.value);
        assertEquals(3, cleanups);
    }

    @Test
    public void o00ReloadsOnlyFromStateZeroAndAlwaysRegistersTheHandler() {
        d10 engine = new d10();
        xz webView = new xz();
        lx handler = (sender, map) -> { };
        o00 request = new o00(engine, new ff(), webView, () -> handler);

        request.a(new e10(), Map.of());
        assertEquals(2, d10.a(engine));
        assertEquals(1, engine.reloads);
        // Clearing the handlers shows that the second call registers the handler again even though
        // it does not reload.
        webView.handlers.clear();
        request.a(new e10(), Map.of());
        assertEquals(1, engine.reloads);
        assertSame(handler, webView.handlers.get("/requestReload"));
    }
}
