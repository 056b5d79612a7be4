/*
 * Room background image update parameters, extended with a needAudit flag.
 */
package chat.meme.inke.party.live.model;

import androidx.annotation.Keep;

import chat.meme.inke.radio.live.model.RoomBkImageUpdateRequestParams;

@Keep
public class PartyRoomBkUpdateParams extends RoomBkImageUpdateRequestParams {
    public boolean needAudit;
}
