/*
 * Describes a bet round's full setup state. It holds the timestamps for betting start, betting end
 * and award end, plus odds and detail objects whose types the subclass chooses. It also carries
 * per-option bet counts with their labels and the custody settings. It extends the round-result
 * model, so the winning option and the winners list come from BaseBattleResult. Most fields are
 * read-only; only the order id and the three custody values have setters.
 */
package chat.meme.inke.game.cocos_game.bet_common.model;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetUserInfo;
import chat.meme.inke.game.custody.CustodyLimitModel;

import java.util.List;

@Keep
public class BetInitial<WinOption, Finger, Odds, BetDetail> extends BaseBattleResult<WinOption, Finger> {

    private long betBegin;//下注开始时间
    private long betEnd;//下注结束时间
    private long betAwardEnd;//中奖通知时间
    private long awardGiftId;//中奖礼物ID

    private long currTime;

    private long groupId;

    private Odds betOdds;
    private BetDetail betDetail;

    /**
     * ORDER ID
     */
    private String orderId;

    private boolean isSpreader;

    /**
     * 用户竞猜人数
     * */
    private int[] betCountOption;
    private List<String> betCountOptionText;

    private int status;

    // 托管
    private boolean trusteeship;
    private int trusteeshipAmountDefaultId;
    private List<CustodyLimitModel> trusteeshipAmounts;

    /**
     * Getter names differ from field names: betBegin and betEnd are returned by the Timestamp
     * getters, and betAwardEnd by getGameEndTimestamp.
     */
    public long getBetBeginTimestamp() {
        return betBegin;
    }

    public long getBetEndTimestamp() {
        return betEnd;
    }

    public long getAwardGiftId() {
        return awardGiftId;
    }

    public long getGameEndTimestamp() {
        return betAwardEnd;
    }

    public Odds getBetOdds() {
        return betOdds;
    }

    public long getGroupId() {
        return groupId;
    }

    public BetDetail getBetDetail() {
        return betDetail;
    }

    public long getCurrTime() {
        return currTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isSpreader() {
        return isSpreader;
    }

    /**
     * Returns the array itself, so changes made by the caller reach this object.
     */
    public int[] getBetCountOption() {
        return betCountOption;
    }

    public List<String> getBetCountOptionText() {
        return betCountOptionText;
    }

    public int getStatus() {
        return status;
    }

    public boolean isTrusteeship() {
        return trusteeship;
    }

    public int getTrusteeshipAmountDefaultId() {
        return trusteeshipAmountDefaultId;
    }

    public List<CustodyLimitModel> getTrusteeshipAmounts() {
        return trusteeshipAmounts;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTrusteeship(boolean trusteeship) {
        this.trusteeship = trusteeship;
    }

    public void setTrusteeshipAmountDefaultId(int trusteeshipAmountDefaultId) {
        this.trusteeshipAmountDefaultId = trusteeshipAmountDefaultId;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getTrusteeshipAmounts.
     */
    public void setTrusteeshipAmounts(List<CustodyLimitModel> trusteeshipAmounts) {
        this.trusteeshipAmounts = trusteeshipAmounts;
    }

    /**
     * This class extends BaseBattleResult rather than BaseBetInfo, so it declares its own copies
     * of the three bet lists.
     */
    private List<BaseBetUserInfo> betInfo;
    private List<BaseBetUserInfo> currBetInfo;

    private List<BaseBetUserInfo> realBetInfo;

    public List<BaseBetUserInfo> getBetInfo() {
        return betInfo;
    }

    /**
     * Returns the same list as getBetInfo.
     */
    public List<BaseBetUserInfo> getGlobalBetInfo() {
        return betInfo;
    }

    public List<BaseBetUserInfo> getMyBetInfo() {
        return currBetInfo;
    }

    public List<BaseBetUserInfo> getRealBetInfo() {
        return realBetInfo;
    }

    private long streamId;

    /**
     * A string id kept beside the inherited playId; the two are separate fields, and nothing here
     * ties them together.
     */
    private String playIdStr;

    public long getStreamId() {
        return streamId;
    }

    public String getPlayIdStr() {
        return playIdStr;
    }
}
