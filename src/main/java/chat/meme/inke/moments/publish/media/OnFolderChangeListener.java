/*
 * Callback for a folder choice: its name, path and an album flag.
 */
package chat.meme.inke.moments.publish.media;

public interface OnFolderChangeListener {
    void onFolderSelected(String name, String folderPath, boolean isAlbum);
}
