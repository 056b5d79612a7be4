/*
 * Contract for the gift config store: it checks whether a config version was parsed, records pool
 * versions, and saves parsed gift lists.
 */
package chat.meme.inke.gift.core.contract;

import androidx.annotation.WorkerThread;

import chat.meme.inke.gift.db.GiftItem;

import java.util.List;

public interface ConfigQuery {
    @Deprecated
    GiftItem queryFirstGiftByType(String type);

    boolean hasParsed(long configVersion);

    void updatePoolVersion(long currentVersion, boolean isUpdateNeeded);

    void saveGiftPool(List<GiftItem> configs);

    @Deprecated
    @WorkerThread
    long updateSpecificGiftVersion(String giftType, long currentVersion);
}
