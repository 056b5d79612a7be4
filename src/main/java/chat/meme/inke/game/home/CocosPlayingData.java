/*
 * Message object holding the game-playing flag, the zego-game flag and the game id of the first
 * interactive-game download.
 */
package chat.meme.inke.game.home;

import androidx.annotation.Keep;

import bizdata.BaseMessager;

@Keep
public class CocosPlayingData extends BaseMessager {
    public boolean isGamePlaying = false;
    // zego游戏
    public boolean isZegoGame = false;
    // 互动游戏(第一次下载游戏id)
    public String firstDownloadGameId = "";
}
