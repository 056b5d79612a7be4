/*
 * Holds Create, a kept value type implementing LudoCreateInfo that carries a game's type, play id,
 * rank flag, sign key, user id, nickname, avatar, entry coin and win config. Every field has a
 * getter, but only gameType, signKey and uid have setters, so the rest are never written by the
 * methods shown here.
 */
package chat.meme.inke.game.cocos_game.ludo.model;

import androidx.annotation.Keep;

@Keep
public class Ludo {
    @Keep
    public static class Create implements LudoCreateInfo{
        private int gameType;
        private int ludoPlayId;
        private boolean rankOpen;
        private String signKey;
        private long uid;
        private int intoCoin;
        private int winConfig;
        private String nickname;
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public int getGameType() {
            return gameType;
        }

        public int getIntoCoin() {
            return intoCoin;
        }

        public int getLudoPlayId() {
            return ludoPlayId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignKey() {
            return signKey;
        }

        public long getUid() {
            return uid;
        }


        public boolean isRankOpen() {
            return rankOpen;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public void setSignKey(String signKey) {
            this.signKey = signKey;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        /**
         * Returns the winConfig field under another name; no method in this class sets winConfig.
         */
        public int getWinCoin() {
            return winConfig;
        }
    }
}
