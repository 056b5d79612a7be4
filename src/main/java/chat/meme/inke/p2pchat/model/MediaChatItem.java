/*
 * Media chat item with size, path, text and image Uri; position is transient, so Gson and Java
 * serialization skip it.
 */
package chat.meme.inke.p2pchat.model;

import android.net.Uri;

public class MediaChatItem extends ChatItemBase {
    public int width;
    public int height;

    public String path;
    public String title;
    public String summary;
    public Uri imageUri;

    public transient int position;
}
