/*
 * Gives a float progress value for an attachment, looked up by its server path.
 */
package chat.meme.inke.im.video;

public interface OnAttachmentProgressListener {
    float getProgress(String serverPath);
}
