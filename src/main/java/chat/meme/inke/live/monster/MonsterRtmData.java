/*
 * Plain data holder with activity and live ids and a nested user record; @Keep stops code
 * shrinking from removing or renaming its fields.
 */
package chat.meme.inke.live.monster;

import androidx.annotation.Keep;

@Keep
public class MonsterRtmData {
    public long activityId;
    public long liveId;
    public InnerData actData;

    @Keep
    public static class InnerData {
        public long uid;
        public String nickName;
        public String msgCreative;
        public int invisible;
        public int level;
    }
}
