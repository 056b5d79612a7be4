/*
 * Plain record of groupId, mid, sendTime and sid, where sendTime is an int.
 */
package chat.meme.inke.rtm;

import androidx.annotation.Keep;

@Keep
public  class RtmHeaderClass {

    public long groupId;
    public long mid;
    public int sendTime;
    public long sid;

}
