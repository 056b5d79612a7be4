/*
 * Callbacks from the quantity controls: a picked number, a button reset, an opening click.
 */
package chat.meme.inke.gift.view;

import chat.meme.inke.gift.db.GiftItem;

public interface OnChoiceGroupGiftListener {
	void onChoiceGroupGift(int number, int index);

	void onResetChoiceButton(boolean enableSend);

	void onClickChoiceButton(GiftItem giftItem);
}
