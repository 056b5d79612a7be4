/*
 * Status of a room's red packs: a count and a list of entries, each with a batch id, type,
 * subType, sender and countdown window. isMeMeType is true only when type equals
 * RedPackType.TYPE_MEME.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RedPackStatusModel {

    public int count;
    public List<RedPackStatusInfo> redPacks;

    @Keep
    public static class RedPackStatusInfo {

        public String batchId;

        public int type;

        public int subType;

        public RedPackUserInfo sender;
        public RedPackCountDownInfo countdown;

        public boolean isMeMeType() {
            return type == RedPackType.TYPE_MEME;
        }
    }

    @Keep
    public static class RedPackUserInfo {

        public long uid;

        public String nick;

        public String portrait;

        // 是否前端显示为空壳用户 1: 前端显示为空壳用户
        public int invisible;
    }

    @Keep
    public static class RedPackCountDownInfo {

        public long begin;

        /**
         * Given in seconds; BaseRedPackFragment multiplies it by 1000 before converting it to
         * decide when grabbing opens.
         */
        public long end;
    }
}
