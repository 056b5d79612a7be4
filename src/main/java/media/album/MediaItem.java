/*
 * Describes one picker entry by path, Uri, display name, type and selection flag, with setters
 * that return this for chaining. Two items are equal when this item's path is non-null and matches
 * the other item's path; otherwise equality falls back to identity. setPathAndName stores the path
 * and takes the display name from its last segment.
 */
package media.album;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class MediaItem {
    private String path;
    private Uri uri;
    private String displayName;
    private int type;
    private boolean selected;

    @Override
    public boolean equals(Object obj) {
        // Only this item's path is checked for null; if the other item's path is null, equals
        // returns false.
        if (obj instanceof MediaItem && this.path != null) {
            MediaItem item = (MediaItem) obj;
            return this.path.equals(item.getPath());
        }
        return super.equals(obj);
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isSelected() {
        return selected;
    }

    public MediaItem setType(int type) {
        this.type = type;
        return this;
    }

    public MediaItem setPathAndName(String path) {
        this.path = path;
        // A null or empty path is stored, but any earlier display name is kept.
        if (TextUtils.isEmpty(path)) {
            return this;
        }
        // Example: "a/b/" splits to ["a", "b"] because split drops trailing empty strings, giving
        // "b", while the lastIndexOf branch below gives "" for the same path.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] arr = path.split("/");
            if (arr.length > 0) {
                displayName = arr[arr.length - 1];
            }

        } else {
            // Example: "dir/pic.jpg" has its last slash at index 3, so the name is "pic.jpg"; a
            // path with no slash becomes its own name.
            int index = path.lastIndexOf("/");
            if (index >= 0) {
                displayName = path.substring(index + 1);
            } else {
                displayName = path;
            }
        }

        return this;
    }

    public MediaItem setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public MediaItem setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
