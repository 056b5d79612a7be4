package app.text;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 含颜色的文案
 */
public class StyledContent {

    /**
     * 文案内容
     */
    @SerializedName("content")
    @Expose
    public Map<String, String> content;

    /**
     * 文案颜色
     */
    @SerializedName("color")
    @Expose
    public String color;
}
