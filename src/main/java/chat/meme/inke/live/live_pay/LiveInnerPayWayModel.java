/*
 * Data for one payment-method cell: its icon URL, its pay way key ("more" marks the more cell),
 * and the PayWayHolder handed over when it is selected.
 */
package chat.meme.inke.live.live_pay;

import androidx.annotation.Keep;

@Keep
public class LiveInnerPayWayModel {
    public String iconUrl;
    public PayWayHolder holder;
    public String payWay;

    public LiveInnerPayWayModel(String iconUrl, String payWay){
        this.iconUrl = iconUrl;
        this.payWay = payWay;
    }

    public void setHolder(PayWayHolder holder) {
        this.holder = holder;
    }
}
