/*
 * Bitmap helpers: reading a region of the current GL framebuffer into an ARGB bitmap, and decoding
 * a resource at a reduced power-of-two sample size. The read flips rows and reorders channels
 * because GL returns bottom-up RGBA data.
 */
package com.fenvonor.meme.capture.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLException;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BitmapUtil {
    public interface OnReadBitmapListener{
        void onReadBitmapListener(Bitmap bitmap);
    }

    /**
     * Doubles the factor while both halved dimensions divided by it stay at or above the request.
     * For example, 4000x3000 with a 1000x750 request goes 1, 2, 4 and stops because 2000/8 is
     * below 1000, giving 4, which decodes to 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns null if the GL read raises a GLException; the region is w*h pixels starting at (x,
     * y) in GL coordinates.
     */
    public static Bitmap readPixelsToBitmap(int x, int y, int w, int h, GL10 gl) {
        int bitmapBuffer[] = new int[(w * h)];
        int bitmapSource[] = new int[(w * h)];
        try {
            IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
            intBuffer.position(0);
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            // Flip vertically and swap the red and blue channels
            for (int i = 0; i < h; i++) {
                int offset1 = i * w;
                // GL rows start at the bottom, so row i goes to row h-1-i; with h=3, row 0 lands
                // in row 2.
                int offset2 = ((h - i) - 1) * w;
                for (int j = 0; j < w; j++) {
                    int texturePixel = bitmapBuffer[offset1 + j];
                    bitmapSource[offset2 + j] = (texturePixel & -16711936) | (((texturePixel << 16) & 16711680) | ((texturePixel >> 16) & 255));
                }
            }
        } catch (GLException e) {
            return null;
        }
        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    }

        public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; the second decodes the pixels with the
        // chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
