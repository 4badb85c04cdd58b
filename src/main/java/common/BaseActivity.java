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
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, Preferences.class));
            return true;
        } else if (id == R.id.action_pdf_files) {
            startActivity(new Intent(this, RecyclerViewFile.class));
            return true;
        } else if (id == R.id.action_camera) {
            startActivity(new Intent(this, ScrollFotoActivity.class));
            return true;
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
