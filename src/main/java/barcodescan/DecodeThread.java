/*
 * Hosts a DecodeHandler on its own looper so decoding runs off the caller's thread, and the
 * one-count latch makes getHandler wait until run has created that handler.
 */
package barcodescan;

import android.os.Handler;
import android.os.Looper;

import chat.meme.inke.barcode.QrCodeCaptureActivity;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    QrCodeCaptureActivity activity;
    private Handler handler;
    private final CountDownLatch handlerReady;

    DecodeThread(QrCodeCaptureActivity activity) {
        this.activity = activity;

        handlerReady = new CountDownLatch(1);
    }

    Handler getHandler() {
        // If the wait is interrupted it ends early, and the handler returned may still be null.
        try {
            //如果handler的创建还没有完成
            handlerReady.await();//在此阻塞
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();//此处prepare了，在隐式创建Handler实例的方法中，可以不用传Looper.getMainLooper()

        handler = new DecodeHandler(activity);//创建DecodeHandler实例

        handlerReady.countDown();
        Looper.loop();
    }
}
