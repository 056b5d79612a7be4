/*
 * Static helper whose notifyCommunication takes an ICommunication listener; the method body runs
 * no statements.
 */
package chat.meme.inke.ranks.view;

public final class CommunicationHelper {
    public static void notifyCommunication(ICommunication listener) {
    }
}
