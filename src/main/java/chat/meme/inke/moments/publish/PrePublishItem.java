/*
 * Describes one picked media item before publishing: its kind as an int type, its URIs, size,
 * duration and per-file upload flags. The creation time is captured once so that items sort in the
 * order they were made. The type codes split into local and remote media, and that split decides
 * whether a cover upload must also succeed.
 */
package chat.meme.inke.moments.publish;

import android.net.Uri;

public class PrePublishItem implements Comparable<PrePublishItem> {
    private final long timestamp;
    public int type;
    public Uri uri;
    public Uri originUri;
    public Uri coverUri;
    public int height;
    public int width;
    public boolean hasCompress;
    public long duration;
    public long mainFileSize;
    public long coverFileSize;
    public boolean mainFileSuccess;
    public boolean coverFileSuccess;

    public PrePublishItem() {
        timestamp = System.currentTimeMillis();
    }

    public float getAspectRatio() {
        // A zero height is overwritten with -1 in the field itself, so a 720-wide item with no
        // height yields -720.0, and getSizeKey then shows 720_-1.
        if (height == 0) {
            height = -1;
        }
        return (float) width / height;
    }

    public boolean isUploadSuccess() {
        // Local media, and remote media without a cover, need only the main file; remote media
        // with a cover needs both uploads to have succeeded.
        if (!isRemoteMedia() || coverUri == null) {
            return mainFileSuccess;
        }
        return mainFileSuccess && coverFileSuccess;
    }

    public int compareTo(PrePublishItem other) {
        // Older items sort first because the millisecond difference is narrowed to int; for
        // example, the older of two items made 5 ms apart gets -5. A null other makes this item
        // sort before it.
        return other == null ? -1 : (int) (timestamp - other.timestamp);
    }

    public String getSizeKey() {
        return width + "_" + height;
    }

    public boolean isLivePhoto() {
        return type == 3;
    }

    public boolean isGif() {
        return type == 4;
    }

    public boolean isPhoto() {
        return type == 1;
    }

    public boolean isVideo() {
        return type == 2;
    }

    /** A video cut or compressed from the one picked, which stays in originUri. */
    public boolean isEditedVideo() {
        return isVideo() && originUri != null && !originUri.equals(uri);
    }

    public boolean isLiveCover() {
        return type == 5;
    }

    public boolean isCoverPhoto() {
        return type == 6;
    }

    /**
     * Types 1, 3 and 6 count as local and types 2, 4 and 5 as remote; any other value is neither.
     */
    public boolean isLocalMedia() {
        return isLivePhoto() || isPhoto() || isCoverPhoto();
    }

    public boolean isRemoteMedia() {
        return isVideo() || isGif() || isLiveCover();
    }

    public String toString() {
        return "PrePublish{ts=" + this.timestamp + ", type=" + this.type + ", uri=" + this.uri + ", originUri=" + this.originUri + ", coverUri=" + this.coverUri + ", height=" + this.height + ", width=" + this.width + ", hasCompress=" + this.hasCompress + ", duration=" + this.duration + ", mainFileSize=" + this.mainFileSize + ", coverFileSize=" + this.coverFileSize + ", mainFileSuccess=" + this.mainFileSuccess + ", coverFileSuccess=" + this.coverFileSuccess + "}";
    }
}
