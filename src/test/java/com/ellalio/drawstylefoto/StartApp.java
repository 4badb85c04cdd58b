package com.ellalio.drawstylefoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone would, with Robolectric as the host: `mvn test -Dtest=StartApp`.
 * It creates the manifest's content providers, launches the MAIN/LAUNCHER activity, lets the
 * splash countdown run out and follows each activity started meanwhile, printing each activity
 * reached and saving a picture of its window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Created before any activity, as on a phone, so activities can use the providers at once.
        Robolectric.setupContentProvider(FileProvider.class);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);

        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = show(intent);
        // Six seconds of looper time. A countdown longer than that starts nothing, and the loop
        // below then finds no activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Each activity started meanwhile (Robolectric hands them back last first), in order.
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        // Only one level is followed: activities these start are not shown.
        for (Intent next : started) {
            show(next);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        // The intent must name its component; an implicit intent gives null here and throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // target must already exist. A second visit to the same activity overwrites its picture.
        File file = new File("target", type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + type.getSimpleName() + ", window saved as " + file);
        return activity;
    }
}
