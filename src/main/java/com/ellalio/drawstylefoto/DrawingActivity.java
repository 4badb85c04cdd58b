/*
 * Hosts a drawing canvas and routes every toolbar tap through one onClick that branches on the
 * view id. The brush and eraser dialogs set size, cap, join, opacity and blur on drawingView. New
 * clears the canvas, save writes a JPEG into Pictures/DrawFolder, and share writes a JPEG and
 * opens a chooser. The photo button checks permissions and opens a dialog. There, PhotoLoaderTask
 * decodes thumbnails in the background and adds them to a horizontal strip; tapping one, or
 * capturing through JustCaptureActivity, rotates and screen-fits the picture, previews it in
 * photoImageView and draws it onto the canvas. AppState carries the context, the last bitmap and
 * the captured file between these paths, and the two slider values persist in the "settings"
 * preferences, which onCreate reads back.
 */
package com.ellalio.drawstylefoto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.ellalio.drawstylefoto.AdMob.AdYandex;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.slider.Slider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import utils.AppState;
import utils.BlurHelper;
import utils.PermissionHelper;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Every toolbar view registered in onCreate shares this class's onClick as its listener;
 * surfaceHolder, surfaceCallback and PreviewCallback used by the photo dialog come from
 * ScrollFotoActivity.
 */
public class DrawingActivity extends ScrollFotoActivity implements OnClickListener {

    /**
     * The view every tool acts on; save and share also read its drawing cache to get the bitmap
     * they write.
     */
    private DrawingView drawingView;          // кастомный вид

    /**
     * Loaded from integer resources in onCreate; the brush dialog offers all four sizes, while the
     * eraser dialog offers only the first three.
     */
    private float smallBrushSize, mediumBrushSize, largeBrushSize, mLargeBrushSize ;             // переменные для хранения размеров кисти

    /**
     * currentColorButton is the swatch currently shown with the pressed drawable; paintClicked
     * resets it to the plain paint drawable before moving the mark to the newly chosen view.
     */
    private ImageButton currentColorButton, drawButton,                 // старая кнопка с цветом
            eraseButton, newButton, saveButton, colorPreviewButton, undoButton, redoButton, makeFotoButton, colorPicButton1, colorPicButton2, colorPicButton3, colorPicButton4, shareButton;

    /**
     * photoImageView shows a copy of the last loaded photo scaled to its own size; tapping it
     * redraws the full-size last bitmap from AppState onto the canvas.
     */
    private ImageView colorPanelToggle, toolsPanelToggle, photoImageView;
    LinearLayout colorPanel, toolsPanel;

    private ProgressBar loadProgressBar;
    private PhotoLoaderTask photoLoaderTask;

    LinearLayout photoListLayout;
    /**
     * colorIndex picks which custom swatch receives a newly picked colour; updateColorSelection
     * moves it through 1, 2, 3, 4 and then back to 0.
     */
    int brushMode = 1, colorIndex;
    /**
     * Created each time the photo dialog opens; it only posts startPhotoLoad to the UI thread, and
     * a new open interrupts and replaces the previous one.
     */
    Thread loadingThread = null;
    /**
     * Absolute paths in the order thumbnails were built; each thumbnail's click listener keeps its
     * position in this list and reads its path back from there.
     */
    ArrayList photoPaths = new ArrayList();
    HorizontalScrollView photoScrollView;
    View photoDialogView;
    AlertDialog photoDialog;
    SurfaceView photoSurfaceView;
    /**
     * Overwritten by both shareDrawing (the shared file's content URI) and the capture result (the
     * returned photo URI).
     */
    Uri photoUri;

    /**
     * Loads an interstitial ad asynchronously and shows it as soon as it arrives. If loading
     * fails, it logs the message and starts a separate ad activity instead. Only one of the two
     * callbacks fires for a load, so each call leads to at most one ad.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "YOUR_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.i("ContentValues", loadAdError.getMessage());
                startActivity(new Intent(DrawingActivity.this, AdYandex.class));
                adObject = null;

            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Kept in adObject before showing; the failure path sets the field back to null.
                adObject = interstitialAd;
                adObject.show(DrawingActivity.this);
                Log.i("ContentValues", "onAdLoaded");
            }
        });
    }

    /**
     * Whether or not the file is actually removed, AppState's captured-file reference is cleared,
     * so later getCapturedFile checks no longer see it.
     */
    private void deleteFile(File file) {
        file.delete();
        AppState.clearCapturedFile();
    }

