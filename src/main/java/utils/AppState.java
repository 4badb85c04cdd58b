package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * State shared by the drawing screen and the camera: the context, the last photo drawn, and the
 * files that the app hands to other apps (shared drawings and captured photos), kept in one folder
 * that the app's FileProvider serves.
 */
public class AppState {

    /**
     * Static, so whatever context is set stays referenced until it is replaced.
     */
    private static Context context;
    private static Bitmap lastBitmap;
    private static File capturedFile;

    public static void setContext(Context context) {
        AppState.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Only makes sure the folder exists.
     */
    public static void init() {
        getFolder();
    }

    /**
     * DrawStyleFoto in the external storage, made when missing.
     */
    public static File getFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "DrawStyleFoto");
        // The result is ignored. mkdirs returns false both when the folder already exists and when
        // it cannot be made.
        folder.mkdirs();
        return folder;
    }

    public static Bitmap getLastBitmap() {
        return lastBitmap;
    }

    /**
     * Keeps a copy, since the caller may recycle its bitmap (a view's drawing cache is).
     */
    public static void setLastBitmap(Bitmap bitmap) {
        lastBitmap = bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
    }

    /**
     * A new empty JPEG file for a shared drawing.
     */
    public static File createShareFile() throws IOException {
        // createTempFile puts a random part between the prefix and the suffix, so each share gets
        // a distinct file in the served folder.
        return File.createTempFile("drawing_", ".jpg", getFolder());
    }

    public static File getCapturedFile() {
        return capturedFile;
    }

    public static void setCapturedFile(File file) {
        capturedFile = file;
    }

    /**
     * Forgets the captured file once it has been deleted.
     */
    public static void clearCapturedFile() {
        capturedFile = null;
    }
}
