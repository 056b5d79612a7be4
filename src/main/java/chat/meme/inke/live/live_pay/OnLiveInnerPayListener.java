package chat.meme.inke.live.live_pay;

import chat.meme.inke.bean.response.GetProductResponse;

/**
 * Callbacks from pay-way holders, adapters and price queries back to the pay dialog.
 */
public interface OnLiveInnerPayListener {
    void onSelectPayWay(PayWayHolder model);
    void onPayResult(boolean isSuc);
    void onAdapterNotify();
    void onGiftGetClickListener(GetProductResponse.GetProductBody model);
    void onClickPay(String payWay);
    void onClickMorePay();
}
