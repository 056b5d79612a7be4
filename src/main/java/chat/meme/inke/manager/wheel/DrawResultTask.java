/*
 * Runnable that DrawCallback posts on the wheel view to open the result dialog after the spin
 * delay. It stops quietly if the dialog or view is gone or the room has changed. It re-enables the
 * draw button, then skips the dialog while the activity is finishing or picture-in-picture is
 * active.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.utils.ContextUtils;

import app.pip.util.PipManager;

import logging.Logger2;

class DrawResultTask implements Runnable {
    final DrawCallback drawCallback;
    final LuckyDrawResp resp;

    @Override
    public void run() {
        if (drawCallback.dialog.getContext() == null) {
            Logger2.tag("").warn("invalid root");
            return;
        }

        if (!drawCallback.luckyWheelView.attached) {
            Logger2.tag("").warn("invalid root");
            return;
        }

        // A roomId of 0, or one that no longer equals the current stream, means the user has left
        // the room where the draw started.
        if (drawCallback.luckyWheelView.roomId == 0
                || drawCallback.luckyWheelView.roomId != RtmRoomManager.getStreamId()) {
            return;
        }

        // The button is reset before the finishing and picture-in-picture checks, so it is
        // re-enabled even when no dialog is shown.
        drawCallback.dialog.resetDrawButton();
        if (ContextUtils.getActivity(drawCallback.dialog.getContext()).isFinishing()) {
            return;
        }

        if (PipManager.getInstance().isPipActive()) {
            return;
        }

        // Share draws always use the single-draw labels. The draw button is passed along so that
        // "draw again" can click it.
        final LuckyWheelView.WheelResultDialog dialog = drawCallback.luckyWheelView.new WheelResultDialog(drawCallback.dialog.getContext(), resp.list, drawCallback.share ? false : drawCallback.tenShot, drawCallback.useTicket, drawCallback.dialog.drawButton);
        dialog.show();
    }

    DrawResultTask(DrawCallback drawCallback, LuckyDrawResp resp) {
        this.drawCallback = drawCallback;
        this.resp = resp;
    }
}
