/*
 * Callback fired when a gift's naming-rights record changes.
 */
package chat.meme.inke.gift.naming_rights;

import chat.meme.inke.gift.naming_rights.model.NamingRights;

public interface GiftNamingRightsChangeListener {
    void onNamingRightChanged(long giftId, NamingRights rights);
}
