package chat.meme.inke.rtm;

import com.obterex.duplex.RequestCallback;

import applog.AppLogger;

/**
 * Only logs the outcome of a broadcast-group request; the result object is not inspected.
 */
public class BroadcastGroupCallback implements RequestCallback {
    @Override
    public void onComplete(Object result) {
        AppLogger.info("[rtm][SendBroadCastGroupCallback][onComplete]");
    }

    @Override
    public void onError() {
        AppLogger.error("[rtm][SendBroadCastGroupCallback][onError]");
    }
}
