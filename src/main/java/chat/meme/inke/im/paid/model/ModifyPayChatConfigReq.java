/*
 * Request holding a paid-chat on/off flag, a price and a free count. @Keep stops code shrinking
 * from removing or renaming these public fields.
 */
package chat.meme.inke.im.paid.model;

import androidx.annotation.Keep;

@Keep
public class ModifyPayChatConfigReq {
    public int freeCnt;
    public boolean payStatus;
    public int price;

    /**
     * Argument order is isOpen, price, freeCount, which differs from the field order. isOpen is
     * stored as payStatus.
     */
    public ModifyPayChatConfigReq(boolean isOpen, int price, int freeCount) {
        this.payStatus = isOpen;
        this.price = price;
        this.freeCnt = freeCount;
    }
}
