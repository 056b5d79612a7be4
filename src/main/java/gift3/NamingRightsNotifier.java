/*
 * Holds one static method taking a listener, a gift id and naming rights; its body is empty, so
 * calling it changes nothing.
 */
package gift3;

import chat.meme.inke.gift.naming_rights.GiftNamingRightsChangeListener;
import chat.meme.inke.gift.naming_rights.model.NamingRights;

public final class NamingRightsNotifier {
    public static void notifyNamingRightChanged(GiftNamingRightsChangeListener listener, long giftId,
                                                NamingRights namingRights) {
    }
}
