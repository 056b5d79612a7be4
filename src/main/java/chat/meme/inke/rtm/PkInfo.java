/*
 * Holds the state of a PK match carried in activity notices: both anchors and their scores, timing
 * values, the winner, a rank and score, and dialog text in several languages. Apart from the
 * public pk2Data map, the fields are package-private with no getters, so only code in this package
 * reads them. toString prints the object as JSON through JsonUtils.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.bean.Anchor;
import chat.meme.inke.bean.MultipleLanguageTextData;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PkInfo {

    @Expose
    @SerializedName("beginTime")
    long beginTime;
    @Expose
    @SerializedName("type")
    int type;
    @Expose
    @SerializedName("pkTime")
    int pkTime;//	统计时长
    @Expose
    @SerializedName("anchor")
    Anchor anchor;

    @Expose
    @SerializedName("mAnchor")
    Anchor mAnchor;
    /**
     * 弹窗的文案
     */
    @Expose
    @SerializedName("dialog")
    PkDialog dialog;

    /**
     * 当前得分
     */
    @Expose
    @SerializedName("anchorScore")
    int anchorScore;

    /**
     * 对方得分
     */
    @Expose
    @SerializedName("mAnchorScore")
    int mAnchorScore;

    /**
     * 获胜方的id
     */
    @Expose
    @SerializedName("winnerUid")
    int winnerUid;

    @Expose
    @SerializedName("score")
    int score;

    @Expose
    @SerializedName("rank")
    int rank;

    @Expose
    @SerializedName("endTime")
    long endTime;

    @Expose
    @SerializedName("showResultTime")
    long showResultTime;

    @Expose
    @SerializedName("countDownTime")
    long countDownTime;//倒计时结束时间

    @Expose
    @SerializedName("pk2Data")
    public Map<String, List<String>> pk2Data;

    /**
     * A non-static inner class, so each instance is tied to an enclosing PkInfo; title and msg are
     * multilingual texts for the popup.
     */
    public class PkDialog {
        @Expose
        @SerializedName("title")
        MultipleLanguageTextData title;
        @Expose
        @SerializedName("msg")
        MultipleLanguageTextData msg;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
