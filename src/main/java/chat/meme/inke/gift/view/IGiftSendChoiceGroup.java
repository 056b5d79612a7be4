/*
 * Contract for a quantity choice group: load a gift's data, attach a listener, control visibility.
 */
package chat.meme.inke.gift.view;

import chat.meme.inke.gift.db.GiftItem;

public interface IGiftSendChoiceGroup {

	/**
	 * 初始化数据
	 */
	void initData(GiftItem item);

	void setChoiceGroupGiftListener(OnChoiceGroupGiftListener onChoiceGroupGiftListener);

	int getVisibility();

	void setVisibility(int visibility);
}
