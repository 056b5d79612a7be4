/*
 * Gson-mapped app update info: the update URL, description, release build number, checksum,
 * download address and state code. Gson writes the fields directly when it deserializes, while the
 * public setters are gated by the DEBUG constant.
 */
package chat.meme.inke.responsep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
    /**
     * While this is false, every setter returns before writing, so code cannot change any value
     * after deserialization.
     */
    private static final boolean DEBUG = false;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("desc")
    private String desc;

    @Expose
    @SerializedName("releaseBuild")
    private int releaseBuild;

    @Expose
    @SerializedName("checksum")
    private String checksum;

    @Expose
    @SerializedName("download")
    private String download;

    @Expose
    @SerializedName("stateCode")
    private long stateCode;

    /**
     * Returns the checksum exactly as the server sent it; this class does no verification.
     */
    public String getChecksum() {
        return checksum;
    }

    /**
     * Like the other setters, this stores the value only when DEBUG is true and otherwise does
     * nothing.
     */
    public void setChecksum(String checksum) {
        if (!DEBUG) {
            return;
        }
        this.checksum = checksum;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        if (!DEBUG) {
            return;
        }
        this.desc = desc;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        if (!DEBUG) {
            return;
        }
        this.download = download;
    }

    public int getReleaseBuild() {
        return releaseBuild;
    }

    public void setReleaseBuild(int releaseBuild) {
        if (!DEBUG) {
            return;
        }
        this.releaseBuild = releaseBuild;
    }

    public long getStateCode() {
        return stateCode;
    }

    public void setStateCode(long stateCode) {
        if (!DEBUG) {
            return;
        }
        this.stateCode = stateCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (!DEBUG) {
            return;
        }
        this.url = url;
    }
}
