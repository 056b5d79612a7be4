// Stand-in for ZBar (net.sourceforge.zbar, not served): finds a barcode or QR code in an Image by
// handing the grey (or RGB) pixels on to ZXing (com.google.zxing, served).
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {
    private SymbolSet results = new SymbolSet();

    /** Every symbology is already enabled, so enabling one (config 0, value 1) changes nothing. */
    public void setConfig(int symbol, int config, int value) {
    }

    /** Scans image; returns how many codes were found (0 or 1), readable with getResults. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        LuminanceSource source;
        if (image.getGrey() != null) {
            source = new PlanarYUVLuminanceSource(image.getGrey(), image.getWidth(), image.getHeight(),
                    0, 0, image.getWidth(), image.getHeight(), false);
        } else if (image.getPixels() != null) {
            source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), image.getPixels());
        } else {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            results.add(new Symbol(result.getText()));
            return 1;
        } catch (ReaderException e) {
            return 0;
        }
    }

    public SymbolSet getResults() {
        return results;
    }
}
