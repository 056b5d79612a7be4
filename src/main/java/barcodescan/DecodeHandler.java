/*
 * Runs on the decode thread and turns requests into scan results posted back to the activity's
 * handler. A code 1 frame is rotated a quarter turn and decoded by ZbarManager inside the
 * activity's crop rectangle. A code 6 path is loaded as a bitmap and scanned with the ZBar
 * ImageScanner, and code 5 ends the looper and so the thread. Success replies 3 with the text;
 * failure replies 2 for frames or 7 for files, which CaptureHandler answers by requesting the next
 * frame.
 */
package barcodescan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import chat.meme.inke.barcode.QrCodeCaptureActivity;

import com.zbar.lib.ZbarManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import logging.Logger2;

/**
 * Class to send bitmap data for decode.
 * 当有数据到来时，调用ZbarManager的decode方法进行扫码
 */
public final class DecodeHandler extends Handler {

    QrCodeCaptureActivity activity;

    DecodeHandler(QrCodeCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:// decode a preview frame
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case 5:// quit
                Looper.myLooper().quit();//停止线程
                break;
            case 6:// scan an image file
                scanImagePath((String) message.obj);
                break;
        }
    }

    private void decodeFrame(byte[] data, int width, int height) {
        String temp;

        //对图像数据进行旋转
        byte[] rotatedData = new byte[data.length];
        // Rotates 90 degrees clockwise: source (x, y) lands at row x, column height-1-y of a frame
        // that is height wide. With width 4 and height 2, source index 7 (x 3, y 1) goes to
        // 3*2+2-1-1 = 6. Only the first width*height bytes are moved, and any bytes after them
        // stay zero in the copy.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y
                        * width];
        }
        int tmp = width; // The rotated frame has its dimensions swapped
        width = height;
        height = tmp;

        /**
         * 调用decode方法进行扫码
         */
        ZbarManager manager = new ZbarManager();
        // The crop rectangle is passed along with the swapped width and height, and a null result
        // is treated as failure.
        temp = manager.decode(rotatedData, width, height, true, activity.getCropLeft(), activity.getCropTop(), activity.getCropWidth(), activity.getCropHeight());

        if (activity.getHandler() != null) {
            if (temp != null) {
                Message message = new Message();
                message.obj = temp;
                message.what = 3;
                activity.getHandler().sendMessage(message);
            } else {
                if (activity.getHandler() != null) {
                    activity.getHandler().sendEmptyMessage(2);
                }
            }
        }
    }


    private void scanImagePath(String imagePath) {
        String result = null;
        if (!TextUtils.isEmpty((imagePath))) {
            Bitmap scanBitmap = loadBitmapFromPath(imagePath);
            if (null != scanBitmap) {
                int x = scanBitmap.getWidth();
                int y = scanBitmap.getHeight();
                int[] pixels = new int[x * y];
                scanBitmap.getPixels(pixels, 0, x, 0, 0, x, y);
                // getPixels gives packed int pixels, which are wrapped as an RGB4 image and
                // converted to Y800 before scanning.
                Image barcode = new Image(x, y, "RGB4");
                barcode.setData(pixels);
                ImageScanner reader = new ImageScanner();
                reader.setConfig(64, 0, 1);
                int imageScannerResult = reader.scanImage(barcode.convert("Y800"));
                // A zero return counts as no symbol; otherwise only the first symbol's data is
                // kept.
                if (imageScannerResult != 0) {
                    SymbolSet syms = reader.getResults();
                    for (Symbol symbol : syms) {
                        result = symbol.getData();
                        break;
                    }
                } else {
                    result = null;
                }
            }
        }
        // A null or empty result, including one from an empty path or an unloadable file, is
        // reported as code 7.
        if (!TextUtils.isEmpty(result)) {
            if (activity.getHandler() != null) {
                Message message = new Message();
                message.obj = result;
                message.what = 3;
                activity.getHandler().sendMessage(message);
            }
        } else {
            if (activity.getHandler() != null) {
                activity.getHandler().sendEmptyMessage(7);
            }
        }
    }


    /**
     * Returns null when the file is missing, the decode yields nothing, or an IOException or
     * OutOfMemoryError is caught; an opened stream is closed in the finally block.
     */
    public static Bitmap loadBitmap(File file) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fis);
            }
        } catch (IOException e1) {
            Logger2.error(e1, "IOException");
        } catch (OutOfMemoryError e2) {
            Logger2.error(e2, "OutOfMemoryError");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger2.error(e, "IOException");
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns null for a null or empty path and otherwise delegates to loadBitmap.
     */
    public static Bitmap loadBitmapFromPath(String imagePath) {
        Bitmap result = null;
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            result = loadBitmap(file);
        }
        return result;
    }
}
