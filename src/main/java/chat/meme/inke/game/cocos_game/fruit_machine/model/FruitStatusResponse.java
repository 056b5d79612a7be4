/*
 * Status snapshot: the init-level round fields plus bet count choices, group and stream ids,
 * winning options and a list of winOption-style arrays. Every field is read-only.
 */
package chat.meme.inke.game.cocos_game.fruit_machine.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FruitStatusResponse extends FruitInitBase {
    private int[] betCountOption;
    private long groupId;
    private List<int[]> winHistory;
    private int[] winOption;
    private long streamId;

    /**
     * Returns the stored array itself rather than a copy, so any change a caller makes shows up in
     * this object.
     */
    public int[] getBetCountOption() {
        return betCountOption;
    }

    public long getGroupId() {
        return groupId;
    }

    public List<int[]> getWinHistory() {
        return winHistory;
    }

    public int[] getWinOption() {
        return winOption;
    }

    public long getStreamId() {
        return streamId;
    }
}
