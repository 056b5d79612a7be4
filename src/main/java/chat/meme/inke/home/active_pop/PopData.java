/*
 * Parcelable model of one home popup, filled from JSON through the Gson names and passed to
 * InvitationDialog inside an arguments bundle. windowType picks an image-only popup (1) or an
 * input form (2). For form popups backgroundType says whether background holds an image URL (1) or
 * a color string (2). The same object is carried across Parcel writes and reads, so the field
 * order in writeToParcel and the Parcel constructor must stay identical.
 */
package chat.meme.inke.home.active_pop;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Tells the shrinker to keep this class and its members, which Gson fills by reflection.
 */
@Keep
public class PopData implements Parcelable {
    /**
     * Used by Parcel and Bundle.getParcelable to rebuild instances through the Parcel constructor.
     */
    public static final Creator<PopData> CREATOR;
    /**
     * Values of backgroundType, matching the literals 1 and 2 that InvitationDialog compares
     * against.
     */
    public static final int BACKGROUND_IMG = 1;
    public static final int BACKGROUND_COLOR = 2;
    /**
     * Values of windowType, matching the literals the dialog branches on.
     */
    public static final int TYPE_IMG = 1;
    public static final int TYPE_INPUT = 2;
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    @Deprecated
    private String name;
    @SerializedName("type")
    private int windowType;
    @SerializedName("image")
    private String imageUrl;
    @SerializedName("target")
    private String targetUrl;
    @SerializedName("pTitle")
    private String windowTitle;
    @SerializedName("pContent")
    private String windowContent;
    @SerializedName("pBgType")
    private int backgroundType;
    @SerializedName("bgContent")
    private String background;
    @SerializedName("iContent")
    private String inputEtHint;
    @SerializedName("bContent")
    private String buttonText;
    @SerializedName("toast")
    private String buttonToastText;
    @SerializedName("fontColor")
    private String fontColor;

    static {
        CREATOR = new Creator<PopData>() {
            @Override
            public PopData createFromParcel(Parcel parcel) {
                return new PopData(parcel);
            }

            @Override
            public PopData[] newArray(int size) {
                return new PopData[size];
            }
        };
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    public String getBackground() {
        return this.background;
    }

    public int getBackgroundType() {
        return this.backgroundType;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public String getButtonToast() {
        return this.buttonToastText;
    }

    public String getFontColor() {
        return this.fontColor;
    }

    public int getId() {
        return this.id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getInputEtHint() {
        return this.inputEtHint;
    }

    @Deprecated
    public String getName() {
        return this.name;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    public String getWindowContent() {
        return this.windowContent;
    }

    public String getWindowTitle() {
        return this.windowTitle;
    }

    public int getWindowType() {
        return this.windowType;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setButtonToast(String buttonToastText) {
        this.buttonToastText = buttonToastText;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInputEtHint(String inputEtHint) {
        this.inputEtHint = inputEtHint;
    }

    @Deprecated
    public void setName(String name) {
        this.name = name;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setWindowContent(String windowContent) {
        this.windowContent = windowContent;
    }

    public void setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
    }

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    /**
     * No-argument constructor through which Gson can create an instance before setting fields by
     * reflection.
     */
    public PopData() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Every field is written here in a fixed order; adding a field means adding it at the same
        // position in the Parcel constructor, or all later reads shift.
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeInt(this.windowType);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.targetUrl);
        parcel.writeString(this.windowTitle);
        parcel.writeString(this.windowContent);
        parcel.writeInt(this.backgroundType);
        parcel.writeString(this.background);
        parcel.writeString(this.inputEtHint);
        parcel.writeString(this.buttonText);
        parcel.writeString(this.buttonToastText);
        parcel.writeString(this.fontColor);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; ints and strings must also match
     * in type at each position.
     */
    protected PopData(Parcel parcel) {
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.windowType = parcel.readInt();
        this.imageUrl = parcel.readString();
        this.targetUrl = parcel.readString();
        this.windowTitle = parcel.readString();
        this.windowContent = parcel.readString();
        this.backgroundType = parcel.readInt();
        this.background = parcel.readString();
        this.inputEtHint = parcel.readString();
        this.buttonText = parcel.readString();
        this.buttonToastText = parcel.readString();
        this.fontColor = parcel.readString();
    }
}
