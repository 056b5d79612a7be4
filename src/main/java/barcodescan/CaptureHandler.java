/*
 * Drives the scan loop on the looper of the thread that builds it. Message codes move a
 * three-value state and ask the camera for auto-focus or for a preview frame, which goes to the
 * decode thread's handler as code 1. start must run first: it launches the decode thread, starts
 * the preview and sets SUCCESS so that restartPreviewAndDecode sends the first requests.
 * DecodeHandler replies 3 on success and 2 or 7 on failure, and after a 3 no new frame is
 * requested until a 4 arrives.
 */
package barcodescan;

import android.os.Handler;
import android.os.Message;

import chat.meme.inke.barcode.QrCodeCaptureActivity;

import com.chika.live.R;

import camera.CameraManager2;

import toast.ToastUtils;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */

public final class CaptureHandler extends Handler {

    DecodeThread decodeThread = null;
    private State state;
    QrCodeCaptureActivity activity;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    public CaptureHandler(QrCodeCaptureActivity activity) {
        this.activity = activity;

        // The decode thread is created here but only started by start.
        decodeThread = new DecodeThread(activity);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:// auto focus
                // Auto-focus repeats only while previewing, so success or quitSynchronously ends
                // the focus loop.
                if (state == State.PREVIEW) {
                    CameraManager2.get().requestAutoFocus(this, 0);
                }
                break;
            case 3:// decode succeeded
                state = State.SUCCESS;
                activity.handleScanResult((String) message.obj);
                break;
            case 2:// decode failed, request the next frame
                state = State.PREVIEW;
                CameraManager2.get().requestPreviewFrame(decodeThread.getHandler(),
                        1);
                break;
            case 4:// restart preview
                restartPreviewAndDecode();
                break;
            case 7:// scanning an image file failed
                ToastUtils.makeText(activity, R.string.qr_code_scan_faild).show();
                state = State.PREVIEW;
                CameraManager2.get().requestPreviewFrame(decodeThread.getHandler(),
                        1);
                break;
            default:
                break;
        }
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager2.get().requestPreviewFrame(decodeThread.getHandler(),
                    1);
            CameraManager2.get().requestAutoFocus(this,
                    0);
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager2.get().stopPreview();

        // Clears queued messages with these four codes; the DONE state also blocks the focus and
        // restart paths.
        removeMessages(3);
        removeMessages(2);
        removeMessages(1);
        removeMessages(0);
    }


    public void start() {
        // 启动扫描线程
        if (!decodeThread.isAlive()) {
            decodeThread.start();
        }

        state = State.SUCCESS;
        // Start ourselves capturing previews and decoding.
        CameraManager2.get().startPreview();
        restartPreviewAndDecode();
    }
}
