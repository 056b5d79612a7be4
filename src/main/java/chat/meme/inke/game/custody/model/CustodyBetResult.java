/*
 * Holds a list of ItemBetInfo entries by reference; the list may be null when read.
 */
package chat.meme.inke.game.custody.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CustodyBetResult {
    private List<ItemBetInfo> trusteeshipBetInfo;

    public List<ItemBetInfo> getTrusteeshipBetInfo() {
        return trusteeshipBetInfo;
    }

    public void setTrusteeshipBetInfo(List<ItemBetInfo> trusteeshipBetInfo) {
        this.trusteeshipBetInfo = trusteeshipBetInfo;
    }
}
