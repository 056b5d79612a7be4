/*
 * Contract whose nested list view receives the gift items loaded by the wish pool gift presenter.
 */
package chat.meme.inke.live.operate.wishpool.setting;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.gift.db.GiftItem;

public interface IWishPoolSetting {

	interface IGiftListView extends BaseContract.BaseLifecycleListView<GiftItem> {
	}
}
