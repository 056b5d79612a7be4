/*
 * User entry from the medal users request; isLiving is true only when live is exactly 1.
 */
package chat.meme.inke.profile.pretty.model;

import androidx.annotation.Keep;

@Keep
public class MedalUserResponseData {
    public String portrait;
    public String nick;
    public long uid;
    public int live;
    public boolean isLiving() {
        return live == 1;
    }
}
