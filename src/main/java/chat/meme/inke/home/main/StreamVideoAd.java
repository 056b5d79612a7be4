package chat.meme.inke.home.main;

import androidx.annotation.Keep;

/**
 * A game video ad slid into the hot feed at position (1-based): its video url, cover background
 * and logo, and the game it promotes.
 */
@Keep
public class StreamVideoAd {
    public String gameId;
    public int position;
    public String url;
    public String background;
    public String logoUrl;

    @Override
    public String toString() {
        return "StreamVideoAd{gameId='" + gameId + "', position=" + position + ", url='" + url + "', background='" + background + "', logoUrl='" + logoUrl + "'}";
    }
}
