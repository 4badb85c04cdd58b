/*
 * Robolectric tests of the drawing screen. Each test starts from a fresh DrawingActivity with
 * camera permission, draws through Phone.stroke and checks colours at fixed points of a snapshot
 * of the DrawingView. Buttons are clicked by id and followed by idle(), dialogs are reached
 * through ShadowDialog, and stored settings, saved files and the shared URI are read back
 * afterwards.
 */
package com.ellalio.drawstylefoto;

import static com.ellalio.drawstylefoto.Phone.idle;
import static com.ellalio.drawstylefoto.Phone.press;
import static com.ellalio.drawstylefoto.Phone.snapshot;
import static com.ellalio.drawstylefoto.Phone.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.slider.Slider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import utils.AppState;

/**
 * Native graphics mode gives bitmaps real pixels, which pixel() and the saved JPEG checks read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /**
     * Both fields are set by open() before each test; a test that calls start() again replaces
     * activity but keeps the old drawing field.
     */
    private DrawingActivity activity;
    private DrawingView drawing;

    @Before
    public void open() {
        Phone.grant(Manifest.permission.CAMERA);
        activity = start();
        drawing = activity.findViewById(R.id.drawing);
    }

    private static DrawingActivity start() {
        DrawingActivity activity = Robolectric.buildActivity(DrawingActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Takes a new snapshot on each call, so it shows the view as it is now.
     */
    private int pixel(int x, int y) {
        return snapshot(drawing).getPixel(x, y);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Opens a chooser dialog with the given tool and presses one of its buttons. */
    private Dialog choose(int tool, int button) {
        click(tool);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Zero opens the dialog without pressing anything, for tests that work its sliders.
        if (button != 0) {
            dialog.findViewById(button).performClick();
        }
        return dialog;
    }

    @Test
    public void strokePaintsAndUndoRedoAndNewChangeIt() {
        // A horizontal stroke through y=60 from x=50 to x=150; x=100 is its middle, far from
        // either end.
        stroke(drawing, 50, 60, 150, 60);
        int painted = pixel(100, 60);
        // Only the red lead over green is checked, so the test does not depend on the exact
        // default colour.
        assertTrue(Color.red(painted) > Color.green(painted) + 20);

        click(R.id.IbUndo);
        assertEquals(Color.WHITE, pixel(100, 60));
        click(R.id.IbRendo);
        assertEquals(painted, pixel(100, 60));

        // A new stroke or photo drops what undo took away, and each undo goes one step back.
        stroke(drawing, 50, 100, 150, 100);
        click(R.id.IbUndo);
        stroke(drawing, 50, 140, 150, 140);
        // Redo after the new stroke at y=140 finds nothing to restore: the undone y=100 stroke
        // stays white.
        click(R.id.IbRendo);
        assertEquals(Color.WHITE, pixel(100, 100));
        assertEquals(painted, pixel(100, 140));
        click(R.id.IbUndo);
        assertEquals(Color.WHITE, pixel(100, 140));
        assertEquals(painted, pixel(100, 60));
        click(R.id.IbUndo);
        assertEquals(Color.WHITE, pixel(100, 60));
        // Redo brings the y=60 stroke back; the photo that follows drops the redo history, so the
        // next redo changes nothing.
        click(R.id.IbRendo);
        drawBluePhoto();
        click(R.id.IbRendo);
        assertEquals(Color.BLUE, pixel(10, 10));
        // Two undos remove the photo and then the restored y=60 stroke.
        click(R.id.IbUndo);
        click(R.id.IbUndo);
        assertEquals(Color.WHITE, pixel(100, 60));

        // New clears the canvas once its dialog is confirmed.
        click(R.id.new_btn);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, pixel(100, 60));
    }

    @Test
    public void brushButtonsSetWidthAndCap() {
        // The large square brush should be 20 px wide: counting non-white rows at x=100 over
        // y=30..89 allows 18 to 26 for edge smoothing. A square cap adds half the width past each
        // end, about 10 px, so x=155 is still painted beyond x=150.
        choose(R.id.draw_btn, R.id.large_square_brush);
        stroke(drawing, 50, 60, 150, 60);
        int rows = 0;
        for (int y = 30; y < 90; y++) {
            if (pixel(100, y) != Color.WHITE) rows++;
        }
        assertTrue("large is 20 px wide, was " + rows, rows >= 18 && rows <= 26);
        assertNotEquals("a square cap reaches past the end", Color.WHITE, pixel(155, 60));

        // A flat cap ends at x=150, so x=145 is painted and x=155 stays white.
        choose(R.id.draw_btn, R.id.large_but_brush);
        stroke(drawing, 50, 160, 150, 160);
        assertNotEquals(Color.WHITE, pixel(145, 160));
        assertEquals("a flat cap stops at the end", Color.WHITE, pixel(155, 160));
    }

    @Test
    public void slidersStoreOpacityAndBlurAndPreviewThem() {
        Dialog dialog = choose(R.id.draw_btn, 0);
        ImageView blurPreview = dialog.findViewById(R.id.image_blur_mask);
        // The preview bitmap is kept before the sliders move so the blurred one can be compared
        // with it.
        Bitmap unblurred = ((BitmapDrawable) blurPreview.getDrawable()).getBitmap();

        ((Slider) dialog.findViewById(R.id.slider_opacity)).setValue(255);
        ((Slider) dialog.findViewById(R.id.slider_blur_mask)).setValue(10);

        // Setting a slider is enough: the values reach settings, labels and previews without the
        // dialog being closed.
        SharedPreferences settings = activity.getSharedPreferences("settings", 0);
        assertEquals(255f, settings.getFloat("TAG_SET_VALUE_SLIDER", 0), 0);
        assertEquals(10f, settings.getFloat("TAG_SET_VALUE_BLUR_MASK", 0), 0);
        assertEquals("255.0", ((TextView) dialog.findViewById(R.id.txt_opacityView)).getText().toString());
        // At 255 the preview's alpha is 1, full opacity.
        assertEquals(1f, dialog.findViewById(R.id.image_opacity).getAlpha(), 0);
        assertEquals("10.0", ((TextView) dialog.findViewById(R.id.txt_blur_mask)).getText().toString());
        assertFalse(((BitmapDrawable) blurPreview.getDrawable()).getBitmap().sameAs(unblurred));

        // A new activity must read the stored values back into its sliders.
        activity = start();
        dialog = choose(R.id.draw_btn, 0);
        assertEquals(255f, ((Slider) dialog.findViewById(R.id.slider_opacity)).getValue(), 0);
        assertEquals(10f, ((Slider) dialog.findViewById(R.id.slider_blur_mask)).getValue(), 0);
    }

    @Test
    public void eraserClearsPaint() {
        stroke(drawing, 50, 60, 150, 60);
        choose(R.id.erase_btn, R.id.large_brush);
        stroke(drawing, 40, 60, 160, 60);
        assertEquals(Color.WHITE, pixel(100, 60));
        drawBluePhoto();
    }

    /** Taps the photo image with a small blue photo as the last one. */
    private void drawBluePhoto() {
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // AppState keeps a copy; tapping the photo image draws that last bitmap, and (10,10) lies
        // inside the 20x20 photo.
        AppState.setLastBitmap(photo);
        click(R.id.ImageViewFoto);
        assertEquals(Color.BLUE, pixel(10, 10));
    }

    @Test
    public void swatchesAndPickerSetTheColour() {
        LinearLayout swatches = activity.findViewById(R.id.paint_colors);
        ImageButton red = (ImageButton) swatches.getChildAt(2);
        red.performClick();
        stroke(drawing, 50, 60, 150, 60);
        int painted = pixel(100, 60);
        assertTrue(Color.red(painted) > 250 && Color.green(painted) < 200 && Color.green(painted) == Color.blue(painted));
        // The pressed swatch gets paint_pressed and the first swatch shows plain paint.
        assertEquals(R.drawable.paint_pressed, shadowOf(red.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.paint, shadowOf(((ImageButton) swatches.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // Each pick is confirmed into the next picker slot; the fifth goes back to colorPic1, so
        // the four slots are reused in turn. The tag is the pick's RGB in hex, e.g. GREEN
        // 0xFF00FF00 masked to 0x00FF00 gives "#00FF00".
        int[] picks = {Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.BLACK};
        int[] swatchIds = {R.id.colorPic1, R.id.colorPic2, R.id.colorPic3, R.id.colorPic4, R.id.colorPic1};
        for (int i = 0; i < picks.length; i++) {
            activity.currentColor = picks[i];
            click(R.id.imageButton);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(String.format("#%06X", 0xFFFFFF & picks[i]), activity.findViewById(swatchIds[i]).getTag());
        }
        // Black, the last pick, becomes the paint, so this stroke has little red.
        stroke(drawing, 50, 160, 150, 160);
        assertTrue(Color.red(pixel(100, 160)) < 100);
    }

    @Test
    public void togglesHideAndShowThePanels() {
        View colours = activity.findViewById(R.id.linearLayoutColor);
        View tools = activity.findViewById(R.id.linearLayout);
        // Each toggle hides its panel on the first click and shows it again on the second.
        click(R.id.imageView);
        assertEquals(View.GONE, colours.getVisibility());
        click(R.id.imageView);
        assertEquals(View.VISIBLE, colours.getVisibility());
        click(R.id.imageView2);
        assertEquals(View.GONE, tools.getVisibility());
        click(R.id.imageView2);
        assertEquals(View.VISIBLE, tools.getVisibility());
    }

    @Test
    public void saveWritesTheDrawingOnceAllowedAndThePhotoImageDrawsItBack() {
        assertNull(activity.getSupportActionBar());
        stroke(drawing, 50, 60, 150, 60);
        click(R.id.save_btn);
        // Without storage permission the two confirmations end in a permission request instead of
        // a file; READ_MEDIA_IMAGES first matches the API 33 choice PermissionHelper makes.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);

        // Once granted, one confirmation saves; a single file in the folder shows the first try
        // wrote none.
        Phone.grant(asked);
        click(R.id.save_btn);
        press(DialogInterface.BUTTON_POSITIVE);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DrawFolder").listFiles();
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(drawing.getWidth(), jpeg.getWidth());
        assertTrue(Color.red(jpeg.getPixel(100, 60)) > Color.green(jpeg.getPixel(100, 60)) + 20);
        assertEquals(activity.getString(R.string.drawing_device_saved), ShadowToast.getTextOfLatestToast());

        // After clearing, the photo image draws the saved drawing back, so the red stroke returns
        // at (100,60).
        click(R.id.new_btn);
        press(DialogInterface.BUTTON_POSITIVE);
        click(R.id.ImageViewFoto);
        assertTrue(Color.red(pixel(100, 60)) > Color.green(pixel(100, 60)) + 20);
    }

    @Test
    public void shareSendsTheDrawingThroughTheProvider() throws Exception {
        // Phone.fileProvider() is called before the share so the chooser's stream URI can be
        // opened below.
        Phone.fileProvider();
        click(R.id.share_btn);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ellalio.drawstylefoto.provider", uri.getAuthority());
        // Reading the URI through the content resolver must give a decodable image, so the
        // provider serves the written file.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }
}
