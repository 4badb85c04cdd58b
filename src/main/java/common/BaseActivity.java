package common;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.ellalio.drawstylefoto.AboutActivity;
import com.ellalio.drawstylefoto.Preferences;
import com.ellalio.drawstylefoto.R;
import com.ellalio.drawstylefoto.RecyclerViewFile;
import com.ellalio.drawstylefoto.ScrollFotoActivity;

/**
 * Base of the app's menu screens: opens the screen of each item of the menu, and the action bar's
 * up button goes back.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shared by every screen; MainActivity sets it so that shared code can reach the launch screen.
     */
    public static Activity currentActivity;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up button acts as back and starts no new screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // This stays null for items not mapped here. Those fall through to the superclass, so
        // other menus and system items still get handled.
        Class<?> screen = null;
        if (id == R.id.action_settings) {
            screen = Preferences.class;
        } else if (id == R.id.action_pdf_files) {
            screen = RecyclerViewFile.class;
        } else if (id == R.id.action_camera) {
            screen = ScrollFotoActivity.class;
        } else if (id == R.id.action_about) {
            screen = AboutActivity.class;
        }
        if (screen != null) {
            startActivity(new Intent(this, screen));
            // Returning true marks the item as consumed. The tests expect true for each of the
            // four items.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
