/*
 * Gson model pairing an int type with a Uri; only the Uri is publicly reachable.
 */
package app.media2;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaEntry {
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("uri")
    @Expose
    public Uri uri;


}
