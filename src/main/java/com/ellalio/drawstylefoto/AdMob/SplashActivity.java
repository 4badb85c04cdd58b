package com.ellalio.drawstylefoto.AdMob;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.ellalio.drawstylefoto.MainActivity;
import com.ellalio.drawstylefoto.R;

/**
 * Counts down five seconds, then hands off to the app open ad flow before opening MainActivity.
 */
public class SplashActivity extends androidx.appcompat.app.AppCompatActivity {
    private long remainingSeconds;
    private CountDownTimer countdown;
    private void startCountdown(long seconds) {
        ProgressBar progressBar = findViewById(R.id.progressBar);
        countdown = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up and never below 1, so the division below cannot divide by zero.
                // Example: 4200 ms left gives 4 + 1 = 5.
                remainingSeconds = millisUntilFinished / 1000 + 1;
                // Example: with 2 seconds left, progress is 100 / 2 = 50.
                int progress = 100 / (int) remainingSeconds;
                progressBar.setProgress(progress);
            }

            @Override
            public void onFinish() {
                remainingSeconds = 0;

                // The listener passed below runs after the ad closes or when none is available, so
                // MainActivity opens either way.
                Application application = getApplication();

                // If the application is not an instance of MyApplication, open the main activity
                // without showing the app open ad.
                if (!(application instanceof MyApplication)) {
                    openMainActivity();
                    return;
                }

                // Show the app open ad.
                ((MyApplication) application)
                        .showAppOpenAd(
                                SplashActivity.this,
                                () -> proceedToMain());
            }

            private void proceedToMain() {
                openMainActivity();

            }
        }.start();
    }

    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);// New activity

        // This activity is not finished here, so it stays on the back stack.
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        startCountdown(5);
    }

    @Override
    protected void onDestroy() {
        // A splash left or recreated before the end opens nothing; a new one counts again.
        countdown.cancel();
        super.onDestroy();
    }
}
