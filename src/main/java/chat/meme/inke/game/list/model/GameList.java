/*
 * Gson model for a list of game entries. Each entry holds an id, an open flag, a cover URL, a
 * target and a name. Entries use value equality, so two entries with the same five fields compare
 * equal and hash alike.
 */
package chat.meme.inke.game.list.model;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Objects;

@Keep
public class GameList {

    private List<GameList.GameEntity> gameList;

    public List<GameList.GameEntity> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameList.GameEntity> gameList) {
        this.gameList = gameList;
    }

    @Keep
    public static class GameEntity {

        private int open;
        private String playCoverUrl;
        private long gameId;
        private String target;
        private String gameName;

        public int getOpen() {
            return open;
        }

        /**
         * Only the value 1 counts as open. Any other integer, including 0 and 2, reads as closed.
         */
        public boolean isOpen() {
            return open == 1;
        }

        public String getPlayCoverUrl() {
            return playCoverUrl;
        }

        public long getGameId() {
            return gameId;
        }

        public String getTarget() {
            return target;
        }

        public String getGameName() {
            return gameName;
        }

        /**
         * Compares all five fields, using null-tolerant checks for the strings. It stays
         * consistent with hashCode, which hashes the same fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            GameEntity that = (GameEntity) o;
            return gameId == that.gameId &&
                    open == that.open &&
                    Objects.equals(playCoverUrl, that.playCoverUrl) &&
                    Objects.equals(target, that.target) &&
                    Objects.equals(gameName, that.gameName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(gameId, playCoverUrl, target, gameName, open);
        }
    }
}
