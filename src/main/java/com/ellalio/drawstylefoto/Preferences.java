/*
 * A settings screen whose switch chooses the save folder. onCreate reads "checked" to set the
 * switch, the label and MainActivity.saveDirectory before the listener is attached, so this first
 * setup does not write preferences. Each toggle then writes "save_path" and "checked" to the same
 * value, updates the static folder and changes the label. onResume and onDestroy recompute the
 * folder from "save_path" again.
 */
package com.ellalio.drawstylefoto;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import ads.AdBanner;
import common.BaseActivity;

public class Preferences extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    RelativeLayout rootLayout;
    Switch locationSwitch;
    TextView saveLocationText;
    DrawFolderPaths paths = new DrawFolderPaths();
    SharedPreferences preferences;

    /**
     * Closes the screen; the preference state has already been saved on each toggle.
     */
    public void close_pref(View v) {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = preferences.edit();

        if (isChecked) {
            // Setting the switch to the state it already has does not notify listeners again, so
            // this does not loop.
            locationSwitch.setChecked(true);

            editor.putBoolean("save_path", true);
            editor.putBoolean("checked", true);

            // The folder changes at once, before the preference write below is committed.
            MainActivity.saveDirectory = paths.externalDrawFolder;
            saveLocationText.setText(R.string.tel);

        } else {
            locationSwitch.setChecked(false);

            editor.putBoolean("save_path", false);
            editor.putBoolean("checked", false);

            MainActivity.saveDirectory = paths.pictureDrawFolder;
            saveLocationText.setText(R.string.sd_disk);
        }
        // apply writes to disk in the background, but it updates the in-memory values immediately,
        // so the reads in onResume and onDestroy see the new flag.
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        // верстка
        locationSwitch = findViewById(R.id.switch1);
        saveLocationText = findViewById(R.id.saveToTextV);
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        // Defaults to false (the picture folder), like every read of "save_path".
        boolean checked = preferences.getBoolean("checked", false);
        if (checked) {
            locationSwitch.setChecked(true);
            MainActivity.saveDirectory = paths.externalDrawFolder;
            saveLocationText.setText(R.string.tel);
        } else {
            locationSwitch.setChecked(false);
            MainActivity.saveDirectory = paths.pictureDrawFolder;
            saveLocationText.setText(R.string.sd_disk);
        }

        rootLayout = findViewById(R.id.rel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RelativeLayout adViewLayout = findViewById(R.id.adViewLayout);
        new AdBanner(this, adViewLayout);
        // The listener is attached only after the initial setChecked, so opening the screen does
        // not trigger a preference write.
        locationSwitch.setOnCheckedChangeListener(this);
        preferences = getSharedPreferences("settings", MODE_PRIVATE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recomputed on close so that MainActivity.saveDirectory matches the saved flag when this
        // screen goes away.
        MainActivity.saveDirectory=preferences.getBoolean("save_path", false)
                ? paths.externalDrawFolder
                : paths.pictureDrawFolder;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.saveDirectory=preferences.getBoolean("save_path", false)
                ? paths.externalDrawFolder
                : paths.pictureDrawFolder;
    }
}
