/*
 * Gson model for the welfare page, holding scores, a list of typed sections, a flat draw list, the
 * allowed times values and banner entries. Each section (ListDTO) carries a banner list and an
 * item list. CategoryTypeInfo and DrawListInfo also reuse WekfareDTO, so changing its fields
 * changes how all three are parsed.
 */
package chat.meme.inke.shop.bean;

import androidx.annotation.Keep;

import chat.meme.inke.home.banner.BannerBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class WelfareInfo {

    @SerializedName("oneDrawScore")
    public int oneDrawScore;
    @SerializedName("score")
    public int score;
    @SerializedName("list")
    public List<ListDTO> list;
    @SerializedName("drawList")
    public List<ListDTO.WekfareDTO> drawList;
    @SerializedName("timesList")
    public List<Integer> timesList;
    @SerializedName("welfareBannerList")
    public List<WelfareBannerListDTO> welfareBannerList;

    @Keep
    public static class WelfareBannerListDTO {

        @SerializedName("schema")
        public String schema;
        @SerializedName("coverUrl")
        public String coverUrl;
    }

    @Keep
    public static class ListDTO {

        @SerializedName("type")
        public int type;
        @SerializedName("bannerList")
        public List<BannerBean> bannerList;
        @SerializedName("more")
        public boolean more;
        /**
         * Item entries of this section. more is a separate server flag; nothing here derives it
         * from the size of this list.
         */
        @SerializedName("list")
        public List<WekfareDTO> list;

        /**
         * Shared welfare item shape. Gson leaves an absent int at 0 and an absent string null.
         */
        @Keep
        public static class WekfareDTO {

            @SerializedName("ctime")
            public int ctime;
            @SerializedName("name")
            public String name;
            @SerializedName("giveCount")
            public int giveCount;
            @SerializedName("expireTime")
            public int expireTime;
            @SerializedName("totalCount")
            public int totalCount;
            @SerializedName("tip")
            public String tip;
            @SerializedName("id")
            public int id;
            @SerializedName("image")
            public String image;
            @SerializedName("prizeType")
            public int prizeType;
            @SerializedName("needNum")
            public int needNum;

        }


    }
}
