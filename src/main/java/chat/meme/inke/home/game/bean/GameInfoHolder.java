/*
 * Wraps a game list that is never null; the getter returns the live list, so callers add to it in
 * place.
 */
package chat.meme.inke.home.game.bean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class GameInfoHolder {
    @NotNull
    private List<GameInfoBean> gameList = new ArrayList<GameInfoBean>();

    @NotNull
    public final List<GameInfoBean> getGameList() {
        return this.gameList;
    }
}
