/*
 * Takes a photo with the legacy Camera API and hands it back as an activity result. onResume opens
 * camera 0 and puts a preview behind the controls. onPause stops and releases the camera, so it is
 * held only while the screen is in front. The capture callback either keeps the JPEG bytes, for
 * image-capture intents, or writes them at once to a new picture file. It then swaps the capture
 * button for the result buttons. Save writes the bytes to the caller's output URI or to the output
 * file, sets the result and finishes. Recapture restarts the preview and drops the bytes.
 */
package com.ellalio.drawstylefoto;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import common.CameraPreview;
import common.ImageFiles;
import utils.PermissionHelper;

import java.io.File;
import java.io.OutputStream;

public class JustCaptureActivity extends Activity {

    Intent intent;
    Context context;
    Camera camera;
    CameraPreview cameraPreview;
    FrameLayout previewLayout;
    ImageButton captureButton, recaptureButton, finishButton;
    LinearLayout buttonsLayout;
    byte[] pictureData;
    /**
     * Request code sent with every camera permission request made by the dialog.
     */
    private final int cameraRequestCode = 111;

    /**
     * Only the JPEG callback is passed to takePicture, so this is the one place the photo bytes
     * arrive.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // For capture requests the bytes are only held until Save, which writes them.
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                // The bytes stay here until Save writes them or recapture discards them.
                pictureData = data;
                showResultButtons();
            } else {

                try {
                    File file = ImageFiles.createPictureFile();
                    // The content URI uses the package name plus ".provider" as its authority, and
                    // the write goes through the content resolver on that URI.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                    writePictureTo(data, photoURI);
                } catch (Exception e) {
                    // Any failure while creating the file or writing it ends here with a toast;
                    // the result buttons are still shown on the next line.
                    Toast.makeText(context, "Error: can't save file", Toast.LENGTH_LONG).show();
                }
                showResultButtons();
            }
        }
    };


    /**
     * EXTRA_OUTPUT is checked before the intent action, so a capture intent that supplies its own
     * URI gets the full bytes there and no thumbnail extra.
     */
    public void Save(View view) {

        // The file and URI are made on every call but are used only by the second and third
        // branches.
        File file = ImageFiles.getOutputFile();
        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);

        if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            Uri outputFileUri = intent.getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);
            try {
                writePictureTo(pictureData, outputFileUri);
                setResult(Activity.RESULT_OK, intent);
            } catch (Exception e) {
                // Result code 2 reports the failure to the caller; for example, an intent whose
                // EXTRA_OUTPUT holds no URI makes writePictureTo throw.
                setResult(2, intent);
            }
            camera.release();
            camera = null;
            finish();
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            try {
                // The photo goes whole into the file; the extra holds only a small copy, since a
                // full photo would not fit into the result's transaction.
                writePictureTo(pictureData, photoURI);
                BitmapFactory.Options thumbnail = new BitmapFactory.Options();
                // A sample size of 16 decodes at one sixteenth of the width and height; for
                // example, a 4000 by 3000 photo becomes about 250 by 187.
                thumbnail.inSampleSize = 16;
                intent.putExtra("data", BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, thumbnail));
                intent.setData(photoURI);
                setResult(Activity.RESULT_OK, intent);
            } catch (Exception e) {
                setResult(2, intent);
            }
            camera.release();
            // released here, so onPause must not touch it again
            camera = null;
            finish();
        } else {
            try {

                intent.setData(photoURI);
                setResult(Activity.RESULT_OK, intent);
            } catch (Exception e) {
                setResult(2, intent);
            }
            finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_capture);

        // Without camera permission the request dialog is shown; onResume opens the camera once
        // it is granted.
        if (!new PermissionHelper().hasCameraPermission(getApplicationContext())) {
            // Show permission alert dialog:
            showPermissionDialog(R.string.allow_camera_permission,
                    (dialog, id) -> requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode),
                    (dialog, id) -> requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode));
        }

        // The intent is kept so that the picture callback and Save can read its action and extras.
        intent = getIntent();
        context = this;

        buttonsLayout = findViewById(R.id.buttons);

        captureButton = findViewById(R.id.capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is null when opening failed or after it was released, and in that
                // case the press is ignored.
                if (camera != null) camera.takePicture(null, null, null, pictureCallback);
            }
        });

        recaptureButton = findViewById(R.id.recapture);
        recaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptureButtons();
                // The preview stops after a picture is taken, so it must be restarted before the
                // next capture.
                camera.startPreview();
                pictureData = null;
            }
        });

        finishButton = findViewById(R.id.finish);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // The old preview is removed so that onResume can add a fresh one at index 0 without
            // stacking previews.
            previewLayout.removeView(cameraPreview);
            camera = null;
            cameraPreview = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A null camera leaves the capture button with no camera, so pressing it does nothing.
        camera = openCamera();
        if (camera == null) {
            Toast.makeText(this, "Opening camera failed", Toast.LENGTH_LONG).show();
            return;
        }
        cameraPreview = new CameraPreview(this, camera);
        previewLayout = findViewById(R.id.layout);
        previewLayout.addView(cameraPreview, 0);
    }

    /**
     * Returns null if the device has no camera feature, has no cameras, or if opening camera 0
     * throws, for example when the camera is busy or permission is missing.
     */
    private Camera openCamera() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return null;
        }
        Camera camera = null;
        if (Camera.getNumberOfCameras() > 0) {
            try {
                camera = Camera.open(0);
            } catch (Exception e) {
            }
        }
        return camera;
    }

    private void writePictureTo(byte[] pictureContent, Uri uri) throws Exception {
        // A null URI becomes an exception, so each caller's catch block handles it as a failed
        // save.
        if (uri == null) {
            throw new Exception();
        }

        // try-with-resources closes the stream even when the write throws.
        try (OutputStream stream = getContentResolver().openOutputStream(uri)) {
            stream.write(pictureContent);
        }
    }

    /**
     * Hides the recapture and save row and shows the capture button again.
     */
    private void showCaptureButtons() {
        buttonsLayout.setVisibility(View.INVISIBLE);
        captureButton.setVisibility(View.VISIBLE);
    }

    private void showResultButtons() {
        captureButton.setVisibility(View.INVISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds and shows a yes/cancel dialog; the caller supplies both click handlers.
     */
    private void showPermissionDialog(int messageId, DialogInterface.OnClickListener positiveClick, DialogInterface.OnClickListener negativeClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.yes, positiveClick);
        builder.setNegativeButton(R.string.cancel, negativeClick);
        builder.create().show();
    }
}
