/*
 * Static methods mirror the three OnChoiceGroupGiftListener callbacks, each taking the target
 * listener plus that callback's arguments, yet their bodies are empty and never touch the target.
 */
package chat.meme.inke.gift.view;

import chat.meme.inke.gift.db.GiftItem;

/**
 * No-op hooks for {@link OnChoiceGroupGiftListener} callbacks.
 */
public final class GiftChoiceListenerCalls {

	public static void notifyChoiceGroupGift(
			OnChoiceGroupGiftListener target,
			int number, int index) {
	}


	public static void notifyClickChoiceButton(
			OnChoiceGroupGiftListener target,
			GiftItem batchGift) {
	}


	public static void notifyResetChoiceButton(
			OnChoiceGroupGiftListener target,
			boolean enableSend) {
	}

}
