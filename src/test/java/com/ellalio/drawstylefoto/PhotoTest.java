/*
 * Robolectric tests of the photo features: the drawing screen's photo dialog, the capture screen
 * JustCaptureActivity and the full-screen ScrollFotoActivity. Two shadows stand in for the phone.
 * JpegCamera opens only with the CAMERA permission and answers each picture with a JPEG of a
 * chosen colour, and DecodingMedia decodes whatever the URI reads. Before each test, phone() sets
 * up the camera and FileProvider and empties AppState. The tests click views and idle the main
 * looper, then check toasts, started and returned intents, files in external storage and one pixel
 * of the drawing view.
 */
package com.ellalio.drawstylefoto;

import static com.ellalio.drawstylefoto.Phone.idle;
import static com.ellalio.drawstylefoto.Phone.jpeg;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import utils.AppState;

/**
 * Native graphics make Bitmap drawing, JPEG compression and decoding produce real pixels, and the
 * pixel and byte comparisons here depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhotoTest.JpegCamera.class, PhotoTest.DecodingMedia.class})
public class PhotoTest {

    /**
     * The device's camera: as on a phone, it opens only with the permission, and a picture needs a
     * running preview and stops it. Each picture is a JPEG of {@code colour}.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Shared by every shadowed camera. phone() resets it to red, and a test may change it
         * between two pictures to tell their files apart.
         */
        static int colour;

        /**
         * The Camera this shadow belongs to; it is stopped before each picture and handed to the
         * JPEG callback.
         */
        @RealObject
        private Camera camera;

        /**
         * Without a granted CAMERA permission, opening fails with an exception, so the screens'
         * permission paths can be tested; otherwise ShadowCamera opens camera id as usual.
         */
        @Implementation
        protected static Camera open(int id) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(id);
        }

        /**
         * Forwards to the three-callback form, so the postview callback is never called and both
         * forms behave alike.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            takePicture(shutter, raw, jpeg);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Taking a picture without a running preview throws, so a screen that has not started
            // its preview fails the test.
            if (!isPreviewing()) {
                throw new RuntimeException("takePicture failed");
            }
            // The preview stops before the callback runs, so the screen itself must restart it;
            // the tests check both the stop after a capture and the restart.
            camera.stopPreview();
            // The shutter and raw callbacks are never called. The bytes equal a fresh
            // Phone.jpeg(colour), so tests can compare written files byte for byte with it.
            jpeg.onPictureTaken(jpeg(colour), camera);
        }
    }

    /** The phone's media store decodes the image that the URI reads, as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    // Set by openDrawing; tests that read it must call that first.
    private DrawingActivity drawing;

    @Before
    public void phone() throws ReflectiveOperationException {
        Phone.camera();
        Phone.fileProvider();
        AppState.setLastBitmap(null);
        AppState.clearCapturedFile();
        JpegCamera.colour = Color.RED;
    }

    private void openDrawing() {
        // setup() takes the activity through create, start and resume, and idling then runs what
        // those steps posted to the main looper.
        drawing = Robolectric.buildActivity(DrawingActivity.class).setup().get();
        idle();
    }

    private int canvasPixel() {
        // Renders the drawing view into a bitmap and reads pixel (10, 10): it is white for an
        // empty canvas and near pure red once a red photo is drawn.
        return Phone.snapshot(drawing.findViewById(R.id.drawing)).getPixel(10, 10);
    }

    /** Opens the photo dialog and waits until its loader has added every thumbnail. */
    private AlertDialog openPhotoDialog(int thumbnails) throws InterruptedException {
        drawing.findViewById(R.id.make_foto).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout strip = dialog.findViewById(R.id.LinearLay);
        // Child 0 of the strip is the camera surface, so n thumbnails make n + 1 children. The
        // loop sleeps and idles for up to 500 rounds of 10 ms, about five seconds, so work outside
        // the main looper can finish and its posted additions land. On timeout the dialog is
        // returned anyway and the callers' assertions fail.
        for (int wait = 0; wait < 500 && strip.getChildCount() < thumbnails + 1; wait++) {
            Thread.sleep(10);
            idle();
        }
        return dialog;
    }

    @Test
    public void photoDialogListsCameraPhotosAndDrawsTheTappedOneTurned() throws Exception {
        // Both permissions are granted so the dialog opens without asking first.
        Phone.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        for (String name : new String[] {"1.jpg", "2.jpg"}) {
            Files.write(new File(camera, name).toPath(), jpeg(Color.RED));
        }
        openDrawing();
        // Tapping the photo before any has been drawn only shows a toast.
        drawing.findViewById(R.id.ImageViewFoto).performClick();
        assertEquals("Для начала сфотографируйте", ShadowToast.getTextOfLatestToast());

        // Two JPEG files in DCIM/Camera give the surface plus two thumbnails, and the progress bar
        // counts the two loaded photos.
        AlertDialog dialog = openPhotoDialog(2);
        LinearLayout strip = dialog.findViewById(R.id.LinearLay);
        assertEquals(3, strip.getChildCount());
        assertTrue(strip.getChildAt(0) instanceof SurfaceView);
        ProgressBar progress = dialog.findViewById(R.id.progressBarLoad);
        assertEquals(2, progress.getProgress());

        // Child 1 is the first thumbnail; tapping it closes the dialog and draws the red photo.
        strip.getChildAt(1).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(Color.red(canvasPixel()) > 200 && Color.green(canvasPixel()) < 60);
        Bitmap drawn = AppState.getLastBitmap();
        // The 40 x 30 photo is drawn turned upright. Its height becomes the screen's longer side
        // and its width keeps the ratio, so with a longer side of 800 pixels the expected bitmap
        // is 600 wide (800 * 30 / 40) and 800 high.
        int screen = Math.max(drawing.getResources().getDisplayMetrics().widthPixels, drawing.getResources().getDisplayMetrics().heightPixels);
        assertEquals(screen, drawn.getHeight());
        assertEquals(screen * 30 / 40, drawn.getWidth());
        assertTrue(((ImageView) drawing.findViewById(R.id.ImageViewFoto)).getDrawable() != null);

        // Undo clears the canvas to white, and tapping the photo view then draws the last photo
        // again.
        drawing.findViewById(R.id.IbUndo).performClick();
        assertEquals(Color.WHITE, canvasPixel());
        drawing.findViewById(R.id.ImageViewFoto).performClick();
        assertTrue(Color.red(canvasPixel()) > 200);
    }

    // A three-byte file decodes to no bitmap, so the tap shows the not-loaded toast and leaves the
    // dialog open. A camera result naming a file that does not exist shows the same toast but
    // closes the dialog, and nothing is drawn.
    @Test
    public void aPhotoThatCannotBeReadIsNotDrawn() throws Exception {
        Phone.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        Files.write(new File(camera, "broken.jpg").toPath(), new byte[] {1, 2, 3});
        openDrawing();
        AlertDialog dialog = openPhotoDialog(1);
        ((LinearLayout) dialog.findViewById(R.id.LinearLay)).getChildAt(1).performClick();
        idle();
        assertTrue(ShadowToast.showedToast(drawing.getString(R.string.photo_not_loaded)));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.surfaceV).performClick();
        // Clears the first toast so the next check can only pass on a new one.
        ShadowToast.reset();
        // Hands back a result for the capture request that tapping the surface started, as if the
        // camera screen had returned a file URI.
        shadowOf(drawing).receiveResult(shadowOf(drawing).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(camera, "gone.jpg"))));
        idle();
        assertTrue(ShadowToast.showedToast(drawing.getString(R.string.photo_not_loaded)));
        assertFalse(dialog.isShowing());
        assertEquals(Color.WHITE, canvasPixel());
    }

    // No folder exists before the first call, so listPhotoFiles gives null and shows a toast. A
    // file in Pictures/DrawFolder is then listed while DCIM/Camera is still missing.
    @Test
    public void photosComeFromTheDrawFolderWhenTheCameraFolderIsMissing() throws IOException {
        openDrawing();
        assertNull(DrawingActivity.listPhotoFiles());
        assertEquals("Каталог с фото не найден", ShadowToast.getTextOfLatestToast());
        File drawFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DrawFolder");
        drawFolder.mkdirs();
        Files.write(new File(drawFolder, "saved.jpg").toPath(), jpeg(Color.RED));
        assertEquals("saved.jpg", DrawingActivity.listPhotoFiles()[0].getName());
    }

    // With no permission granted, tapping the photo button shows a dialog first, and its positive
    // button requests READ_MEDIA_IMAGES as the first permission.
    @Test
    public void photoDialogAsksForTheMissingPermissions() {
        openDrawing();
        drawing.findViewById(R.id.make_foto).performClick();
        Phone.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
                shadowOf(drawing).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Creates the view's surface, as a phone does once it shows. */
    private static SurfaceHolder createSurface(View view) {
        // Robolectric's fake holder does not create its surface by itself. Calling each registered
        // callback's surfaceCreated and then a 100 x 100 surfaceChanged lets the activities start
        // their preview on it.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
        surface.getCallbacks().forEach(callback -> callback.surfaceCreated(surface));
        surface.emitSurfaceChanged(0, 100, 100);
        return surface;
    }

    /** Opens the capture screen for the request, and its preview surface, as a phone does. */
    private static JustCaptureActivity openCapture(Intent request) {
        // setup() runs create, start and resume, so the screen has opened its camera before the
        // surface exists.
        JustCaptureActivity camera = Robolectric.buildActivity(JustCaptureActivity.class, new Intent(request)).setup().get();
        // The preview SurfaceView is the first child of the layout, and once it is created the
        // camera must show its preview on exactly that holder.
        SurfaceHolder surface = createSurface(((FrameLayout) camera.findViewById(R.id.layout)).getChildAt(0));
        assertSame(surface, shadowOf(camera.camera).getPreviewDisplay());
        return camera;
    }

    // Without the CAMERA permission, the capture button shows an explanation instead of finishing,
    // and the explanation's positive button requests CAMERA; a shot on the full-screen camera must
    // not fail either. After the permission is granted, a pause and resume of each screen opens
    // the camera, and the full-screen one previews on the surface created earlier.
    @Test
    public void cameraScreensWithoutPermissionAskAndOpenTheCameraOnceGranted() {
        ActivityController<JustCaptureActivity> capture = Robolectric.buildActivity(JustCaptureActivity.class).setup();
        capture.get().findViewById(R.id.capture).performClick();
        assertFalse(capture.get().isFinishing());
        Phone.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.CAMERA, shadowOf(capture.get()).getLastRequestedPermission().requestedPermissions[0]);

        ActivityController<ScrollFotoActivity> full = Robolectric.buildActivity(ScrollFotoActivity.class).setup();
        SurfaceHolder surface = createSurface(full.get().findViewById(R.id.surfaceView));
        full.get().findViewById(R.id.takeFoto).performClick();

        Phone.grant(Manifest.permission.CAMERA);
        capture.pause().resume();
        assertNotNull(capture.get().camera);
        full.pause().resume();
        assertTrue(shadowOf(full.get().camera).isPreviewing());
        assertSame(surface, shadowOf(full.get().camera).getPreviewDisplay());
    }

    /** Taps the dialog's camera surface and captures one photo in the screen that it opens. */
    private ShadowActivity.IntentForResult capture() throws Exception {
        // No thumbnails are awaited, because only the dialog's camera surface is needed.
        openPhotoDialog(0).findViewById(R.id.surfaceV).performClick();
        // The drawing started the capture screen for a result, and that request's intent opens the
        // screen here.
        ShadowActivity.IntentForResult request = shadowOf(drawing).getNextStartedActivityForResult();
        openCapture(request.intent).findViewById(R.id.capture).performClick();
        return request;
    }

    @Test
    public void captureFromTheDrawingWritesTheFileAndDrawsIt() throws Exception {
        Phone.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        openDrawing();
        openPhotoDialog(0).findViewById(R.id.surfaceV).performClick();
        ShadowActivity.IntentForResult request = shadowOf(drawing).getNextStartedActivityForResult();
        // Tapping the dialog's camera surface starts JustCaptureActivity for a result.
        assertEquals(JustCaptureActivity.class.getName(), request.intent.getComponent().getClassName());

        JustCaptureActivity camera = openCapture(request.intent);
        assertTrue(shadowOf(camera.camera).isPreviewing());
        camera.findViewById(R.id.capture).performClick();
        // The capture writes the camera's JPEG to the file AppState names. The screen then swaps
        // the capture button for the buttons row, and the preview stays stopped until recapture.
        File captured = AppState.getCapturedFile();
        assertArrayEquals(jpeg(Color.RED), Files.readAllBytes(captured.toPath()));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.buttons).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.capture).getVisibility());
        assertFalse(shadowOf(camera.camera).isPreviewing());
        camera.findViewById(R.id.recapture).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.capture).getVisibility());
        assertTrue(shadowOf(camera.camera).isPreviewing());

        camera.findViewById(R.id.capture).performClick();
        camera.findViewById(R.id.finish).performClick();
        // Finishing returns OK with a content URI under the app's FileProvider authority, and once
        // that is delivered to the drawing the photo is drawn in red.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("com.ellalio.drawstylefoto.provider", result.getData().getAuthority());
        shadowOf(drawing).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        assertTrue(Color.red(canvasPixel()) > 200 && Color.green(canvasPixel()) < 60);

        // A second capture deletes the previous captured file, and leaving the drawing with back
        // and confirming deletes the last one.
        File earlier = AppState.getCapturedFile();
        capture();
        assertFalse(earlier.exists());
        File last = AppState.getCapturedFile();
        drawing.onBackPressed();
        Phone.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(last.exists());
    }

    @Test
    public void imageCaptureForAnotherAppReturnsItsFileAndThumbnailOrWritesItsUri() throws IOException {
        // Only CAMERA is needed when another app asks for a picture through ACTION_IMAGE_CAPTURE.
        Phone.grant(Manifest.permission.CAMERA);
        JustCaptureActivity camera = openCapture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        camera.findViewById(R.id.capture).performClick();
        camera.findViewById(R.id.finish).performClick();
        // Without EXTRA_OUTPUT, the result URI reads the whole JPEG and the "data" extra carries a
        // thumbnail narrower than the 40-pixel photo.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertArrayEquals(jpeg(Color.RED), camera.getContentResolver().openInputStream(result.getData()).readAllBytes());
        assertTrue(((Bitmap) result.getParcelableExtra("data")).getWidth() < 40);
        assertTrue(camera.isFinishing());

        // With EXTRA_OUTPUT, the JPEG goes to the given file instead, and the screen finishes with
        // its camera released, leaving the field null.
        File output = new File(AppState.getFolder(), "asked.jpg");
        camera = openCapture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(camera, "com.ellalio.drawstylefoto.provider", output)));
        camera.findViewById(R.id.capture).performClick();
        camera.findViewById(R.id.finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertArrayEquals(jpeg(Color.RED), Files.readAllBytes(output.toPath()));
        assertTrue(camera.isFinishing());
        assertNull(camera.camera);
    }

    @Test
    public void fullScreenCameraPreviewsAndSavesThePhoto() throws Exception {
        Phone.grant(Manifest.permission.CAMERA);
        ScrollFotoActivity camera = Robolectric.buildActivity(ScrollFotoActivity.class).setup().get();
        // The full-screen camera shows no action bar and starts its preview on the surface once
        // that surface is created.
        assertNull(camera.getSupportActionBar());
        SurfaceHolder holder = createSurface(camera.findViewById(R.id.surfaceView));
        assertTrue(shadowOf(camera.camera).isPreviewing());
        assertSame(holder, shadowOf(camera.camera).getPreviewDisplay());

        camera.findViewById(R.id.takeFoto).performClick();
        // The file name holds the second it was taken in.
        Thread.sleep(1000);
        // Blue for the second photo, so its file can be told from the first.
        JpegCamera.colour = Color.BLUE;
        camera.findViewById(R.id.takeFoto).performClick();
        File[] photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp").listFiles();
        // Sorting by name puts the earlier shot first; each name is IMG_ followed by 8 digits, an
        // underscore, 6 digits and .jpg.
        Arrays.sort(photos);
        assertEquals(2, photos.length);
        assertTrue(photos[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertArrayEquals(jpeg(Color.RED), Files.readAllBytes(photos[0].toPath()));
        assertArrayEquals(jpeg(Color.BLUE), Files.readAllBytes(photos[1].toPath()));
        // The shadow stops the preview for each picture, so the screen must have started it again
        // after saving.
        assertTrue(shadowOf(camera.camera).isPreviewing());
    }
}
