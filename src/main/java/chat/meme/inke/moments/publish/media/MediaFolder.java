package chat.meme.inke.moments.publish.media;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;

import com.chika.live.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Model of media folder. Correspond to a specific media file's parent directory path.
 */
public class MediaFolder {
    public String name;
    public String path;
    public AtomicInteger count;
    public Uri coverUri;
    public boolean selected;

    /**
     * Returns instance of media folder from original media path
     *
     * @param path   The path of media file.
     * @param folder the path of media folder.
     * @return Returns new instance of MediaFolder.
     */
    public static MediaFolder fromPath(Uri path, AtomicInteger count, String folder) {
        // An empty folder gets the localized "all photos" label, and a null folder leaves name
        // null. Otherwise the name is the last path segment of the folder.
        MediaFolder mediaFolder = new MediaFolder();
        mediaFolder.coverUri = path;
        mediaFolder.count = count;
        mediaFolder.path = folder;

        if (folder != null) {
            if (TextUtils.isEmpty(folder)) {
                mediaFolder.name = StreamingApplication.getLocalizedContext().getString(R.string.all_photos);
            } else {
                if (Build.VERSION.SDK_INT >= 29) {
                    // From API 29 the last non-empty piece is used, so "DCIM/Camera/" gives
                    // "Camera". A folder of only "/" yields no pieces and keeps "/" as its name.
                    String[] parts = folder.split("/");
                    if (parts.length > 0) {
                        mediaFolder.name = parts[parts.length - 1];
                    } else {
                        mediaFolder.name = folder;
                    }
                } else {
                    // Below API 29 the text after the last "/" is used, so "DCIM/Camera/" gives an
                    // empty name.
                    int lastSeparator = folder.lastIndexOf("/");
                    if (lastSeparator >= 0) {
                        mediaFolder.name = folder.substring(lastSeparator + 1);
                    } else {
                        mediaFolder.name = folder;
                    }
                }
            }
        }
        return mediaFolder;
    }
}
