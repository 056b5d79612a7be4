/*
 * Link payload for the large dialog. gameId keys the award request.
 */
package chat.meme.inke.operate_activity.recharge;

import androidx.annotation.Keep;

@Keep
public class GameLargeRechargeLinkData implements GameEventData {

    public String gameId;

}
