/*
 * Serializable description of a game package, read by GameDownActivity from its intent extra: zip
 * file name, game code, download URL, version and target name. The URL and version are fixed at
 * construction, and only the target name has a setter.
 */
package chat.meme.inke.game.cocos_game.down;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FruitGameEvent implements Serializable {

    /* 游戏的Zip名 */
    private String gameFile;
    /* 游戏的编码，用于区分不同的游戏*/
    private int gameCode;

    private final String gameUrl;

    private final int gameVersion;

    private String targetName;

    public FruitGameEvent(String gameFile, int gameCode, String targetName, String gameUrl, int gameVersion) {
        this.gameFile = gameFile;
        this.gameCode = gameCode;
        this.gameUrl = gameUrl;
        this.targetName = targetName;
        this.gameVersion = gameVersion;
    }

    public int getGameCode() {
        return gameCode;
    }

    public String getGameFile() {
        return gameFile;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
