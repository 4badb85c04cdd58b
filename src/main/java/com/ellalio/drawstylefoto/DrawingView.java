package com.ellalio.drawstylefoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Touch drawing view that paints strokes into an off-screen bitmap and keeps bitmap snapshots for
 * undo and redo.
 */
public class DrawingView extends View {

    //drawing path
    private Path path;
    //drawing and canvas paint
    private Paint strokePaint;
    private Paint bitmapPaint;
    //elements for blur
    private MaskFilter blurMaskFilter;
    //canvas
    private Canvas drawCanvas;
    //canvas bitmap
    private Bitmap canvasBitmap;
    //brush sizes
    private float brushSize, lastBrushSize;
    //initial color
    private int paintColor = 0xFF660000;
    //erase flag
    private boolean eraseBool = false;

    Boolean strokeStarted = false;
    Boolean firstStateReached = false;

    /**
     * Upper bound on undoStack size; the oldest snapshot is dropped on a new stroke when it is
     * reached.
     */
    private final int historyLimit = 10; // Limit the history of drawings

    private int alphaColor = 100;
    private int blurRadius = 1;

    /**
     * Each entry is a full copy of canvasBitmap, so memory grows with width × height × 4 bytes per
     * snapshot.
     */
    private ArrayList<Bitmap> undoStack = new ArrayList<>(historyLimit);
    private ArrayList<Bitmap> redoStack = new ArrayList<>(historyLimit);

    // setup drawing
    private void initPainting() {
        // Стили и эффекты создаваемых путей...

        // Создание пера
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // The starting width is the raw integer resource, unlike setBrushSize, which converts dp
        // to pixels.
        brushSize = getResources().getInteger(R.integer.medium_size);
        lastBrushSize = brushSize;

        // толшина пера
        strokePaint.setStrokeWidth(brushSize);
        strokePaint.setColor(paintColor);
        strokePaint.setAlpha(getAlphaColor());

        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        blurMaskFilter = new BlurMaskFilter(getBlurRadius(), BlurMaskFilter.Blur.NORMAL);
        strokePaint.setMaskFilter(blurMaskFilter);

        path = new Path();
    }

    /**
     * Needs onSizeChanged to have run first, because canvasBitmap is null until then. Right after
     * an undo the last snapshot already is the canvas, so none is added.
     */
    public void pushHistory() {
        if (firstStateReached) {
            firstStateReached = false;
            return;
        }
        undoStack.add(canvasBitmap.copy(canvasBitmap.getConfig(), canvasBitmap.isMutable()));
    }

    /**
     * The restored state is copied so later strokes do not alter the snapshot kept on undoStack.
     */
    public void redo() {
        if (redoStack.size() > 0) {
            undoStack.add(redoStack.remove(redoStack.size() - 1));
            canvasBitmap = undoStack.get(undoStack.size() - 1).copy(canvasBitmap.getConfig(), canvasBitmap.isMutable());
            drawCanvas = new Canvas(canvasBitmap);
            invalidate();
        }
    }
    public void undo() {

        // Snapshots the canvas after a stroke so that stroke can be undone and moved onto
        // redoStack.
        if (strokeStarted) {
            undoStack.add(canvasBitmap.copy(canvasBitmap.getConfig(), canvasBitmap.isMutable()));
            strokeStarted = false;
        }

        // At least one entry is kept, since the last snapshot is the state to restore; with size 1
        // nothing happens.
        if (undoStack.size() > 1){
            redoStack.add(undoStack.remove(undoStack.size() - 1));
            canvasBitmap = undoStack.get(undoStack.size() - 1).copy(canvasBitmap.getConfig(), canvasBitmap.isMutable());
            drawCanvas = new Canvas(canvasBitmap);
            invalidate();
            // Marks that the last snapshot is showing, so the next touch skips pushing a duplicate
            // of it.
            firstStateReached = true;
        }
    }

    public void clear() {
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Both histories are dropped, and the cleared canvas is not pushed as a state.
        undoStack = new ArrayList<>();
        redoStack = new ArrayList<>();
        firstStateReached = false;
        invalidate();
    }

