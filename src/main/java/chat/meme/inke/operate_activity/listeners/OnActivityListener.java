/*
 * Declares one method that returns a key string for its implementer.
 */
package chat.meme.inke.operate_activity.listeners;

public interface OnActivityListener {
    String getHashKey();
}
