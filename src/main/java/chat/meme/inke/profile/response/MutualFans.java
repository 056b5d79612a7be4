/*
 * Holds whether mutual-follow display is on and how many mutual follows there are.
 */
package chat.meme.inke.profile.response;

import androidx.annotation.Keep;

@Keep
public class MutualFans {
    /**
     * 是否开启了互关显示
     */
    public boolean open;
    /**
     * 互关数量
     */
    public int count;
}
