/*
 * Runs one frame-ready notification on the capture executor: it rechecks the pause flag, processes
 * the reader's latest image, then advances the dispatcher's shared frame counter.
 */
package chat.meme.inke.live.capture.screen_capture;

import android.media.ImageReader;

class FrameTask implements Runnable {
    final FrameDispatcher dispatcher;
    final ImageReader reader;

    @Override
    public void run() {
        if (dispatcher.capture.paused) {
            return;
        }
        dispatcher.capture.processImage(this.reader, dispatcher.frameCount);
        dispatcher.frameCount += 1;
    }

    FrameTask(FrameDispatcher frameDispatcher, ImageReader imageReader) {
        this.dispatcher = frameDispatcher;
        this.reader = imageReader;
    }
}
