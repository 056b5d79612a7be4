/*
 * List response where each entry gives a batch id, a recipient's uid, nick, portrait and invisible
 * flag, plus award and count values.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RedPackListRsp {

    public List<RedPackListData> list;

    @Keep
    public static class RedPackListData {

        public String batchId;

        public long uid;

        public String nick;

        public String portrait;

        // 1: 领取人为空壳用户
        public int invisible;

        public int award;

        public int count;
    }
}
