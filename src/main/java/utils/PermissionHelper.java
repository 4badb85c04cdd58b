package utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the app holds the permissions that the camera and the photo folders need.
 */
public class PermissionHelper {

    public boolean hasCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    /**
     * READ_MEDIA_IMAGES from API 33, WRITE_EXTERNAL_STORAGE below, as the app asks for them.
     */
    public boolean hasStoragePermission(Context context) {
        // The check must name the same permission the app requests on that API level. Otherwise a
        // granted request still reads as missing.
        return isGranted(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
