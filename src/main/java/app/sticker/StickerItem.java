/*
 * Models a sticker as a Gson- and Parcelable-ready pair of a source URL and a small URL. The key,
 * size, position, title and URI fields are transient, so Gson skips them and writeToParcel never
 * writes them. An item with either URL equal to "add" acts as the placeholder add entry that
 * createAddItem builds.
 */
package app.sticker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class StickerItem implements Parcelable {

    @Expose
    @SerializedName("srcUrl")
    private String srcUrl;

    @Expose
    @SerializedName("littleUrl")
    private String littleUrl;

    /**
     * The two shorter constructors fill this with the hashCode of a random UUID, so two items can
     * collide; items rebuilt from a Parcel get 0.
     */
    private transient int key;

    /**
     * Width and height stay 0 until their setters are called.
     */
    private transient int width;

    private transient int height;

    private transient int position;

    private transient String title;


    private transient Uri uri;

    public StickerItem() {
        // Starts with empty URLs and an empty title rather than null.
        this("", "", UUID.randomUUID().hashCode(), "");
    }

    public StickerItem(String srcUrl, String littleUrl) {
        this(srcUrl, littleUrl, UUID.randomUUID().hashCode(), "");
    }

    public StickerItem(String srcUrl, String littleUrl, int key, String title) {
        this.srcUrl = srcUrl;
        this.littleUrl = littleUrl;
        this.key = key;
        this.title = title;
    }

    /**
     * Reads in the same order writeToParcel writes; all transient fields return as 0 or null,
     * including a null title.
     */
    protected StickerItem(Parcel in) {
        srcUrl = in.readString();
        littleUrl = in.readString();
    }

    public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public int getKey() {
        return key;
    }

    public String getLittleUrl() {
        return littleUrl;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Only the two URLs are written, and their order must match the Parcel constructor.
        dest.writeString(srcUrl);
        dest.writeString(littleUrl);
    }

    public boolean isAddItem() {
        // Either URL matching is enough, and TextUtils.equals returns false for null URLs without
        // throwing.
        return  TextUtils.equals(srcUrl, "add") || TextUtils.equals(littleUrl, "add");
    }

    public static StickerItem createAddItem() {
        return new StickerItem("add", "add");
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Writes the same field as setUri.
     */
    public void setImageUri(Uri uri) {
        this.uri = uri;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public void setLittleUrl(String littleUrl) {
        this.littleUrl = littleUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
