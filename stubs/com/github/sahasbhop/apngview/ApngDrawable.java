// Stand-in for apng-view (com.github.sahasbhop.apngview, not served). It decodes no animation: it
// shows the file's first frame (the PNG image BitmapFactory reads) and, when started, reports a
// one-frame play (start, frame 0, stop) to its listeners. Written from the app's callers.
package com.github.sahasbhop.apngview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

public class ApngDrawable extends BitmapDrawable implements Animatable {

    public interface OnApngStateListener {
        void onApngStart();

        void onApngStop();
    }

    public interface OnFrameChangeListener {
        void onFrameChanged(int index);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnApngStateListener stateListener;
    private OnFrameChangeListener frameChangeListener;
    private boolean running;

    /** Shows the first frame of the APNG file at filePath (nothing if it can't be decoded). */
    public ApngDrawable(Resources res, String filePath) {
        super(res, BitmapFactory.decodeFile(filePath));
    }

    /** Whether the last frame stays shown after a stop: with one frame shown it always does. */
    public void setKeepLastFrame(boolean keepLastFrame) {
    }

    public void setOnApngStateListener(OnApngStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setOnFrameChangeListener(OnFrameChangeListener frameChangeListener) {
        this.frameChangeListener = frameChangeListener;
    }

    /** The picture of frame index: the first frame is the only one. */
    public Bitmap getBitmap(int index) {
        return getBitmap();
    }

    public int getCurrentFrame() {
        return 0;
    }

    public int getLastFrameIndex() {
        return 0;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        if (stateListener != null) {
            stateListener.onApngStart();
        }
        if (frameChangeListener != null) {
            frameChangeListener.onFrameChanged(0);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        });
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        if (stateListener != null) {
            stateListener.onApngStop();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
