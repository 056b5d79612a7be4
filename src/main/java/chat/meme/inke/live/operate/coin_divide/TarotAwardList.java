/*
 * One rank of a prize split, read from JSON: the award amount and the list of users who share that
 * rank.
 */
package chat.meme.inke.live.operate.coin_divide;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 塔罗牌分币列表
 */
@Keep
public class TarotAwardList {
    public long award;
    public List<TarotUser> userInfo;

    @Keep
    public static class TarotUser {
        public String nick;
        public long uid;
        public int invisible;
        public String portrait;
    }
}
