/*
 * Carries one photo or video item's metadata for Gson, mapping each field marked @Expose to the
 * JSON key in its @SerializedName, such as videoUri to videoPath.
 */
package chat.meme.inke.moments.video_photo.model;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PhotoVideoModel {

    @Expose
    @SerializedName("type")
    public String mediaType;

    @Expose
    @SerializedName("videoPath")
    public Uri videoUri;

    /**
     * 本地 Uri，未标注 @Expose
     */
    public Uri localUri;

    /**
     * 时长
     */
    @Expose
    @SerializedName("duration")
    public long duration;

    /**
     * 文件修改时间
     */
    @Expose
    @SerializedName("modifyTime")
    public long modifyTime;

    /**
     * 文件大小
     */
    @Expose
    @SerializedName("size")
    public long size;

    /**
     * 宽高比例
     */
    @Expose
    @SerializedName("ratio")
    public float ratio;

    /**
     * Source retention drops this empty annotation at compile time, so it is never visible to
     * runtime reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhotoType {
    }
}
