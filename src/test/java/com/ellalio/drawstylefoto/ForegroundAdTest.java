/*
 * Checks the app-open ad on a return to the foreground: the first start of MainActivity only loads
 * it, and a stop followed by a restart shows it.
 */
package com.ellalio.drawstylefoto;

import static com.ellalio.drawstylefoto.AdsTest.adLog;
import static com.ellalio.drawstylefoto.Phone.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Alone in its class: ProcessLifecycleOwner keeps its state for the whole JVM. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundAdTest {

    @Test
    public void comingToTheForegroundShowsTheAdOnceLoaded() {
        MobileAds.setFill(true);
        // Setting up this provider starts ProcessLifecycleOwner, which the foreground check needs.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(adLog().contains("App open ad YOUR_APP_OPEN_AD_UNIT_ID loaded"));
        assertFalse(adLog().contains("App open ad shown in MainActivity"));

        main.pause().stop();
        // ProcessLifecycleOwner posts its stop event with a delay; a second of looper time lets it
        // run, so the restart counts as coming back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.restart().start().resume();
        idle();
        assertTrue(adLog().contains("App open ad shown in MainActivity"));
    }
}
