/*
 * Request parameters for a level lookup: the gift ids array, stored as given, on top of
 * SecureParams.
 */
package chat.meme.inke.gift.level.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class LevelGiftRequest extends SecureParams {

    private final Long[] giftIds;

    public LevelGiftRequest(Long[] giftIds) {
        this.giftIds = giftIds;
    }
}
