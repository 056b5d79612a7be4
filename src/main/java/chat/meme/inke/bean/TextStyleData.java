/*
 * Gson-mapped text style holding the text content, an integer font size and a font color kept as a
 * plain string.
 */
package chat.meme.inke.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextStyleData {

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("fontSize")
    public int fontSize;

    @Expose
    @SerializedName("fontColor")
    public String fontColor;

}
