/*
 * Offers a single static broadcast dispatch entry point whose body does nothing.
 */
package app.live;

import chat.meme.inke.livehouse.IBroadcastBridge;

public final class BroadcastHelper {

    // No-op.
    public static void dispatchBroadcast(IBroadcastBridge bridge, String bodyString) {

    }
}
