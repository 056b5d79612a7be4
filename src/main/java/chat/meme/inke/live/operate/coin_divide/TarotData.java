/*
 * Progress-request reply: whether to show the entry, plus the rank list and progress to display.
 */
package chat.meme.inke.live.operate.coin_divide;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TarotData {
    public boolean show;
    public List<TarotAwardList> awardList;
    public TarotProgressData progressData;

}
