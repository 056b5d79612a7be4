/*
 * Gson-mapped description of one game, read from server JSON. Most fields carry @Expose with an
 * explicit JSON key; voice, balanceLimit and clientGameType have no annotations. Flag-like ints
 * are read through helper methods, and toString prints the bean as JSON.
 */
package chat.meme.inke.home.game.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import chat.meme.inke.rtm.GameBroadcastActData;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GameInfoBean {

    /**
     * String game id, kept apart from the numeric id below.
     */
    @Expose
    @SerializedName("gameId")
    public String gameId;

    /**
     * 游戏id
     */
    @Expose
    @SerializedName("id")
    public int id = -1;

    /**
     * 游戏名称
     */
    @Expose
    @SerializedName("gameName")
    public String name;

    /**
     * 小图标
     */
    @Expose
    @SerializedName("coverUrl")
    public String picUrl;

    @Expose
    @SerializedName("playCoverUrl")
    public String playCoverUrl;
    @Expose
    @SerializedName("isSelfGame")
    public int isSelfGame;
    /**
     * 游戏类型
     */
    @Expose
    @SerializedName("gameType")
    public int gameType;
    /**
     * 标签icon
     */
    @Expose
    @SerializedName("tagIcon")
    public int tagIcon;
    @Expose
    @SerializedName("target")
    public String target;
    /**
     * A primitive int, so an absent key leaves it 0.
     */
    @Expose
    @SerializedName("type")
    @Nullable
    public int type;

    /**
     * True only when the value is exactly 1; 0, 2 or a missing key all give false.
     */
    public boolean isSelfGame() {
        return isSelfGame == 1;
    }

    /**
     * 抽奖信息
     */
    @Expose
    @SerializedName("award")
    @Nullable
    public int award;

    @Expose
    @SerializedName("direction")
    public int direction;

    public int voice;
    /**
     * 游戏版本
     */
    @Expose
    @SerializedName("version")
    @Nullable
    public int version;
    @Expose
    @SerializedName("extension")
    @Nullable
    public String extension;
    @Expose
    @SerializedName("zipUrl")
    @Nullable
    public String zipUrl;
    @Expose
    @SerializedName("md5")
    @Nullable
    public String md5;
    @Expose
    @SerializedName("shareUrl")
    @Nullable
    public String shareUrl;
    @Expose
    @SerializedName("shareImage")
    @Nullable
    public String shareImage;
    // 游戏参与次数
    @Expose
    @SerializedName("playCount")
    public int playCount = 0;
    // 中奖信息
    @Expose
    @SerializedName("winUserInfo")
    public List<GameBroadcastActData.GameCastData> winUserInfo;
    @Expose
    @SerializedName("privateIcon")
    @Nullable
    public String privateIcon;

    /**
     * Not annotated, like clientGameType below, so these are filled locally, not mapped by key.
     */
    public int balanceLimit;
    /**
     * this game's gameType
     */
    public int clientGameType;

    @Override
    public String toString() {
        // Serializes this bean to JSON text through JsonUtils.
        return JsonUtils.toJson(this);
    }
}
