/*
 * Pairs a payment-channel name with its icon URL. Note that the constructor takes iconUrl first,
 * and the MCoinFragment.PayMethod holder is attached afterwards through setHolder.
 */
package chat.meme.inke.pay;

import androidx.annotation.Keep;

import chat.meme.inke.pay.ui.MCoinFragment;

@Keep
public class PayWayModel {
    public String payWay;
    public String iconUrl;

    public PayWayModel(String iconUrl, String payWay) {
        this.iconUrl = iconUrl;
        this.payWay = payWay;
    }

    public void setHolder(MCoinFragment.PayMethod holder) {
        this.holder = holder;
    }

    public MCoinFragment.PayMethod holder;
}
