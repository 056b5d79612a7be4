/*
 * Gson model of the usable dress-up response: for each kind, the items a user may use, with a
 * forever flag and endTime, plus selected ids and a top value. PortraitBorderResourceData inherits
 * the border id, pictures and localized helpers from PrettyPreLoadData.PortraitBorderData.
 */
package chat.meme.inke.profile.pretty.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrettyCanUseResponse {

    /**
     * JSON keys differ from field names here, so renaming a field is harmless, but editing the
     * SerializedName value changes which key is read.
     */
    @SerializedName("canUseDressList")
    @Expose
    public List<PortraitBorderResourceData> usableDressUps;
    @SerializedName("canUseMedal")
    @Expose
    public List<PrettyUseData> usableMedals;
    @SerializedName("canUseBackGround")
    @Expose
    public List<PrettyUseData> usableBackgrounds;

    @SerializedName("canUseBigFansEnter")
    @Expose
    public List<PrettyUseData> usableBigFansEnters;

    @SerializedName("selectedIds")
    @Expose
    public List<Integer> selectedIds;

    @SerializedName("selectedId")
    @Expose
    public int selectedId;

    @SerializedName("canUsePropList")
    public List<ProbCardData> usableProps;

    @SerializedName("top")
    @Expose
    public int top;

    @Keep
    public static class PrettyUseData {

        public int id;
        public long endTime;
        // 是否永久
        public int forever;

        public boolean isForever() {
            return forever == 1;
        }
    }


    @Keep
    public static class ProbCardData {
        public int id;
        public int count;
        public int limit;
        public int type;
        /**
         * These two are transient, so Gson neither reads nor writes them, and they stay null after
         * parsing until assigned.
         */
        public transient String imgUrl;
        public transient String name;
    }


    /**
     * 头像边框（套装）
     */
    @Keep
    public static class PortraitBorderResourceData extends PrettyPreLoadData.PortraitBorderData {

        public int type;
        // 子类型
        public int sub_type;
        // 是否永久
        public int forever;
        public long endTime;

        public boolean isForever() {
            return forever == 1;
        }
    }

}
