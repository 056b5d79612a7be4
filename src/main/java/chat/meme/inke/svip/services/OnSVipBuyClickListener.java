package chat.meme.inke.svip.services;

/**
 * A tap on the buy / renew button of the VIP detail list; isSvipList tells which list to offer.
 */
public interface OnSVipBuyClickListener {
    void onClick(boolean isSvipList);
}
