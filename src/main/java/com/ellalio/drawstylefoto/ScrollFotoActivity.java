/*
 * Shows a full-screen live preview from camera 0 and writes a JPEG each time takeFoto runs,
 * showing a permission dialog first when the helper reports no camera permission. PreviewCallback
 * drives the camera from surface events: creation opens it and starts the preview, and each change
 * re-orients and restarts it. onPause releases the camera and clears the shared camera field,
 * which onResume and takeFoto test. Captured bytes go through the static pictureCallback to a
 * time-stamped file under Pictures/MyCameraApp, after which the preview restarts.
 */
package com.ellalio.drawstylefoto;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import utils.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScrollFotoActivity extends AppCompatActivity {

    private PermissionHelper permissionHelper = new PermissionHelper();
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    PreviewCallback surfaceCallback;
    Camera camera;

    private final int permissionRequestCode = 111;

    /**
     * Index given to both Camera.open and Camera.getCameraInfo, so orientation is computed for the
     * camera actually opened.
     */
    final int cameraId = 0;
    final boolean enabled = true;

    private void showPermissionDialog(int prompt,
                                      DialogInterface.OnClickListener positiveListener,
                                      DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(this)
                .setMessage(prompt)
                .setPositiveButton(R.string.yes, positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener)
                .create()
                .show();
    }

    /**
     * Static, so it keeps no reference to the activity; the camera arrives as a parameter, and the
     * preview is restarted on it because the old Camera API stops the preview after a capture.
     */
    private static Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            File file = getOutputFile(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            // A null file means the folder could not be made; the shot is dropped and the preview
            // is not restarted.
            if (file == null) {
                return;
            }
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(bytes);
            } catch (IOException e) {
            }
            camera.startPreview();
        }
    };

    static File getOutputFile(int mediaFile) {
        return createMediaFile(mediaFile);
    }

    private static File createMediaFile(int mediaFile) {
        File mediaStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (!mediaStorage.exists()) {
            if (!mediaStorage.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Names resolve only to the second, so two shots in the same second get the same name and
        // the later write replaces the earlier file.
        String timeTic = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFileName = null;
        if (mediaFile == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            mediaFileName = new File(mediaStorage.getPath() + File.separator +
                    "IMG_" + timeTic + ".jpg");
        }
        else if (mediaFile == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            mediaFileName = new File(mediaStorage.getPath() + File.separator + "VID_"+ timeTic + ".mp4");
        }
        else {
            return null;
        }
        return mediaFileName;
    }

    /**
     * Combines the display's rotation with the sensor's mount angle into the angle passed to
     * setDisplayOrientation.
     */
    void setCameraDisplayOrientation(int cameraId) {
        int degree;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: degree = 0; break;
            case Surface.ROTATION_90: degree = 90; break;
            case Surface.ROTATION_180: degree = 180; break;
            case Surface.ROTATION_270: degree = 270; break;
            default: degree = 0; break;
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // Back camera example: rotation 270 and sensor 90 give 360 - 270 + 90 = 180.
            result = 360 - degree + cameraInfo.orientation;
        }
        else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: rotation 0 and sensor 270 give 90, plus 360 is 450, and the
            // modulo gives 90; the added 360 lifts the lowest case, -180, to 180.
            result = 360 - degree - cameraInfo.orientation;
            result += 360;
        }
        else {
            result = 0;
        }
        result %= 360;
        camera.setDisplayOrientation(result);
    }
    /**
     * Scales a third of the preview resolution into the display without changing its aspect and
     * writes the result into the SurfaceView's layout size; width and height are swapped when the
     * display is taller than wide.
     */
    void resizePreview(boolean fit) {
        Display display = getWindowManager().getDefaultDisplay();
        int height, width, outWidth, outHeight;
        boolean landscape = display.getWidth() > display.getHeight();
        Camera.Size size = camera.getParameters().getPreviewSize();
        width = size.width / 3;
        height = size.height / 3;

        RectF outSize = new RectF();
        RectF inSize = new RectF();
        outSize.set(0, 0, display.getWidth(), display.getHeight());
        if (landscape) {
            inSize.set(0, 0, width, height);
        } else {
            inSize.set(0, 0, height, width);
        }
        Matrix matrix = new Matrix();
        if (!fit) {
            // fit false: the largest scale that keeps the preview inside the display, e.g. 360x640
            // into 1080x2400 takes min(3, 3.75) = 3 and gives 1080x1920.
            matrix.setRectToRect(inSize, outSize, Matrix.ScaleToFit.START);
        }
        else {
            // fit true: maps the display onto the preview and inverts that, giving the smallest
            // scale that covers the display, e.g. min(360/1080, 640/2400) ≈ 0.267 inverted to
            // 3.75, so 360x640 becomes 1350x2400.
            matrix.setRectToRect(outSize, inSize, Matrix.ScaleToFit.START);
            matrix.invert(matrix);
        }
        // Both rectangles start at 0,0 and START aligns to the top-left, so right and bottom of
        // the mapped rectangle are the new width and height.
        matrix.mapRect(inSize);
        outHeight = (int) inSize.bottom;
        outWidth = (int) inSize.right;
        surfaceView.getLayoutParams().height = outHeight;
        surfaceView.getLayoutParams().width = outWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The dialog does not block, so onCreate goes on to set up the preview surface while it
        // shows.
        if (!permissionHelper.hasCameraPermission(getApplicationContext())) {

            showPermissionDialog(R.string.allow_camera_permission,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                        }

                    },

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel makes the same request as Yes, so the system prompt appears
                            // either way.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                        }
                    });

        }

        //Activation of full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features are set before setContentView; requestWindowFeature throws if content
        // has already been added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //setting up UI with the activity
        setContentView(R.layout.activity_scroll_foto);

        //camera preview surface
        surfaceView = findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceCallback = new PreviewCallback();
        surfaceHolder.addCallback(surfaceCallback);

    }

    @Override
    protected void onPause() {
        // Releasing here frees the camera for other apps; nulling the field is what onResume and
        // takeFoto check.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // onPause released the camera. A preview still on screen keeps its surface, so the camera
        // is opened on it again here; otherwise surfaceCreated opens it when the surface comes.
        if (camera == null && surfaceView.isShown()) {
            surfaceCallback.surfaceCreated(surfaceHolder);
            // resizePreview reads the camera's preview size, so it runs only after a successful
            // open; surfaceChanged does not use the zero arguments.
            if (camera != null) {
                resizePreview(true);
                surfaceCallback.surfaceChanged(surfaceHolder, 0, 0, 0);
            }
        }
        super.onResume();
    }

    public void takeFoto(View view) {
        // Shutter and raw callbacks are null, so only the JPEG data reaches pictureCallback.
        if (camera != null) camera.takePicture(null, null, pictureCallback);
    }

    class PreviewCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Camera.open throws a RuntimeException if the camera is in use or permission is
                // missing; the camera then stays null.
                camera = Camera.open(cameraId);
                camera.setPreviewDisplay(holder);
                camera.startPreview();

            } catch (IOException | RuntimeException e) {
                // If open succeeded but a later step failed, camera stays set without a running
                // preview.
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (camera == null) return;
            camera.stopPreview();
            setCameraDisplayOrientation(cameraId);
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
}
