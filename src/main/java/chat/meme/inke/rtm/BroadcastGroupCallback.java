/*
 * Request callback for a group broadcast send that only logs completion or failure; the result
 * object passed to onComplete is ignored.
 */
package chat.meme.inke.rtm;

import com.obterex.duplex.RequestCallback;

import logging.Logger2;

public class BroadcastGroupCallback implements RequestCallback {
    @Override
    public void onComplete(Object result) {
        Logger2.info("[rtm][SendBroadCastGroupCallback][onComplete]");
    }

    @Override
    public void onError() {
        Logger2.error("[rtm][SendBroadCastGroupCallback][onError]");
    }
}
