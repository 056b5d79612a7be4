/*
 * Receives frame-ready notifications from an ImageReader and, unless the owning capture is paused,
 * queues each one as a task on the capture's executor, sharing frameCount with those tasks.
 */
package chat.meme.inke.live.capture.screen_capture;

import android.annotation.SuppressLint;
import android.media.ImageReader;

class FrameDispatcher implements ImageReader.OnImageAvailableListener {
    final ScreenCapture capture;
    long frameCount;

    FrameDispatcher(ScreenCapture capture) {
        this.capture = capture;
        frameCount = 0;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onImageAvailable(ImageReader stream) {
        if (capture.paused) {
            return;
        }
        capture.executor.execute(new FrameTask(this, stream));
    }
}
