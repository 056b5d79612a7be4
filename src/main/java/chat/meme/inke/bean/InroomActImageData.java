/*
 * Holds styling for an in-room activity image: text color, font size, bold flag, a flag for
 * showing without text, background image URL and bottom margin. The constructor sets only margin,
 * color and image URL. Id, font size and both flags come only from JSON.
 */
package chat.meme.inke.bean;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InroomActImageData {

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("textColor")
    public String textColor;

    @Expose
    @SerializedName("textFontSize")
    private float textFontSize;

    @Expose
    @SerializedName("isBold")
    private boolean isBold;

    @Expose
    @SerializedName("showWithoutText")
    private boolean showWithoutText;

    @Expose
    @SerializedName("backImageUrl")
    public String backImageUrl;

    @Expose
    @SerializedName("marginBottom")
    public int marginBottom;

    /**
     * Built this way, id, textFontSize, isBold and showWithoutText stay at zero or false.
     */
    public InroomActImageData(int marginBottom, String textColor, String backImageUrl) {
        this.marginBottom = marginBottom;
        this.textColor = textColor;
        this.backImageUrl = backImageUrl;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public long getId() {
        return id;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public String getTextColor() {
        return textColor;
    }

    public float getTextFontSize() {
        return textFontSize;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isShowWithoutText() {
        return showWithoutText;
    }

    /**
     * Returns the JSON form through JsonUtils, using the annotated key names.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
