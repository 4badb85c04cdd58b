/*
 * Robolectric tests of the screens reached from MainActivity: its button, menu and exit dialog,
 * the settings switch that picks the save folder, the about screen and its mail chooser, and the
 * PDF list with open and delete. Screens are built with open() and started intents are taken one
 * at a time from the shadow activity. MainActivity.saveDirectory is a static field, so the folder
 * tests set or clear it before they rely on it.
 */
package com.ellalio.drawstylefoto;

import static com.ellalio.drawstylefoto.Phone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * Builds a screen through its whole start-up and idles once, so work it posts at start has
     * run.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /**
     * Removes the newest started intent, so each call takes one and the next call sees the one
     * before.
     */
    private static Intent lastStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainOpensDrawingAndEachMenuScreenAndAsksBeforeExit() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.button).performClick();
        assertEquals(DrawingActivity.class.getName(), lastStarted(main).getComponent().getClassName());

        // Item i must start screen i; the pairs are the ones BaseActivity's menu handler maps.
        int[] items = {R.id.action_settings, R.id.action_pdf_files, R.id.action_camera, R.id.action_about};
        Class<?>[] screens = {Preferences.class, RecyclerViewFile.class, ScrollFotoActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), lastStarted(main).getComponent().getClassName());
        }

        // The back button asks first: the negative button keeps the screen, the positive one
        // finishes it.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Выход: Вы уверены?", ((TextView) exit.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsSwitchPicksTheFolderAndKeepsIt() {
        // The paths object gives the two candidate folders; with the switch off the save folder is
        // the Pictures one.
        DrawFolderPaths paths = new DrawFolderPaths();
        Preferences settings = open(Preferences.class);
        Switch folderSwitch = settings.findViewById(R.id.switch1);
        TextView folderText = settings.findViewById(R.id.saveToTextV);
        assertFalse(folderSwitch.isChecked());
        assertEquals(settings.getString(R.string.sd_disk), folderText.getText().toString());
        assertEquals(paths.pictureDrawFolder, MainActivity.saveDirectory);

        // Turning the switch on stores both flags, swaps the label and moves
        // MainActivity.saveDirectory to the external folder at once.
        folderSwitch.performClick();
        assertTrue(settings.getSharedPreferences("settings", 0).getBoolean("save_path", false));
        assertTrue(settings.getSharedPreferences("settings", 0).getBoolean("checked", false));
        assertEquals(settings.getString(R.string.tel), folderText.getText().toString());
        assertEquals(paths.externalDrawFolder, MainActivity.saveDirectory);
        ((RelativeLayout) settings.findViewById(R.id.rel)).getChildAt(2).performClick();
        assertTrue(settings.isFinishing());

        Preferences reopened = open(Preferences.class);
        assertTrue(((Switch) reopened.findViewById(R.id.switch1)).isChecked());
        // Clearing the static first shows that MainActivity restores the folder from the stored
        // setting on start.
        MainActivity.saveDirectory = null;
        open(MainActivity.class);
        assertEquals(paths.externalDrawFolder, MainActivity.saveDirectory);
        // The action bar's home item goes back, which finishes the screen.
        assertTrue(shadowOf(reopened).clickMenuItem(android.R.id.home));
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndYearAndMailsTheFieldEvenEmpty() {
        AboutActivity about = open(AboutActivity.class);
        // The year is taken from the clock at run time, so the check holds in any year.
        assertEquals("22.2.5", ((TextView) about.findViewById(R.id.textView1)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.textView2)).getText().toString()
                .contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        // The empty body still goes out: the mail text arrives as "" and is not left out.
        for (String text : new String[] {"Отличное приложение", ""}) {
            ((EditText) about.findViewById(R.id.emailtext)).setText(text);
            about.findViewById(R.id.imageButton).performClick();
            Intent chooser = lastStarted(about);
            // Title, address and subject come from string resources, matching the name, address
            // and subject EmailSender.send takes.
            assertEquals(about.getString(R.string.emailPredefinedEmail_name), chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());
            assertEquals(about.getString(R.string.emailPredefinedEmail), mail.getData().getSchemeSpecificPart());
            assertEquals(about.getString(R.string.emailPredefinedSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void pdfListOpensAndDeletesThePdfOfARow() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DrawFolder");
        folder.mkdirs();
        new File(folder, "note.txt").createNewFile();
        // Eleven PDFs plus one text file; the count of 11 shows only .pdf files are listed.
        for (int i = 0; i < 11; i++) {
            new File(folder, i + ".pdf").createNewFile();
        }
        MainActivity.saveDirectory = folder;
        RecyclerViewFile list = open(RecyclerViewFile.class);
        RecyclerView rows = list.findViewById(R.id.rvRecyclerView);
        assertEquals(11, rows.getAdapter().getItemCount());
        // Kept from before the delete, so the test can check that this file itself is gone.
        File first = list.pdfFiles[0];

        // A tap opens a chooser around an ACTION_VIEW of the row's file URI with the PDF type.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent view = lastStarted(list).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(first), view.getData());

        int count = rows.getAdapter().getItemCount();
        // Item 1 is Delete; confirming it removes the file from disk and the row from the adapter.
        longPressRowZeroAndChoose(list, 1);
        Phone.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(count - 1, rows.getAdapter().getItemCount());

        // Item 0 is Open; after the delete, row 0 is the next file, which pdfFiles now holds and
        // which still exists.
        longPressRowZeroAndChoose(list, 0);
        view = lastStarted(list).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(list.pdfFiles[0]), view.getData());
        assertTrue(list.pdfFiles[0].exists());
    }

    /** Long-presses the first row and picks an item of its context menu: 0 Open, 1 Delete. */
    private static void longPressRowZeroAndChoose(RecyclerViewFile list, int item) {
        RecyclerView rows = list.findViewById(R.id.rvRecyclerView);
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The context menu is a framework android.app.AlertDialog, unlike the AppCompat exit
        // dialog, so the shadow is taken on that type.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        idle();
    }
}