    private InterstitialAd adObject;
    /**
     * Renders the canvas through its drawing cache and writes it at full JPEG quality into the
     * file from AppState.createShareFile. FileProvider, with authority packageName + ".provider",
     * turns that file into a content URI that the receiving app can read, and an ACTION_SEND
     * chooser offers it. An IOException while writing shows the oops toast, and nothing is sent.
     */
    private void shareDrawing() {
        try {
            // With the cache enabled, getDrawingCache renders the view's current content into a
            // bitmap.
            drawingView.setDrawingCacheEnabled(true); // в канвасе
            Bitmap drawingBitmap = drawingView.getDrawingCache();
            File sendFile = AppState.createShareFile();
            FileOutputStream ostream = new FileOutputStream(sendFile);
            drawingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.close();

            if (sendFile != null) {
              photoUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", sendFile);
               Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, photoUri);
                intent.setType("image/jpg");
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));
            }

        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), R.string.oops_saved, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns the camera folder's listing, falling back to the DrawFolder picture listing only
     * when the camera listing is null. The two folders are never merged: if the camera folder
     * exists but is empty, an empty array comes back and the picture folder is ignored. Because
     * the method is static, it toasts through AppState's context; callers get null only when
     * neither folder could be listed.
     */
    public static File[] listPhotoFiles() {
        DrawFolderPaths paths = new DrawFolderPaths();
        File camera = paths.cameraFolder;
        File picture = paths.pictureDrawFolder;
        File[] listPhotoFiles = camera.listFiles();
        File[] files = picture.listFiles();

        // File.listFiles returns null when the path is not a readable directory, which is the case
        // this falls back on.
        if (listPhotoFiles == null) {

            listPhotoFiles = files;
        }
        // Reached with both values null only when neither folder gave a listing; the caller then
        // skips loading.
        if (listPhotoFiles == null && files == null) {
            Toast.makeText(AppState.getContext(), "Каталог с фото не найден", Toast.LENGTH_SHORT).show();

            return null;
        }

        return listPhotoFiles;
    }

    /**
     * Both the camera and the storage requests use this code, so onRequestPermissionsResult
     * handles them the same way and looks only at the first grant result.
     */
    private final int permissionRequestCode = 111;
    private PermissionHelper permissionHelper = new PermissionHelper();

    /**
     * Checks camera and storage access separately and queues one confirm dialog for each that is
     * missing, so with both missing two dialogs appear at once. It returns true only when both
     * were already granted. A grant made through those dialogs arrives later in
     * onRequestPermissionsResult and does not change this return value; the user has to tap again.
     */
    private boolean checkPermissions() {
        boolean camera = permissionHelper.hasCameraPermission(getApplicationContext());
        if (!camera) {
            showConfirmDialog(R.string.allow_camera_permission, this::requestCameraPermission);
        }

        boolean storage = permissionHelper.hasStoragePermission(getApplicationContext());
        if (!storage) {

            showConfirmDialog(R.string.allow_access, this::requestStoragePermission);
        }

        return camera && storage;
    }

    /**
     * Has the DialogInterface.OnClickListener shape so showConfirmDialog can take it as a method
     * reference. Runtime requests exist only from API 23; below that, manifest permissions are
     * granted at install.
     */
    private void requestCameraPermission(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
        }
    }

    /**
     * From API 33 it asks for READ_MEDIA_IMAGES; on API 23 to 32 it asks for
     * WRITE_EXTERNAL_STORAGE; below 23 it requests nothing.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, permissionRequestCode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }
    }

    /**
     * Runs only from the Yes button of the exit dialog. It removes any pending captured file,
     * performs the normal back action, and then starts loading the ad; the ad callbacks use this
     * activity as their context.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {

        if (AppState.getCapturedFile() != null) {
            deleteFile(AppState.getCapturedFile());
        }
        super.onBackPressed();
        loadInterstitialAd();

    }

    /**
     * Cancel in the photo dialog also cancels the thumbnail task; cancel(true) allows the worker
     * to be interrupted, and loadThumbnails stops after its next isCancelled check.
     */
    private void onPhotoDialogCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
        photoLoaderTask.cancel(true);
    }

    /**
     * Runs on the UI thread. While an earlier PhotoLoaderTask is still pending or running, it only
     * shows a wait toast. Otherwise it lists the photo files and starts a new task with them. The
     * progress bar's max is set to the file count, so each published index moves it one step. With
     * no folder listing, it returns before the bar is shown; an empty array still runs the task,
     * and onPostExecute hides the bar.
     */
    private void startPhotoLoad() {

        if (photoPaths != null) photoPaths.clear();

        // A cancelled task stays RUNNING until its background work returns, so it still counts as
        // busy here.
        if (photoLoaderTask != null && !photoLoaderTask.getStatus().equals(android.os.AsyncTask.Status.FINISHED)) {
            Toast.makeText(AppState.getContext(), "Ждите завершения загрузки", Toast.LENGTH_SHORT).show();
        } else {
            photoLoaderTask = new PhotoLoaderTask();

            File files[] = listPhotoFiles();

            if (files == null) return;
            // Progress updates are delivered on this same UI thread, so none can run before the
            // bar setup below has finished.
            photoLoaderTask.execute(files);     // Запускаем поток который загрузит все фото

            loadProgressBar.setVisibility(View.VISIBLE);
            loadProgressBar.setMax(files.length);
            loadProgressBar.setProgress(0);
        }
    }

    /**
     * The decoding itself happens in the AsyncTask; this thread only hands startPhotoLoad to the
     * UI thread.
     */
    private void runPhotoLoadOnThread() {
        runOnUiThread(this::startPhotoLoad);

    }

    Thread backgroundThread = null;

    /**
     * Discards any earlier captured file before launching JustCaptureActivity; its result arrives
     * in captureLauncher.
     */
    private void onCaptureClicked(View view) {
        Intent intent;
        if (AppState.getCapturedFile() != null) {
            deleteFile(AppState.getCapturedFile());
        }
        intent = new Intent(getApplicationContext(), JustCaptureActivity.class);
        captureLauncher.launch(intent);
    }

  /**
   * Tapping the preview surface in the photo dialog starts the capture activity.
   */
  private void setPhotoSurfaceClickListener() {
        photoSurfaceView.setOnClickListener(this::onCaptureClicked);
    }

    /**
     * Yes runs the given listener; Cancel has a null listener, which just dismisses. The exit and
     * permission prompts all go through here.
     */
    private void showConfirmDialog(int messageResId, DialogInterface.OnClickListener onYesClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(messageResId)
                .setPositiveButton(R.string.yes, onYesClickListener)
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Always rotates by 90 degrees, then scales so the image's longer side equals the screen's
     * longer side, up or down. Example: on a 1080x2340 screen, maxDim is 2340; a 4000x3000 photo
     * becomes 3000x4000 after rotation, with aspect ratio 0.75, so the else branch gives 2340 high
     * and (int)(2340*0.75)=1755 wide.
     */
    public Bitmap rotateAndFit(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Получение размеров экрана
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // The screen's longer side is the target for the image's longer side, whichever
        // orientation the image has.
        int maxDim = Math.max(screenWidth, screenHeight);

        // Получение размеров изображения
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        // Создание матрицы для поворота
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(90); // Поворот на 90 градусов

        // Вращение изображения
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, rotateMatrix, false);

        // Получение соотношения сторон изображения
        float aspectRatio = (float) rotatedBitmap.getWidth() / rotatedBitmap.getHeight();

        // Рассчитываем новые размеры изображения с учетом соотношения сторон и размеров экрана
        int newWidth, newHeight;

        if (aspectRatio > 1) {
            // Изображение шире, чем выше
            newWidth = maxDim;
            // Example: a rotated 4000x3000 image has ratio about 1.333, so with maxDim 2340 it
            // becomes 2340 wide and (int)(2340/1.333…)=1755 high.
            newHeight = (int) (maxDim / aspectRatio);
        } else {
            // Изображение выше, чем шире
            newHeight = maxDim;
            newWidth = (int) (maxDim * aspectRatio);
        }

        // Масштабирование Bitmap до новых размеров
        return Bitmap.createScaledBitmap(rotatedBitmap, newWidth, newHeight, true);
    }

    /**
     * Opens the colour dialog seeded with currentColor. OK stores the new colour and passes
     * updateColorView on to updateColorSelection; Cancel leaves every colour unchanged.
     */
    void openColorPicker(boolean supportsAlpha, View updateColorView) {

        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(this, currentColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                currentColor = color;
                updateColorSelection(updateColorView);
            }
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });

        ambilWarnaDialog.show();
    }

    /**
     * Shows the new colour on the preview button and stores it as a "#RRGGBB" tag. It then
     * advances colorIndex and recolours the custom swatch whose view id equals colorIndex plus the
     * fixed constant below. When no swatch id matches, nothing is recoloured, but the index still
     * advances. Last, it calls paintClicked with the given view so the canvas picks up the colour.
     */
    void updateColorSelection(View updateColorView) {
        colorPreviewButton.setBackgroundColor(currentColor);
        // Masking with 0xFFFFFF drops the alpha byte: Color.YELLOW, 0xFFFFFF00, becomes "#FFFF00".
        colorPreviewButton.setTag(String.format("#%06X", (0xFFFFFF & currentColor)));

        // Starting from 0, successive picks compare indices 1, 2, 3 and 4, and the reset below
        // makes the fifth pick use 1 again.
        colorIndex++;

        int swatchId = colorIndex + 2131165256;

        if (colorPicButton1.getId() == swatchId) {
            colorPicButton1.setBackgroundColor(currentColor);
            colorPicButton1.setTag(String.format("#%06X", (0xFFFFFF & currentColor)));
        } else if (colorPicButton2.getId() == swatchId) {
            colorPicButton2.setBackgroundColor(currentColor);
            colorPicButton2.setTag(String.format("#%06X", (0xFFFFFF & currentColor)));
        } else if (colorPicButton3.getId() == swatchId) {
            colorPicButton3.setBackgroundColor(currentColor);
            colorPicButton3.setTag(String.format("#%06X", (0xFFFFFF & currentColor)));
        } else if (colorPicButton3.getId() == swatchId) {
            colorPicButton3.setBackgroundColor(currentColor);
            colorPicButton3.setTag(String.format("#%06X", (0xFFFFFF & currentColor)));
        } else if (colorPicButton4.getId() == swatchId) {
            colorPicButton4.setBackgroundColor(currentColor);
            colorPicButton4.setTag(String.format("#%06X", (0xFFFFFF & currentColor)));
        }
        if (colorIndex == 4) colorIndex = 0;

        // Call the existing paintClicked method with the updated color
        paintClicked(updateColorView);
    }

    /**
     * Opens the picker without an alpha slider, so chosen colours are fully opaque.
     */
    public void colorPiker(View updateColorView) {
        boolean supportsAlpha = false;
        openColorPicker(supportsAlpha, updateColorView);
    }

    /**
     * Writes the canvas at full JPEG quality into Pictures/DrawFolder, creating the folder if
     * needed. The bitmap also becomes AppState's last bitmap, which a tap on photoImageView draws
     * back onto the canvas. A media scan registers the file so gallery apps can list it. Any
     * exception shows the oops toast, and the drawing cache is released either way.
     */
    public void saveDrawingToGallery() { // после нажатия кнопки да окна сохранения
        drawingView.setDrawingCacheEnabled(true); // в канвасе
        Bitmap saveBitmap = drawingView.getDrawingCache();
        File mainFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File fileFolder = new File(mainFolder + "/DrawFolder");
        if (!fileFolder.exists()) {
            fileFolder.mkdirs(); // создает каталоги на будущее
        }
        try {
            // A random UUID name means each save makes a new file and never overwrites an earlier
            // one.
            String filename = UUID.randomUUID().toString() + ".jpg";
            File captureFile = new File(fileFolder, filename);
            FileOutputStream ostream = new FileOutputStream(captureFile);

            saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

            AppState.setLastBitmap(saveBitmap);

            ostream.close();
            Toast.makeText(getApplicationContext(), R.string.drawing_device_saved, Toast.LENGTH_SHORT).show();

            // The scan callback only logs the path and the resulting URI.
            MediaScannerConnection.scanFile(this, new String[]{captureFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }

            });



        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.oops_saved, Toast.LENGTH_SHORT).show();
        }

        drawingView.destroyDrawingCache();
    }


    /**
     * The starting brush colour, and the value the colour picker opens with.
     */
    int currentColor = Color.YELLOW;
    final int initialMode = 1;
    /**
     * Binds the layout, locks the screen to portrait, and registers and initialises AppState
     * before any view lookups. It then finds each toolbar view and makes this activity its click
     * listener. The small brush size is applied to the canvas, along with the stored opacity
     * (default 100) and blur (default 1), so the brush dialog's last slider values survive a
     * restart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppState.setContext(this);

        AppState.init();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        colorPreviewButton = findViewById(R.id.imageButton);
        colorPreviewButton.setBackgroundColor(currentColor);
        colorPreviewButton.setTag(String.format("Current color: 0x%08x", currentColor));

        drawingView = findViewById(R.id.drawing);

        LinearLayout paintLayout = findViewById(R.id.paint_colors);
        colorPanel = findViewById(R.id.linearLayoutColor);
        toolsPanel = findViewById(R.id.linearLayout);
        // The first child of the paint_colors row starts as the pressed swatch; paintClicked
        // clears its mark when another swatch is chosen.
        currentColorButton = (ImageButton) paintLayout.getChildAt(0);
        currentColorButton.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));

        // Initialize brush sizes
        smallBrushSize = getResources().getInteger(R.integer.small_size);
        mediumBrushSize = getResources().getInteger(R.integer.medium_size);
        largeBrushSize = getResources().getInteger(R.integer.large_size);
        mLargeBrushSize = getResources().getInteger(R.integer.m_large_size);

        drawButton = findViewById(R.id.draw_btn);

        drawingView.setBrushSize(smallBrushSize);

        photoImageView = findViewById(R.id.ImageViewFoto);

        photoImageView.setOnClickListener(this);
        drawButton.setOnClickListener(this);

        eraseButton = findViewById(R.id.erase_btn);
        eraseButton.setOnClickListener(this);

        newButton = findViewById(R.id.new_btn);
        newButton.setOnClickListener(this);

        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);

        colorPanelToggle = findViewById(R.id.imageView);
        colorPanelToggle.setOnClickListener(this);

        toolsPanelToggle = findViewById(R.id.imageView2);
        toolsPanelToggle.setOnClickListener(this);

        shareButton = findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);

        colorPicButton1 = findViewById(R.id.colorPic1);
        colorPicButton2 = findViewById(R.id.colorPic2);
        colorPicButton3 = findViewById(R.id.colorPic3);
        colorPicButton4 = findViewById(R.id.colorPic4);

        undoButton = findViewById(R.id.IbUndo);
        redoButton = findViewById(R.id.IbRendo);

        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);

        makeFotoButton = findViewById(R.id.make_foto);
        makeFotoButton.setOnClickListener(this);

        // The same keys that the brush dialog's sliders write on every change.
        SharedPreferences settings = AppState.getContext().getSharedPreferences("settings", MODE_PRIVATE);
        float progress = settings.getFloat("TAG_SET_VALUE_SLIDER", 100);
        float blur = settings.getFloat("TAG_SET_VALUE_BLUR_MASK", 1);

        drawingView.setAlphaColor((int) progress);
        drawingView.setBlurRadius((int) blur);

        blurHelper = new BlurHelper();
    }


    public DrawingActivity() {
    }

    /**
     * Back shows a confirm dialog instead of leaving; only its Yes path reaches
     * super.onBackPressed, through onExitConfirmed.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog(R.string.exit, this::onExitConfirmed);
    }

    private BlurHelper blurHelper;

    @Override
    public void onClick(View v) {
        // Undo and redo are separate checks ahead of the if/else chain below; their ids match none
        // of its branches, so they fall through it.
        if (v.getId() == R.id.IbUndo) drawingView.undo();
        if (v.getId() == R.id.IbRendo) drawingView.redo();

        if (v.getId() == R.id.draw_btn) {
            final Dialog brushDialog = new Dialog(this);
            brushDialog.setTitle(R.string.brush_size);
            brushDialog.setContentView(R.layout.brush_chooser);
            Slider opacitySlider = brushDialog.findViewById(R.id.slider_opacity);
            Slider blurSlider = brushDialog.findViewById(R.id.slider_blur_mask);

            TextView textView = brushDialog.findViewById(R.id.txt_opacityView);
            ImageView image_opacity = brushDialog.findViewById(R.id.image_opacity);

            TextView textViewBlur = brushDialog.findViewById(R.id.txt_blur_mask);
            ImageView image_blur_mask = brushDialog.findViewById(R.id.image_blur_mask);

            // The preview image is not on screen yet, so it is measured with UNSPECIFIED specs and
            // laid out at its natural size. That gives it dimensions, which lets its drawing cache
            // render the drawable into a bitmap to use as the blur source.
            image_blur_mask.setDrawingCacheEnabled(true);
            image_blur_mask.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            image_blur_mask.layout(0, 0, image_blur_mask.getMeasuredWidth(), image_blur_mask.getMeasuredHeight());
            image_blur_mask.buildDrawingCache(true);
            // Captured once; every slider change blurs this same original, so blur strength
            // follows the slider value rather than adding up across moves.
            Bitmap blurBitmap = image_blur_mask.getDrawingCache();

            SharedPreferences settings = AppState.getContext().getSharedPreferences("settings", MODE_PRIVATE);
            float blur = settings.getFloat("TAG_SET_VALUE_BLUR_MASK", 1);

            blurSlider.setValue(blur);
            textViewBlur.setText(String.valueOf(blur));
            image_blur_mask.setImageBitmap(blurHelper.blur(AppState.getContext(), blurBitmap, (int) blur));

            // Added after setValue, so restoring the stored value neither writes it back nor blurs
            // twice. Each change saves the value, shows the re-blurred preview and sets the canvas
            // blur.
            blurSlider.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(Slider slider, float value, boolean fromUser) {
                    SharedPreferences settings = AppState.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    editor.putFloat("TAG_SET_VALUE_BLUR_MASK", value);
                    editor.apply();

                    Bitmap mildBlurImage = blurHelper.blur(AppState.getContext(), blurBitmap, (int) value);
                    textViewBlur.setText(String.valueOf(value));
                    image_blur_mask.setImageBitmap(mildBlurImage);
                    // The float slider value is truncated, so 2.7 becomes a blur radius of 2.
                    drawingView.setBlurRadius((int) value);
                }
            });

            float progressValue = settings.getFloat("TAG_SET_VALUE_SLIDER", 100);

            opacitySlider.setValue(progressValue);

            textView.setText(String.valueOf(progressValue));
            // Slider values are treated as 0–255 for the preview: the default 100 gives a view
            // alpha of about 0.39, and 255 gives 1.0.
            image_opacity.setAlpha(progressValue / 255);

            opacitySlider.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(Slider slider, float value, boolean fromUser) {
                    SharedPreferences settings = AppState.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    editor.putFloat("TAG_SET_VALUE_SLIDER", value);
                    editor.apply();

                    textView.setText(String.valueOf(value));
                    image_opacity.setAlpha(value / 255);
                    // The same raw slider value, truncated to int, sets the canvas colour alpha.
                    drawingView.setAlphaColor((int) value);

                }
            });

            // listen for clicks on brush sizes
            ImageButton smallBtn = brushDialog.findViewById(R.id.small_brush);
            // Twelve buttons follow one pattern: set the brush size and remember it as the last
            // brush size, set cap and join, and close the dialog. There are four sizes for each of
            // three shapes, ROUND/ROUND, SQUARE/BEVEL and BUTT/MITER.
            smallBtn.setOnClickListener(new OnClickListener() {  // круглая тонкая кисть
                public void onClick(View v) {
                    drawingView.setBrushSize(smallBrushSize);
                    drawingView.setLastBrushSize(smallBrushSize);
                    drawingView.setStrokeCap(Cap.ROUND);
                    drawingView.setStrokeJoin(Paint.Join.ROUND);
                    brushDialog.dismiss();
                }
            });
            ImageButton mediumBtn = brushDialog.findViewById(R.id.medium_brush);
            mediumBtn.setOnClickListener(new OnClickListener() {   // круглая средняя кисть
                public void onClick(View v) {
                    drawingView.setBrushSize(mediumBrushSize);
                    drawingView.setLastBrushSize(mediumBrushSize);
                    drawingView.setStrokeCap(Cap.ROUND);
                    drawingView.setStrokeJoin(Paint.Join.ROUND);
                    brushDialog.dismiss();
                }
            });
            ImageButton largeBtn = brushDialog.findViewById(R.id.large_brush);
            largeBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setBrushSize(largeBrushSize);
                    drawingView.setLastBrushSize(largeBrushSize);
                    drawingView.setStrokeCap(Cap.ROUND);
                    drawingView.setStrokeJoin(Paint.Join.ROUND);
                    brushDialog.dismiss();
                }
            });

            ImageButton mLargeBtn = brushDialog.findViewById(R.id.m_large_brush);
            mLargeBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setBrushSize(mLargeBrushSize);
                    drawingView.setLastBrushSize(mLargeBrushSize);
                    drawingView.setStrokeCap(Cap.ROUND);
                    drawingView.setStrokeJoin(Paint.Join.ROUND);
                    brushDialog.dismiss();
                }
            });

            // SQUARE caps extend each stroke end by half the stroke width, and BEVEL joins cut
            // corners flat.
            ImageButton squareBtn = brushDialog.findViewById(R.id.small_square_brush);
            squareBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setBrushSize(smallBrushSize);
                    drawingView.setLastBrushSize(smallBrushSize);
                    drawingView.setStrokeCap(Cap.SQUARE);
                    drawingView.setStrokeJoin(Paint.Join.BEVEL);
                    brushDialog.dismiss();
                }
            });

            ImageButton squareMBtn = brushDialog.findViewById(R.id.medium_square_brush);
            squareMBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setBrushSize(mediumBrushSize);
                    drawingView.setLastBrushSize(mediumBrushSize);
                    drawingView.setStrokeCap(Cap.SQUARE);
                    drawingView.setStrokeJoin(Paint.Join.BEVEL);
                    brushDialog.dismiss();
                }
            });

            ImageButton squareLBtn = brushDialog.findViewById(R.id.large_square_brush);
            squareLBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setBrushSize(largeBrushSize);
                    drawingView.setLastBrushSize(largeBrushSize);
                    drawingView.setStrokeCap(Cap.SQUARE);
                    drawingView.setStrokeJoin(Paint.Join.BEVEL);
                    brushDialog.dismiss();
                }
            });
            ImageButton m_square_LBtn = brushDialog.findViewById(R.id.m_large_square_brush);
            m_square_LBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setBrushSize(mLargeBrushSize);
                    drawingView.setLastBrushSize(mLargeBrushSize);
                    drawingView.setStrokeCap(Cap.SQUARE);
                    drawingView.setStrokeJoin(Paint.Join.BEVEL);
                    brushDialog.dismiss();
                }
            });

            // BUTT caps end exactly at the path's endpoints, and MITER joins keep sharp corners.
            ImageButton buttSmallBtn = brushDialog.findViewById(R.id.small_but_brush);
            buttSmallBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setBrushSize(smallBrushSize);
                    drawingView.setLastBrushSize(smallBrushSize);
                    drawingView.setStrokeCap(Cap.BUTT);
                    drawingView.setStrokeJoin(Paint.Join.MITER);
                    brushDialog.dismiss();
                }
            });

            ImageButton buttMediumBtn = brushDialog.findViewById(R.id.medium_but_brush);
            buttMediumBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setBrushSize(mediumBrushSize);
                    drawingView.setLastBrushSize(mediumBrushSize);
                    drawingView.setStrokeCap(Cap.BUTT);
                    drawingView.setStrokeJoin(Paint.Join.MITER);
                    brushDialog.dismiss();
                }
            });

            ImageButton buttLargeBtn = brushDialog.findViewById(R.id.large_but_brush);
            buttLargeBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setBrushSize(largeBrushSize);
                    drawingView.setLastBrushSize(largeBrushSize);
                    drawingView.setStrokeCap(Cap.BUTT);
                    drawingView.setStrokeJoin(Paint.Join.MITER);
                    brushDialog.dismiss();
                }
            });
            ImageButton m_buttLargeBtn = brushDialog.findViewById(R.id.m_large_but_brush);
            m_buttLargeBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setBrushSize(mLargeBrushSize);
                    drawingView.setLastBrushSize(mLargeBrushSize);
                    drawingView.setStrokeCap(Cap.BUTT);
                    drawingView.setStrokeJoin(Paint.Join.MITER);
                    brushDialog.dismiss();
                }
            });

            brushDialog.show();
            // Runs as soon as the dialog opens, so opening and then dismissing it still leaves
            // erase mode.
            drawingView.setErase(false);

        } else if (v.getId() == R.id.erase_btn) {


            // Each eraser size turns erase on and sets the size, but it leaves the last brush
            // size, cap and join as they were; only three sizes are offered.
            final Dialog eraseDialog = new Dialog(this);
            eraseDialog.setTitle(R.string.eraser_size);
            eraseDialog.setContentView(R.layout.erase_chooser);

            ImageButton smallBtn = eraseDialog.findViewById(R.id.small_brush);
            smallBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setErase(true);
                    drawingView.setBrushSize(smallBrushSize);
                    eraseDialog.dismiss();
                }
            });
            ImageButton mediumBtn = eraseDialog.findViewById(R.id.medium_brush);
            mediumBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setErase(true);
                    drawingView.setBrushSize(mediumBrushSize);
                    eraseDialog.dismiss();
                }
            });

            ImageButton largeBtn = eraseDialog.findViewById(R.id.large_brush);
            largeBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    drawingView.setErase(true);
                    drawingView.setBrushSize(largeBrushSize);
                    eraseDialog.dismiss();
                }
            });

            eraseDialog.show();
        } else if (v.getId() == R.id.new_btn) {
            // The canvas is cleared only from Yes; the setErase(false) below runs as soon as the
            // dialog opens, whatever the answer.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.new_drawing);
            builder.setMessage(R.string.start_drawing);

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    drawingView.clear();
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
            drawingView.setErase(false);
        }        // кнопка новое изображение
        else if (v.getId() == R.id.save_btn) {     // сохранение - диалоговое окно
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.save_drawing);

            builder.setMessage(R.string.save_drawing_device);

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Permission is checked when Yes is tapped. Without it, the user is asked to
                    // grant access, and the save is not retried after a grant, so they have to tap
                    // save again.
                    boolean permission = permissionHelper.hasStoragePermission(getApplicationContext());

                    if (permission) {
                        saveDrawingToGallery();
                    } else {
                        showConfirmDialog(R.string.allow_access, DrawingActivity.this::requestStoragePermission);
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        } else if (v.getId() == R.id.imageView) {
            // The colour panel shows the up icon while hidden; the tools panel below uses the
            // opposite icon mapping, down while hidden.
            if (colorPanel.getVisibility() != View.GONE) {
                colorPanel.setVisibility(View.GONE);

                colorPanelToggle.setImageResource(R.drawable.up);
            } else {
                colorPanel.setVisibility(View.VISIBLE);

                colorPanelToggle.setImageResource(R.drawable.down);
            }

        } else if (v.getId() == R.id.imageView2) {

            if (toolsPanel.getVisibility() == View.GONE) {
                toolsPanel.setVisibility(View.VISIBLE);

                toolsPanelToggle.setImageResource(R.drawable.up);
            } else {
                toolsPanel.setVisibility(View.GONE);

                toolsPanelToggle.setImageResource(R.drawable.down);
            }

        } else if (v.getId() == R.id.make_foto) {
            // checkPermissions already shows a prompt for each missing permission; the dialog
            // opens only when both permissions are in place.
            boolean permission = checkPermissions();
            if (permission) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.foto_choose);

                LayoutInflater inflater = getLayoutInflater();
                // The inflated view is kept in photoDialogView so the strip, surface and progress
                // bar can be found after the dialog is shown.
                dialog.setView(photoDialogView = inflater.inflate(R.layout.line_dialog_foto, null));
                dialog.setNegativeButton(R.string.cancel, this::onPhotoDialogCancelled);

                photoDialog = dialog.create();
                photoDialog.show();

                photoScrollView = photoDialogView.findViewById(R.id.horizontLay);
                photoListLayout = photoDialogView.findViewById(R.id.LinearLay);
                photoSurfaceView = photoDialogView.findViewById(R.id.surfaceV);
                // loadProgressBar now points at this dialog's bar, which startPhotoLoad and the
                // task's callbacks update.
                loadProgressBar = photoDialogView.findViewById(R.id.progressBarLoad);

                surfaceHolder = photoSurfaceView.getHolder();
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                surfaceHolder.addCallback(surfaceCallback = new ScrollFotoActivity.PreviewCallback());

                setPhotoSurfaceClickListener();

                // When an earlier open left a loader behind, its thread is interrupted, the bar is
                // hidden, and the old task is cancelled and set to null. The null task lets
                // startPhotoLoad's busy check pass, so a fresh task starts for this dialog.
                if (loadingThread != null)
                {
                    loadingThread.interrupt();
                    loadingThread = null;

                    loadProgressBar.setVisibility(View.INVISIBLE);
                    photoLoaderTask.cancel(true);
                    photoLoaderTask = null;
                }
                loadingThread = new Thread(this::runPhotoLoadOnThread);       // запускаем нашу задачу на загрузку
                loadingThread.start();                                         // фотографии в контейнер
            } else {
                checkPermissions();
            }

        } else if (v.getId() == R.id.ImageViewFoto) {
            try {
                // Pushes history and redraws the last stored photo onto the canvas; with no photo
                // yet, or on any exception while drawing, the user is told to take one first.
                if (AppState.getLastBitmap() != null) {
                    loadBitmapIntoDrawing(AppState.getLastBitmap());
                } else {
                    Toast.makeText(DrawingActivity.this, "Для начала сфотографируйте", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Toast.makeText(DrawingActivity.this, "Для начала сфотографируйте", Toast.LENGTH_SHORT).show();
            }
            drawingView.setErase(false);
        }else if (v.getId() == R.id.share_btn) {
            shareDrawing();
        }
    }

    /**
     * Called from the capture result, thumbnail taps and photoImageView taps, each with the
     * rotated, screen-fitted bitmap rather than the preview-sized copy.
     */
    public void loadBitmapIntoDrawing(Bitmap largeBitmap) {
        drawingView.pushHistory(); // сохранение предудущего рисунка

        drawingView.drawImageOntoCanvas(largeBitmap);
    }

    /**
     * Only grantResults[0] is checked. A denial toasts; a grant does nothing further, so the user
     * repeats the action that asked for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), R.string.permission_deni, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * v must be an ImageButton whose tag holds a colour string. The tag goes to
     * drawingView.setColor, the pressed drawable moves from the old current button to v, and erase
     * mode is turned off.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void paintClicked(View v) {
        //use chosen color
        //set erase false
        ImageButton imageView = (ImageButton) v;
        String color = v.getTag().toString();
        drawingView.setColor(color);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));
        currentColorButton.setImageDrawable(getResources().getDrawable(R.drawable.paint));
        currentColorButton = (ImageButton) v;
        drawingView.setErase(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity is started. On RESULT_OK, the returned URI is decoded, rotated and fitted,
     * previewed, drawn and stored as the last bitmap. Whatever the result code, the photo dialog
     * closes and thumbnail loading is cancelled.
     */
    private ActivityResultLauncher<Intent> captureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                // normalizeScheme lowercases the scheme, so "FILE:" becomes "file:", before the
                // content resolver reads the URI.
                photoUri = data.getData().normalizeScheme();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A photo that can't be read is not drawn.
                if (bitmap == null) {
                    Toast.makeText(DrawingActivity.this, R.string.photo_not_loaded, Toast.LENGTH_SHORT).show();
                } else {
                    // Поворачиваем изображение на 90 градусов
                    Bitmap rotatedBitmap = rotateAndFit(bitmap);

                    // photoImageView needs a non-zero laid-out width and height here, because
                    // createScaledBitmap rejects zero sizes.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, photoImageView.getWidth(), photoImageView.getHeight(), true);

                    photoImageView.setImageBitmap(scaledBitmap);

                    // The canvas receives the full screen-fitted bitmap; only the preview uses the
                    // scaled copy.
                    loadBitmapIntoDrawing(rotatedBitmap);

                    AppState.setLastBitmap(rotatedBitmap);
                }
            }
            photoDialog.dismiss();
            photoLoaderTask.cancel(true);
        }
    });

    /**
     * doInBackground decodes one thumbnail per file on a worker thread and publishes an (index,
     * view) Pair for each. onProgressUpdate adds each view to the strip on the UI thread, and
     * onPostExecute hides the bar. The raw AsyncTask type is why its callbacks cast from Object.
     */
    private class PhotoLoaderTask extends android.os.AsyncTask {
        /**
         * Derives the subsampling factor from the shorter image side. Example: a 4000x3000 image
         * with a 250x250 target gives round(3000/250)=12; the decoder rounds that down to a power
         * of two, 8, and produces 500x375. Images already within the target keep a factor of 1.
         */
        public int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1; // исходное значение выборки

            if (height > reqHeight || width > reqWidth) {
                inSampleSize = (height < width) ? Math.round((float) height / (float) reqHeight) :
                        Math.round((float) width / (float) reqWidth);

            }

            return inSampleSize;
        }

        /**
         * The first pass reads only the dimensions without allocating pixels; the second decodes
         * at the chosen sample size. When a file cannot be decoded, the bounds stay -1, the factor
         * stays 1, and the result is null, giving an empty thumbnail.
         */
        public Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {

            final BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeFile(path, options); // возвращает уменьшенную картинку
        }

        /**
         * Numbers thumbnails from 1, matching progress steps against the bar's max of
         * files.length. Cancellation is checked after each publish, so a cancel stops the loop
         * before the next decode. Exceptions from publishing are swallowed, and the loop goes on
         * with the next file.
         */
        protected Void loadThumbnails(File... files)
        {
            int index = 0;
            Uri uri;
            String path;
            View thumbnailView;

            for (File file : files) {
                uri = Uri.fromFile(file);
                path = file.getAbsolutePath();
                thumbnailView = createThumbnailView(path, uri);
                index++;
                try {
                    publishProgress(new Pair[]{new Pair(index, thumbnailView)});
                    if (isCancelled()) return null;
                } catch (Exception e) {

                }

            }

            return null;
        }

        View createThumbnailView(String path, Uri uri) {
            // The index is taken before the add, so it is this path's position, which the click
            // listener uses to read it back.
            int index = photoPaths.size();
            photoPaths.add(path); // путь сохраняется для загрузки фото по нажатию

            Bitmap bitmap = null;
            if (index < photoPaths.size()) {
                bitmap = decodeSampledBitmap((String) photoPaths.get(index), 250, 250);
            }

            ImageView imageView = new ImageView(AppState.getContext());
            // Fixed 250-pixel square tiles with a 10-pixel gap on the right; CENTER_CROP fills
            // each tile from the sampled bitmap.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(250, 250); // define of size
            layoutParams.setMargins(0, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setPadding(0, 0, 0, 0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);

            // Reads the full image through MediaStore from a file URI, then follows the same
            // rotate, store, preview and draw steps as the capture result. A successful pick
            // closes the dialog and cancels any remaining thumbnail loading.
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Uri uri = Uri.fromFile(new File((String) photoPaths.get(index)));
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A photo that can't be read is not drawn, and the dialog stays for another.
                    if (bitmap == null) {
                        Toast.makeText(DrawingActivity.this, R.string.photo_not_loaded, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Поворачиваем изображение на 90 градусов
                    Bitmap rotatedBitmap = rotateAndFit(bitmap);

                    // Сохраняем повернутое изображение
                    AppState.setLastBitmap(rotatedBitmap);

                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, photoImageView.getWidth(), photoImageView.getHeight(), true);

                    photoImageView.setImageBitmap(scaledBitmap);

                    loadBitmapIntoDrawing(rotatedBitmap);

                    photoDialog.dismiss();
                    photoLoaderTask.cancel(true);
                }
            });

            return imageView;
        }

        protected void onLoadDone(Void v) // функция выполнения после ззагрузки
        {
            Toast.makeText(AppState.getContext(), "Load Done", Toast.LENGTH_SHORT).show();
            loadProgressBar.setVisibility(View.INVISIBLE);

        }

        /**
         * Runs on the UI thread and uses only the first Pair: the progress bar jumps to its index,
         * and the view is inserted at that position in the strip.
         */
        protected final void addThumbnailView(Pair... p) {
            int index = (Integer) p[0].first; // назначение первого значения
            View v = (View) p[0].second;
            loadProgressBar.setProgress(index);
            photoListLayout.addView(v, index); // добавляет видимый вид в размежение
        }

        @Override
        protected Object doInBackground(Object[] objects) {  // фоновое действие загрузить миниатюры
            return loadThumbnails((File[]) objects);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object v) {
            onLoadDone((Void) v);      // функция выполнения по завержению и загрузки
        }

        @Override
        protected void onProgressUpdate(Object[] v) {
            addThumbnailView((Pair[]) v);
        }


    }
}
