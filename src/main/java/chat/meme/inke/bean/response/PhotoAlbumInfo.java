/*
 * Describes one photo in an album. The server fields uid, url, pid, upvote and ctime are mapped
 * with @Expose, while isLocal and isLiked carry no annotations and change only through the
 * constructor or setters. toString goes through JsonUtils.toJson, and Serializable lets the object
 * go through Java serialization.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 相册中图片的信息
 */

public class PhotoAlbumInfo implements Serializable {

    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("url")
    private String url;//图片链接

    /**
     * pid starts at -1 and the constructor never sets it, so a photo built locally keeps -1 until
     * setPid or parsing supplies an id.
     */
    @Expose
    @SerializedName("pid")
    private long pid = -1;

    @Expose
    @SerializedName("upvote")
    private long upvote;

    @Expose
    @SerializedName("ctime")
    private long ctime;

    private boolean isLocal;

    private boolean isLiked = false;

    /**
     * Takes every field except pid and isLiked, which keep their defaults of -1 and false.
     */
    public PhotoAlbumInfo(long uid, String url, long upvote, long ctime, boolean isLocal) {
        this.uid = uid;
        this.url = url;
        this.upvote = upvote;
        this.ctime = ctime;
        this.isLocal = isLocal;
    }

    public long getCtime() {
        return ctime;
    }

    public long getPid() {
        return pid;
    }

    public long getUid() {
        return uid;
    }

    public long getUpvote() {
        return upvote;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpvote(long upvote) {
        this.upvote = upvote;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
