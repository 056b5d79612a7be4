/*
 * Parcelable, Gson-mapped description of a video: two Uris, an optional cover string, and the
 * frame size kept both as a width-to-height ratio and as a width_height string.
 */
package app.media2;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoClip implements Parcelable {
    @SerializedName("cover")
    @Expose
    public String cover;
    @SerializedName("videoPath")
    @Expose
    public Uri videoPath; // 视频路径
    @SerializedName("ratio")
    @Expose
    public float ratio;
    @SerializedName("dpi")
    @Expose
    public String dpi; // width_height

    @SerializedName("contentUri")
    @Expose
    public Uri contentUri;

    /**
     * cover is not set here and stays null until assigned.
     */
    public VideoClip(Uri uri, Uri videoPath, int width, int height) {
        // 沒提供高一律強制給他一個 -1
        if (height == 0) {
            height = -1;
        }
        this.contentUri = uri;
        this.videoPath = videoPath;
        // The float cast applies before dividing, so 1280 by 720 gives about 1.778, not 1; a zero
        // height turned into -1 gives ratio -1280 and dpi 1280_-1.
        this.ratio = (float) width / height;
        this.dpi = width + "_" + height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; changing one without the other corrupts every later field.
        dest.writeString(this.cover);
        dest.writeParcelable(this.videoPath, flags);
        dest.writeFloat(this.ratio);
        dest.writeString(this.dpi);
        dest.writeParcelable(this.contentUri, flags);
    }

    protected VideoClip(Parcel in) {
        this.cover = in.readString();
        this.videoPath = in.readParcelable(getClass().getClassLoader());
        this.ratio = in.readFloat();
        this.dpi = in.readString();
        this.contentUri = in.readParcelable(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<VideoClip> CREATOR = new Parcelable.Creator<VideoClip>() {
        @Override
        public VideoClip createFromParcel(Parcel source) {
            return new VideoClip(source);
        }

        @Override
        public VideoClip[] newArray(int size) {
            return new VideoClip[size];
        }
    };
}
