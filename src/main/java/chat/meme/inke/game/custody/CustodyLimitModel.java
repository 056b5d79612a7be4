package chat.meme.inke.game.custody;

import androidx.annotation.Keep;

/**
 * One amount limit the user can pick for bet custody (trusteeshipAmounts of BetInitial): its id
 * and the label shown on the option.
 */
@Keep
public class CustodyLimitModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
