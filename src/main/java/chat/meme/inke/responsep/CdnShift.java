/*
 * Gson-mapped holder for the cdnShift config entry: a source URL, a destination URL and a backup
 * destination URL.
 */
package chat.meme.inke.responsep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CdnShift {
    @Expose
    @SerializedName("destBakUrl")
    public String destBakUrl;
    @Expose
    @SerializedName("destUrl")
    public String destUrl;
    @Expose
    @SerializedName("srcUrl")
    public String srcUrl;
}
