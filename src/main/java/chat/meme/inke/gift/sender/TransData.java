/*
 * Carries the result of a successful send to the view's onSendSuccess. It holds a required
 * transaction id fixed at construction, plus input text, previous level and reward gift id set
 * afterwards. @Keep stops code shrinking from removing or renaming the class.
 */
package chat.meme.inke.gift.sender;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class TransData {
    private String inputText;
    private int oldLevel;
    private long rewardGiftId;
    private String transId;

    public TransData(@NonNull String transId) {
        this.transId = transId;
    }

    public String getInputText() {
        return inputText;
    }

    public int getOldLevel() {
        return oldLevel;
    }

    public long getRewardGiftId() {
        return rewardGiftId;
    }

    public String getTransId() {
        return transId;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public void setOldLevel(int oldLevel) {
        this.oldLevel = oldLevel;
    }

    public void setRewardGiftId(long rewardGiftId) {
        this.rewardGiftId = rewardGiftId;
    }
}
