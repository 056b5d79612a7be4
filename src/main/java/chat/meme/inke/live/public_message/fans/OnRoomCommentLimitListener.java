/*
 * Callback interface with one no-argument method, onContinueSendMessage, returning nothing.
 */
package chat.meme.inke.live.public_message.fans;

public interface OnRoomCommentLimitListener {
    void onContinueSendMessage();
}
