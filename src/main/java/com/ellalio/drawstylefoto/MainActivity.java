/*
 * The home screen, locked to portrait. It records itself as the current activity, opens the
 * "settings" preferences, and starts the drawing screen from its button. It also initializes
 * mobile ads and attaches a banner. Back asks for confirmation before closing the app's task. Each
 * onResume recomputes the shared static save folder from the "save_path" flag, so a change made in
 * Preferences applies on return.
 */
package com.ellalio.drawstylefoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import ads.AdBanner;
import common.BaseActivity;

import java.io.File;

public class MainActivity extends BaseActivity  implements View.OnClickListener  {

    /**
     * This static field is also written by Preferences; drawing code reads whichever value was set
     * last.
     */
    public static File saveDirectory;
    public SharedPreferences preferences;

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Выход: Вы уверены?");
        builder.setPositiveButton("Да!", (dialog, id) -> onExitConfirmed(dialog, id));
        builder.setNegativeButton("Нет", (dialog, id) -> onExitCancelled(dialog, id));
        builder.show();
    }

    private void onExitConfirmed(DialogInterface dialog, int id) {
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity.
        this.finishAffinity();
    }

    /**
     * An empty handler; the dialog is just dismissed and the screen stays.
     */
    private static void onExitCancelled(DialogInterface dialog, int id) {
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        // Clicks from other views are ignored.
        if (view.getId() == R.id.button) {
            Intent drawIntent=new Intent(this, DrawingActivity.class);
            startActivity(drawIntent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        currentActivity = this;
        preferences = getSharedPreferences("settings", MODE_PRIVATE);

        // Создаем обработчики нажатия на кнопки
        Button b = findViewById(R.id.button);
        b.setOnClickListener(this);
        // The initialization callback does nothing; the banner is created right away without
        // waiting for it.
        MobileAds.initialize(this, MainActivity::onAdsInitialized);
        RelativeLayout adViewLayout = findViewById(R.id.adViewLayout);
        new AdBanner(this, adViewLayout);

    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.allmenu, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        DrawFolderPaths paths = new DrawFolderPaths();
        // A true value picks the external folder, and false or a missing key picks the picture
        // folder.
        saveDirectory = preferences.getBoolean("save_path", false)
                ? paths.externalDrawFolder
                : paths.pictureDrawFolder;
    }
}
