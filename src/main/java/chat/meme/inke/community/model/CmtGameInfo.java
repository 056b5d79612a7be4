/*
 * Plain public-field holder for game data attached to a feed entry.
 */
package chat.meme.inke.community.model;

import androidx.annotation.Keep;

@Keep
public class CmtGameInfo {
    public String communityUrl;
    public int gameId;
    public String gameName;
    public String schema;
    public long winTimes;
}
