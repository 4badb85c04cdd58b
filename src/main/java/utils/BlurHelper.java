package utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in plain Java, so it runs wherever the app does.
 */
public class BlurHelper {

    /**
     * Returns a blurred copy of the source: each pixel becomes the mean of the square of
     * 2 * radius + 1 pixels around it. The source is left as it is.
     */
    public Bitmap blur(Context context, Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        // One ARGB int per pixel, row after row, with a stride of width.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        // Rows first, then columns. Together the two passes average a (2r+1) by (2r+1) square
        // while reading only 2(2r+1) pixels per output pixel. Radius 0 copies the pixels
        // unchanged.
        pixels = meanPass(pixels, width, height, radius, true);
        pixels = meanPass(pixels, width, height, radius, false);

        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each channel over radius pixels on both sides, along the rows or the columns;
     * at the edges only the pixels inside the image count.
     */
    private static int[] meanPass(int[] in, int width, int height, int radius, boolean rows) {
        int[] out = new int[in.length];
        int length = rows ? width : height;
        int lines = rows ? height : width;
        // The radius must not be negative, since then n becomes zero or less.
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int p = in[rows ? line * width + k : k * width + line];
                    // Use >>> so the alpha byte is not sign-extended. The other channels are
                    // masked with 0xFF instead.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                }
                // The number of pixels in the clipped window. With radius 2, i = 0 gives from 0,
                // to 2 and n = 3.
                int n = to - from + 1;
                // Integer division truncates the mean. Each mean stays within 0..255, so the
                // shifted channels never overlap.
                out[rows ? line * width + i : i * width + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
