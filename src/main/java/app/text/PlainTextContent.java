/*
 * Gson model for a text and its colour string, each read from the JSON key of the same name.
 */
package app.text;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlainTextContent {

    /**
     * 内容
     */
    @SerializedName("content")
    @Expose
    public String content;

    /**
     * 字体颜色
     */
    @SerializedName("color")
    @Expose
    public String color;
}
