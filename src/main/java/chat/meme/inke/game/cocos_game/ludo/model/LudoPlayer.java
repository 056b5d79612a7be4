/*
 * Base player record with uid, avatar, nickname, entry coin, win config, invisibility flag and
 * seat position. It implements Delayable and LudoCreateInfo, and LudoHandOver, LudoPlayerFull,
 * MoveChessPlayer and RollingPlayer extend it.
 */
package chat.meme.inke.game.cocos_game.ludo.model;

import androidx.annotation.Keep;

@Keep
public class LudoPlayer implements Delayable,LudoCreateInfo {
    private long uid;
    private String avatar;
    private String nickname;
    private int intoCoin;
    /**
     * Holds -1 until setCoin writes a value.
     */
    private int winConfig=-1;
    private int isInvisible;
    private int playerPosition;

    public int getWinCoin() {
        return winConfig;
    }

    /**
     * Writes winConfig, the same value getWinCoin reads back.
     */
    public void setCoin(int winConfig) {
        this.winConfig = winConfig;
    }

    //1是
    public boolean isInvisible() {
        // Only the stored value 1 counts as invisible; 0 or any other number reads as visible.
        return isInvisible==1;
    }

    public long getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIntoCoin() {
        return intoCoin;
    }

    public void setIntoCoin(int intoCoin) {
        this.intoCoin = intoCoin;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPlayerPosition() {
        return playerPosition;
    }

    public void setPlayerPosition(int playerPosition) {
        this.playerPosition = playerPosition;
    }
}
