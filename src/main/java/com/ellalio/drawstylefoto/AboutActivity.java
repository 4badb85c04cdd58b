package com.ellalio.drawstylefoto;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.AdBanner;
import common.BaseActivity;
import common.EmailSender;

import java.util.Calendar;

public class AboutActivity extends BaseActivity {

    ImageButton emailButton;
    TextView versionText;
    TextView copyrightText;
    EditText emailField;

    private void sendEmail(EmailSender mailer, View view) {

        // The field text is read when the button is clicked, not when the screen is created, so
        // the latest typed text is sent.
        EmailSender.send(this,
                getString(R.string.emailPredefinedEmail_name),
                getString(R.string.emailPredefinedEmail),
                getString(R.string.emailPredefinedSubject),
                emailField.getText().toString());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emailButton = findViewById(R.id.imageButton);
        emailField = findViewById(R.id.emailtext);
        versionText = findViewById(R.id.textView1);
        copyrightText = findViewById(R.id.textView2);
        versionText.setText("22.2.5");
        // The year comes from the device clock each time the screen is created.
        copyrightText.setText("Copyright \u00A9 " + Calendar.getInstance().get(Calendar.YEAR) + ". Example Studio. All rights reserved");
        EmailSender mailer = new EmailSender();
        emailButton.setOnClickListener(view -> sendEmail(mailer, view));

        RelativeLayout adViewLayout = findViewById(R.id.adViewLayout);
        new AdBanner(this, adViewLayout);

    }

}
