/*
 * Robolectric tests of the ad flow: the launch splash, the AdYandex screen used when an ad fails,
 * the interstitial on leaving the drawing, and banners on three screens. Every test starts with
 * both ad SDKs unfilled and turns fill on only where it wants a load to succeed. Results are read
 * from the log lines tagged Ads and from the queue of started activities, which lastStarted drains
 * newest first.
 */
package com.ellalio.drawstylefoto;

import static com.ellalio.drawstylefoto.Phone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.ellalio.drawstylefoto.AdMob.AdYandex;
import com.ellalio.drawstylefoto.AdMob.SplashActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs before each test so no fill setting carries over from an earlier one.
     */
    @Before
    public void noFill() {
        MobileAds.setFill(false);
        com.yandex.mobile.ads.common.MobileAds.setFill(false);
    }

    /**
     * Messages logged under the Ads tag, in logged order; ForegroundAdTest reads them too.
     */
    static List<String> adLog() {
        return ShadowLog.getLogsForTag("Ads").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static Activity splashToTheEnd() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Confirms the manifest's launcher entry is SplashActivity before the test builds it from
        // that intent.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Six seconds of main-looper time let every task the splash posts within that span run, so
        // the splash reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return splash;
    }

    /** The activity started last that the test has not taken yet. */
    private static String lastStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashWithoutAnAdOpensMainAtOnceAndTheFailedLoadStartsYandex() {
        Activity splash = splashToTheEnd();
        // Taken newest first: AdYandex, started by the failed load, comes out before MainActivity,
        // which the splash opened earlier.
        assertEquals(AdYandex.class.getName(), lastStarted(splash));
        assertEquals(MainActivity.class.getName(), lastStarted(splash));
    }

    @Test
    public void splashLeftBeforeTheEndOpensNothing() {
        // The splash is destroyed before the clock moves, so the empty queue afterwards shows that
        // leaving early cancels what it had scheduled.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashShowsAnAdLoadedEarlierThenOpensMain() {
        MobileAds.setFill(true);
        Activity first = splashToTheEnd();
        assertEquals(MainActivity.class.getName(), lastStarted(first));
        assertTrue(adLog().contains("App open ad YOUR_APP_OPEN_AD_UNIT_ID loaded"));

        // The second splash finds the ad that the first one loaded, so a loaded ad outlives the
        // splash that loaded it.
        Activity second = splashToTheEnd();
        assertTrue(adLog().contains("App open ad shown in SplashActivity"));
        assertEquals(MainActivity.class.getName(), lastStarted(second));
    }

    @Test
    public void yandexShowsAFilledAdAndFinishesOnDismissOrFailure() {
        com.yandex.mobile.ads.common.MobileAds.setFill(true);
        Activity shown = Robolectric.buildActivity(AdYandex.class).setup().get();
        idle();
        assertTrue(shown.isFinishing());

        // Fill off makes the load fail; the screen finishes on that path as well.
        com.yandex.mobile.ads.common.MobileAds.setFill(false);
        Activity failed = Robolectric.buildActivity(AdYandex.class).setup().get();
        idle();
        assertTrue(failed.isFinishing());
    }

    private static DrawingActivity exitDrawing() {
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class).setup().get();
        drawing.onBackPressed();
        Phone.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(drawing.isFinishing());
        return drawing;
    }

    @Test
    public void leavingTheDrawingShowsAnInterstitialElseYandex() {
        // The drawing screen is opened with camera permission, as in DrawingTest.
        Phone.grant(Manifest.permission.CAMERA);
        MobileAds.setFill(true);
        exitDrawing();
        assertTrue(adLog().contains("Interstitial shown and dismissed in DrawingActivity"));

        MobileAds.setFill(false);
        // Without fill the interstitial fails and AdYandex is the last screen the drawing started.
        assertEquals(AdYandex.class.getName(), lastStarted(exitDrawing()));
    }

    @Test
    public void bannersLoadOnMainAboutAndSettings() {
        for (Class<? extends Activity> screen : List.of(MainActivity.class, AboutActivity.class, Preferences.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            RelativeLayout layout = activity.findViewById(R.id.adViewLayout);
            assertTrue(layout.getChildAt(0) instanceof AdView);
        }
        // Exactly three Banner lines, one per screen built in the loop.
        assertEquals(3, adLog().stream().filter(line -> line.startsWith("Banner")).count());
    }
}
