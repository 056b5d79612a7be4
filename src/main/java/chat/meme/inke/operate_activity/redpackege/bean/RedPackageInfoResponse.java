/*
 * Gson-mapped configuration for the red packet dialog, holding an image URL for each dialog state
 * in a normal and a ForHour variant, plus lookup maps of corps, tasks, prizes and gifts keyed by
 * numeric id. GrabRedPackageDialog reads these URL pairs and picks the ForHour field when its
 * forHour flag is set. It also calls getPrizeInfo to resolve the pid that a grab returns. Every
 * nested type is Serializable, so a config can travel through Java serialization along with the
 * response.
 */
package chat.meme.inke.operate_activity.redpackege.bean;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class RedPackageInfoResponse extends JavaBaseResponse implements Serializable {

    @Expose
    @SerializedName("data")
    public RedPackageConfig data;

    public static class RedPackageConfig implements Serializable {

        /**
         * Background for the unopened packet, which the dialog shows first through loadOpenButton.
         */
        @Expose
        @SerializedName("redPacketBackground")
        public String redPacketBackground;

        /**
         * The end background appears after a grab returns a known prize. The miss background
         * appears when the packet was missed or the request failed.
         */
        @Expose
        @SerializedName("redPacketEndBackground")
        public String redPacketEndBackground;

        @Expose
        @SerializedName("redPacketConfirmButton")
        public String redPacketConfirmButton;

        @Expose
        @SerializedName("redPacketButton")
        public String redPacketButton;

        @Expose
        @SerializedName("redPacketMissBackground")
        public String redPacketMissBackground;

        @Expose
        @SerializedName("redPacketButtonForHour")
        public String redPacketButtonForHour;

        @Expose
        @SerializedName("redPacketEndBackgroundForHour")
        public String redPacketEndBackgroundForHour;

        @Expose
        @SerializedName("redPacketBackgroundForHour")
        public String redPacketBackgroundForHour;
        @Expose
        @SerializedName("redPacketConfirmButtonForHour")
        public String redPacketConfirmButtonForHour;
        @Expose
        @SerializedName("redPacketMissBackgroundForHour")
        public String redPacketMissBackgroundForHour;
        /**
         * The map keys arrive as JSON object keys and Gson converts them to Long, so lookups must
         * pass long ids such as getPrizeInfo's pid.
         */
        @Expose
        @SerializedName("corpsList")
        public Map<Long, CorpsInfo> corpsList;

        @Expose
        @SerializedName("taskInfoList")
        public Map<Long, TaskInfo2> taskInfoList;

        @Expose
        @SerializedName("prizeInfoList")
        public Map<Long, PrizeInfo> prizeInfoList;

        /**
         * Stays true when the JSON omits showBar, because Gson runs the implicit no-argument
         * constructor, and with it this initializer, before it fills the fields.
         */
        @Expose
        @SerializedName("showBar")
        public boolean showBar = true;

        @Expose
        @SerializedName("giftInfoList")
        public Map<Long, GiftInfo> giftInfoList;

        /**
         * Returns null both when the whole prize map is absent and when the pid has no entry. For
         * example, pid 7 with a map holding only 3 and 5 gives null, and the dialog then shows its
         * missed view.
         */
        public RedPackageInfoResponse.PrizeInfo getPrizeInfo(long pid){
            Map<Long, RedPackageInfoResponse.PrizeInfo> prizeInfoList = this.prizeInfoList;
            if (prizeInfoList == null){
                return null;
            }
            return prizeInfoList.get(pid);
        }
    }

    public static class GiftInfo implements Serializable{
        //id
        @Expose
        @SerializedName("giftid")
        public long giftId;

        //图片
        @Expose
        @SerializedName("giftpic")
        public String giftPic;

        @Expose
        @SerializedName("giftname")
        public String giftName;

        //对应的钻石 个数
        @Expose
        @SerializedName("diamond")
        public long diamond;

        @Expose
        @SerializedName("vdiamond")
        public long vdiamond;

        /**
         * The JSON key is spelled expriences while the field is experiences; the annotation value
         * is what links the two.
         */
        @Expose
        @SerializedName("expriences")
        public long experiences;

        @Expose
        @SerializedName("seqId")
        public long seqId;

        @Expose
        @SerializedName("content")
        public String content;

        @Expose
        @SerializedName("contentBubble")
        public String contentBubble;
    }

    public static class PrizeInfo implements Serializable {
        @Expose
        @SerializedName("id")
        public long prizeId;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("image")
        public String image;

        @Expose
        @SerializedName("type")
        public long prizeType;

        @Expose
        @SerializedName("extension")
        public String extension;
    }

    public static class TaskInfo2 implements Serializable {
        @Expose
        @SerializedName("id")
        public long taskId;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("score")
        public long score;

        @Expose
        @SerializedName("totalScore")
        public long totalScore;

        @Expose
        @SerializedName("image")
        public String image;
    }

    public static class CorpsInfo implements Serializable {
        @Expose
        @SerializedName("id")
        public long corpsId;

        @Expose
        @SerializedName("name")
        public String name;
    }
}
