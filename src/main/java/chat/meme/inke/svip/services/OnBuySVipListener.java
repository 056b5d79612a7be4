package chat.meme.inke.svip.services;

/**
 * Told when a VIP purchase from the shop list went through.
 */
public interface OnBuySVipListener {
    void onSuccess();
}
