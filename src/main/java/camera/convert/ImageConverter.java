/*
 * Turns a camera image whose first plane holds 4-byte pixels (R, G, B, then an ignored byte) into
 * an NV21 array. The plane is copied out and walked row by row. Each pixel gives a luma byte from
 * integer weights shifted right by 8, and on even rows every second pixel also appends a V and a U
 * byte after the luma block.
 */
package camera.convert;

import android.media.Image;
import android.os.SystemClock;

import java.nio.ByteBuffer;

public class ImageConverter {
    // Converts the first (RGBA) plane into NV21: a full Y plane followed by interleaved V/U samples.
    public static byte[] convertYuvToNv21(Image image, int width, int height, long cameraId) {
        Image.Plane[] planes = image.getPlanes();
        int yPixelStride = planes[0].getPixelStride();
        int yRowStride = planes[0].getRowStride();
        // Bytes left over at the end of each source row; e.g. width 640, pixel stride 4 and row
        // stride 2600 give 40 bytes skipped per row.
        int rowPadding = yRowStride - yPixelStride * width;
        ByteBuffer yPlane = planes[0].getBuffer();
        long start0 = SystemClock.elapsedRealtimeNanos();
        byte[] srcBuff0 = new byte[yPlane.remaining()];
        try {
            yPlane.get(srcBuff0);
        } catch (Exception e) {
            // If the copy throws, the trace is printed and conversion carries on over the
            // zero-filled array.
            e.printStackTrace();
        }
        long end0 = SystemClock.elapsedRealtimeNanos();
        int frameSize = width * height;
        // Width 4 and height 2 give 8 luma bytes plus 4 chroma bytes, 12 in all.
        int totalSize = frameSize * 3 / 2;
        byte[] nv21 = new byte[totalSize];
        int uvIndex = frameSize;
        int yIndex = 0;
        int inX = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int r = srcBuff0[inX] & 255;
                int g = srcBuff0[inX + 1] & 255;
                int b = srcBuff0[inX + 2] & 255;
                // skip the alpha byte
                inX += 4;
                int y = (r * 66 + g * 129 + b * 25 + 128 >> 8) + 16;
                if (y > 255 || y < 0) {
                    y = 255;
                }
                nv21[yIndex++] = (byte) y;
                // inX already points past this pixel, so with no padding j=1 gives inX 8, and
                // 8>>2=2 is even: chroma comes from the second pixel of each pair. The bound
                // leaves room for both bytes.
                if ((i & 1) == 0 && (inX >> 2 & 1) == 0 && uvIndex < totalSize - 1) {
                    int u = (r * -38 - g * 74 + b * 112 + 128 >> 8) + 128;
                    int v = (r * 112 - g * 94 - b * 18 + 128 >> 8) + 128;
                    if (v > 255) {
                        v = 255;
                    } else if (v < 0) {
                        v = 0;
                    }
                    nv21[uvIndex++] = (byte) v;
                    if (u > 255) {
                        u = 255;
                    } else if (u < 0) {
                        u = 0;
                    }
                    nv21[uvIndex++] = (byte) u;
                }
            }
            inX += rowPadding;
        }
        return nv21;
    }
}
