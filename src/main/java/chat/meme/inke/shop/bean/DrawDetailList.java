/*
 * Gson model for a list of draw result entries. DrawDetailInfo maps each JSON key to a field, and
 * @Keep stops shrinking from removing the field names that reflection needs.
 */
package chat.meme.inke.shop.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DrawDetailList {
    @SerializedName("list")
    public List<DrawDetailInfo> list;

    @Keep
    public static class DrawDetailInfo {
        @SerializedName("ctime")
        public int ctime;
        @SerializedName("image")
        public String image;
        @SerializedName("prizeType")
        public int prizeType;
        @SerializedName("name")
        public String name;
        @SerializedName("score")
        public int score;
        @SerializedName("giveCount")
        public int giveCount;
        @SerializedName("expireTime")
        public int expireTime;
        @SerializedName("times")
        public int times;
    }
}
