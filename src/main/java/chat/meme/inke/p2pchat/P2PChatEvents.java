/*
 * Empty EventBus events: P2PChatNavigator posts CallRequestEvent for outgoing calls and
 * CallStartedEvent for resumed ones.
 */
package chat.meme.inke.p2pchat;

public interface P2PChatEvents {
    class CallRequestEvent {
    }

    class CallStartedEvent {
    }
}
