// Stand-in for the ZBar JNI wrapper (com.zbar.lib, not served): decodes a code from a grey camera
// frame (or the cropped part of it) by handing it on to ZXing (com.google.zxing, served).
package com.zbar.lib;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ZbarManager {

    /**
     * data holds width*height grey bytes (a frame's Y plane). With isCrop only the rectangle at x, y
     * of cropWidth x cropHeight is scanned. Returns the code's text, or null if none is found.
     */
    public String decode(byte[] data, int width, int height, boolean isCrop, int x, int y, int cropWidth, int cropHeight) {
        int left = 0;
        int top = 0;
        int w = width;
        int h = height;
        if (isCrop) {
            left = Math.max(0, Math.min(x, width - 1));
            top = Math.max(0, Math.min(y, height - 1));
            w = Math.min(cropWidth, width - left);
            h = Math.min(cropHeight, height - top);
        }
        if (data == null || w <= 0 || h <= 0) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }
}
