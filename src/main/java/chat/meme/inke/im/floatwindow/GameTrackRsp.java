/*
 * Response data holding game info, an invited user and a mode value, kept by @Keep.
 */
package chat.meme.inke.im.floatwindow;

import androidx.annotation.Keep;

import chat.meme.inke.game.chat.ImGameMessageModel;

@Keep
public class GameTrackRsp {

    public ImGameMessageModel gameInfo;
    public GameInvitedUser invitedUser;
    public int mode;
}
