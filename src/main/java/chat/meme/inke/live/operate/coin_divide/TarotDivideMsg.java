/*
 * Payload of the tarot_lottery socket command: the ranked award list.
 */
package chat.meme.inke.live.operate.coin_divide;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 分币广播消息
 */
@Keep
public class TarotDivideMsg {
    public List<TarotAwardList> awardList;

}
