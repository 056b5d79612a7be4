/*
 * Blurs a bitmap on the CPU by running a horizontal and then a vertical box blur three times over
 * its ARGB pixel array, averaging each channel separately. blur reads the pixels, passes them back
 * and forth through a second buffer with boxBlur, and writes the result back. clamp and index let
 * boxBlur walk a row or a column of the flat array in the same way.
 */
package blur;

import android.graphics.Bitmap;

import chat.meme.inke.view.blurview.BlurAlgorithm;

/**
 * The blur used on Android 12 and newer: a three-pass box blur of the bitmap's pixels, which
 * approximates a Gaussian blur of the given radius.
 */
public class RenderEffectBlur implements BlurAlgorithm {

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        // Each pass uses a third of the radius, since three stacked box passes widen the blur
        // about threefold; e.g. blurRadius 25 gives round(8.33)=8, a 17-pixel window, and any
        // radius under 1.5 still gives 1.
        int radius = Math.max(1, Math.round(blurRadius / 3f));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs rows from pixels into buffer and then columns back into pixels, so the
        // result always ends in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        // A mutable bitmap is overwritten and returned itself; an immutable one is copied first
        // and left as it was.
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Keeps a running window sum: it is seeded around position 0, then at each position its
     * average is written and the sum is updated by dropping the pixel leaving the window and
     * adding the one entering. Edge pixels repeat past both ends, so count stays 2*radius+1.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
                int outP = in[index(line, clamp(i - radius, length), width, horizontal)];
                int inP = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (inP >>> 24) - (outP >>> 24);
                r += ((inP >> 16) & 0xff) - ((outP >> 16) & 0xff);
                g += ((inP >> 8) & 0xff) - ((outP >> 8) & 0xff);
                b += (inP & 0xff) - (outP & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public void destroy() {
    }
}
