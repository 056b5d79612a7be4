/*
 * JSON bean for one interaction-list game, with cover, icon, version, share and winner data.
 * isSelfGame reads its flag, toString prints JSON, and width and height are transient, so Gson
 * leaves them out.
 */
package chat.meme.inke.home.game.bean;

import androidx.annotation.Keep;

import chat.meme.inke.rtm.GameBroadcastActData;
import chat.meme.inke.utils.JsonUtils;

import java.util.List;

@Keep
public class InteractionListInfo {
    public String gameId;
    public String gameName;
    public long oppUid;
    public String coverUrl;
    public String dynamicIcon;
    public String privateIcon;
    public String privateCover;
    public int isSelfGame;
    public int gameType;
    public int direction;
    public int playCount;
    public int voice;
    public int version;

    public String target;
    public String zipUrl;
    public String md5;
    public String extension;
    public String shareUrl;
    public String shareImage;
    public List<GameBroadcastActData.GameCastData> winUserInfo;
    /**
     * True only when isSelfGame is exactly 1.
     */
    public boolean isSelfGame() {
        return isSelfGame == 1;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }


    /**
     * Transient, so these are never read from or written to JSON.
     */
    public transient float width;
    public transient float height;

}
