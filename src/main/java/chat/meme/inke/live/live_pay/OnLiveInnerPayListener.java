/*
 * Callbacks that the adapters, PayWayHolder and ProductCallback use to report back to the pay
 * dialog; every method defaults to a no-op.
 */
package chat.meme.inke.live.live_pay;

import chat.meme.inke.bean.response.GetProductResponse;

public interface OnLiveInnerPayListener {
    default void onSelectPayWay(PayWayHolder model) {}
    default void onPayResult(boolean isSuc) {}
    default void onAdapterNotify() {}
    default void onGiftGetClickListener(GetProductResponse.GetProductBody model) {}
    default void onClickPay(String payWay) {}
    default void onClickMorePay() {}
}
