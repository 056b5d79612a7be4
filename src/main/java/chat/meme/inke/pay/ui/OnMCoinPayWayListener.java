/*
 * Callback interface with two methods: one takes a show flag, the other a chosen
 * MCoinFragment.PayMethod.
 */
package chat.meme.inke.pay.ui;

public interface OnMCoinPayWayListener {
    void onClickMorePay(boolean show);
    void onSelectPayWay(MCoinFragment.PayMethod payMethod);
}
