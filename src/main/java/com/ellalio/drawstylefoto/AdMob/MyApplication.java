package com.ellalio.drawstylefoto.AdMob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;

import java.util.Date;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;

/** Application class that initializes, loads and show ads when activities change states. */
public class MyApplication extends Application
        implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Assigned at the end of onCreate. Activity callbacks read it, and activities start only after
     * Application.onCreate returns.
     */
    private AppOpenAdManager appOpenAdManager;
    /**
     * Activity the next app open ad is shown from. It is not replaced while an ad is showing, so
     * the ad's own activity never takes its place.
     */
    private Activity currentActivity;

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public MyApplication() {}

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered so onActivityStarted can keep currentActivity up to date.
        registerActivityLifecycleCallbacks(this);

        MobileAds.initialize(
            this,
            MyApplication::onInitStatus
        );
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager();
    }

    private static void onInitStatus(InitializationStatus initStatus) {
        // No-op
    }

    /**
     * Shows an app open ad.
     *
     * @param activity the activity that shows the app open ad
     * @param onShowAdCompleteListener the listener to be notified when an app open ad is complete
     */
    public void showAppOpenAd(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) 
    {
        // Lets a caller such as the splash screen pass its own completion callback. The listener
        // runs whether or not an ad is actually shown.
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // Shows from the activity that last started while no ad was showing.
        DefaultLifecycleObserver.super.onStart(owner);
        // Show the ad (if available) from the current activity.
        appOpenAdManager.showAdIfAvailable(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Update currentActivity only when an ad is not showing.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    /** Inner class that loads and shows app open ads. */
    private class AppOpenAdManager {

        /**
         * Holds at most one loaded ad. It is cleared after a show or a failed show, so the same ad
         * is never shown twice.
         */
        private AppOpenAd appOpenAd = null;
        /**
         * Guards against parallel requests; both load callbacks clear it.
         */
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;

        /** Time at which the current app open ad was loaded. */
        private long loadTime = 0;

        /** Constructor. */
        public AppOpenAdManager() {}

        /** Whether an ad is available to be shown: one loaded less than 4 hours ago. */
        private boolean isAdAvailable() {
            return appOpenAd != null && wasLoadedWithin(4);
        }

        /**
         * Utility method to check if ad was loaded less than n hours ago.
         *
         * @param numHours - Number of hours we want to check
         */
        private boolean wasLoadedWithin(long numHours) {
            // Example: an ad loaded 90 minutes ago gives 5400000 ms. That is under 4 * 3600000 =
            // 14400000 for numHours 4, but not under 3600000 for numHours 1.
            long dateDifference = new Date().getTime() - loadTime;

            return dateDifference < (numHours * DateUtils.HOUR_IN_MILLIS);
        }

        /**
         * Request an ad.
         *
         * @param context - context of the activity that loads the ad
         */
        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            // Set before the request, so a call made while loading returns early.
            isLoadingAd = true;
            AppOpenAd.load(
                context, "YOUR_APP_OPEN_AD_UNIT_ID", new AdRequest.Builder().build(), 1,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        isLoadingAd = false;
                        // Wall-clock milliseconds, compared against new Date() in wasLoadedWithin.
                        loadTime = (new Date()).getTime();

                        Log.d(LOG_TAG, "onAdLoaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        isLoadingAd = false;
                        // On load failure the Yandex interstitial activity opens instead.
                        // FLAG_ACTIVITY_NEW_TASK is needed because this starts from the
                        // Application context, not from an activity.
                        startActivity(new Intent(MyApplication.this, AdYandex.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        Log.d("TAG", ("The interstitial ad onAdFailedToLoad"));
                    }
                });
        }

        private void showAdIfAvailable(Activity activity) {
            // Variant for lifecycle-driven shows, where no caller waits for completion.
            showAdIfAvailable(
                activity,
                    () -> {
                // Nothing to do once the ad is complete.
          });
        }

        /** Shows the ad if one isn't already showing. */
        private void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) 
        {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                // Called before loading, so the caller continues at once instead of waiting for
                // the next ad.
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    isShowingAd = false;

                    // The dismiss and show-failure paths both clear the ad, notify the listener
                    // and start the next load.
                    onShowAdCompleteListener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    isShowingAd = false;

                    onShowAdCompleteListener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
            // Set before showing, so onActivityStarted ignores the ad's own activity and repeat
            // calls return early.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }

    private static final String LOG_TAG = "AppOpenAdManager";

}