    public void drawImageOntoCanvas(Bitmap image) {
        // The image is drawn at 0,0 with full alpha and is not scaled, with the bitmap paint so
        // that the eraser's clearing mode does not wipe it; the stroke alpha is set afterwards.
        drawCanvas = new Canvas(canvasBitmap);
        drawCanvas.drawBitmap(image, 0, 0, bitmapPaint);
        redoStack.clear();
        // Counts as a stroke, so the next undo snapshots the image and can take it away.
        strokeStarted = true;
        invalidate();
        strokePaint.setAlpha(getAlphaColor());
    }

    //constructor
    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPainting();
    }

    public int getAlphaColor() {
        return alphaColor;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // отображение
        canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
        strokePaint.setAlpha(getAlphaColor());
        canvas.drawPath(path, strokePaint);
        // Re-applies the current blur filter, so a change from setBlurRadius appears from the
        // next frame on.
        strokePaint.setMaskFilter(blurMaskFilter);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize replaces the bitmap with a blank one, so drawn content is lost while undo
        // snapshots keep their old size.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                strokeStarted = true;
                // A new stroke makes the undone states stale.
                redoStack.clear();
                // The pre-stroke state is pushed, evicting the oldest once 10 are held, unless
                // an undo already left the last snapshot showing.
                if (!firstStateReached) {
                    if (undoStack.size() >= historyLimit) {
                        undoStack.remove(0);
                    }
                    pushHistory();
                } else {
                    firstStateReached = false;
                }
                path.moveTo(touchX,touchY);
                break;

            case MotionEvent.ACTION_MOVE:

                // In erase mode each segment is committed at once, because a CLEAR stroke drawn
                // only as the live path would not remove pixels.
                if (!eraseBool) {
                    path.lineTo(touchX, touchY);
                } else {
                    path.lineTo(touchX, touchY);
                    drawCanvas.drawPath(path, strokePaint);
                    path.reset();
                    path.moveTo(touchX, touchY);
                }
                break;

            case MotionEvent.ACTION_UP:
                drawCanvas.drawPath(path, strokePaint);
                path.reset();
                break;

            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void setAlphaColor(int alphaColor) {
        this.alphaColor = alphaColor;
    }

    public void setBlurRadius(int blurRadius) {
        // Values below 1 are raised to 1, because BlurMaskFilter needs a positive radius.
        if(blurRadius < 1) {
            this.blurRadius = 1;
        } else {
            this.blurRadius = blurRadius;
        }
        blurMaskFilter = new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL);
    }

    //update size
    public void setBrushSize(float newSize) {
        // Converts dp to pixels, for example 10 dp at density 2.0 gives a 20 px stroke.
        float pixelAmount = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, getResources().getDisplayMetrics());
        lastBrushSize = brushSize;
        brushSize = pixelAmount;
        strokePaint.setStrokeWidth(pixelAmount);
    }

    //set erase true or false
    public void setErase(boolean isErase) {
        eraseBool = isErase;
        if(eraseBool) {
            // CLEAR mode wipes the pixels under the stroke to transparent, whatever colour the
            // paint has.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            strokePaint.setColor(getResources().getColor(android.R.color.transparent));
        } else {
            strokePaint.setXfermode(null);
            strokePaint.setColor(paintColor);
        }
    }

    //set last brush size
    public void setLastBrushSize(float lastSize){
        lastBrushSize=lastSize;
    }


    //set color from a hex color string
    public void setColor(String newColor) {
        invalidate();
        // Throws IllegalArgumentException for a string that Color.parseColor cannot read, such as
        // one without a leading '#'.
        paintColor = Color.parseColor(newColor);
        strokePaint.setMaskFilter(blurMaskFilter);
        strokePaint.setColor(paintColor);
    }


    public void setStrokeJoin(Paint.Join strokeJoin) {
        strokePaint.setStrokeJoin(strokeJoin);
    }

    public void setStrokeCap(Paint.Cap strokeCap) {
        strokePaint.setStrokeCap(strokeCap);
    }
}
