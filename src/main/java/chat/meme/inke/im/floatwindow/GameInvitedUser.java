/*
 * Plain fields describing an invited user; @Keep stops code shrinking from stripping them.
 */
package chat.meme.inke.im.floatwindow;

import androidx.annotation.Keep;

@Keep
public class GameInvitedUser {
    public long uid;
    public int gender;
    public String nick;
    public String portrait;
}
