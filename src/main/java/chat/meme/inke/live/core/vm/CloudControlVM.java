/*
 * Holds the room's server-driven feature switches and control payloads as LiveData, so layers
 * either observe them through the *Data accessors or read them through the is* getters. Boolean
 * reads go through readBoolean or inline checks that turn an unset value into false. The gift
 * control payload entries "giftId" and "open" are type-checked, so a missing or differently typed
 * entry gives -1 or false. resetFlags sets each LiveData registered in resetList to false; the
 * constructor registers interactEnabled alone, and onCleared empties the list. Setters use
 * setValue, so they must run on the main thread.
 */
package chat.meme.inke.live.core.vm;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.LiveRightActRsp;
import chat.meme.inke.live.operate.wishpool.model.BaseWishPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudControlVM extends ViewModel {
    private final MutableLiveData<Boolean> giftEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> bannerEnabled = new MutableLiveData<>();
    private final MutableLiveData<ControlInfo.ControlData> giftControl = new MutableLiveData<>();
    private final MutableLiveData<Boolean> lotteryEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> interactEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> micEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cameraEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> chatEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> linkEnabled = new MutableLiveData<>();
    private final MutableLiveData<ControlInfo.ControlData> linkControl = new MutableLiveData<>();
    private final MutableLiveData<Boolean> guestEnabled = new MutableLiveData<>();
    /**
     * Pairs the rights enabled flag with its raw data map; setRightsState replaces both at once.
     */
    private final MutableLiveData<Pair<Boolean, Map<String, Object>>> rightsState = new MutableLiveData<>();
    public MutableLiveData<LiveRightActRsp> rightAct = new MutableLiveData<>();
    private MutableLiveData<List<Double>> scoreList = new MutableLiveData<>();
    private MutableLiveData<Boolean> legacyFlag = new MutableLiveData<>();
    /**
     * Public with no setter, so callers write it directly; isLockEnabled reads an unset value as
     * false.
     */
    public final MutableLiveData<Boolean> lockEnabled = new MutableLiveData<>();
    private final MutableLiveData<BaseWishPool> wishPool = new MutableLiveData<>();
    /**
     * Public with no accessor in this class; callers read and write it directly.
     */
    public final MutableLiveData<Boolean> reserveEnabled = new MutableLiveData<>();

    /**
     * Public and non-final; isRoomEnabled therefore checks the field itself for null as well as
     * its value.
     */
    public MutableLiveData<Boolean> roomEnabled = new MutableLiveData<>();

    /**
     * resetFlags() 时统一置为 false 的开关
     */
    private final ArrayList<MutableLiveData<Boolean>> resetList = new ArrayList<>();


    /**
     * Registers interactEnabled as the one flag resetFlags clears; a flag added to resetList here
     * would be cleared by resetFlags too.
     */
    public CloudControlVM() {
        resetList.add(interactEnabled);
    }

    /**
     * Turns an unset LiveData into false, e.g. isChatEnabled() stays false until setChatEnabled
     * has run.
     */
    private boolean readBoolean(MutableLiveData<Boolean> data) {
        final Boolean value = data.getValue();
        if (null == value) {
            return false;
        } else {
            return value;
        }
    }

    @Deprecated
    public boolean isLegacyFlag() {
        return legacyFlag.getValue() == null ? false : legacyFlag.getValue();
    }

    public boolean isRoomEnabled() {
        // Either a null field or an unset value gives false.
        return roomEnabled == null || roomEnabled.getValue() == null ? false : roomEnabled.getValue();
    }

    public boolean isWishPoolOpen() {
        BaseWishPool pool = wishPool.getValue();
        // False when no wish pool has been stored; otherwise the pool's open field decides.
        return pool != null && pool.open;
    }

    public void resetFlags() {
        // Null entries are skipped; each remaining flag is set to false and its observers are
        // notified.
        for (MutableLiveData<Boolean> item : resetList) {
            if (null != item) {
                item.setValue(false);
            }
        }
    }

    /**
     * Returns -1 when no gift control is set or the "giftId" entry is not a Double, e.g. a payload
     * holding giftId 12.0 gives 12.0, while one holding the string "12" gives -1.
     */
    public double getGiftId() {
        ControlInfo.ControlData data = giftControl.getValue();
        if (null == data) {
            return -1;
        } else {
            Object o = data.getPayload().get("giftId");
            if (o instanceof Double) {
                return (double) o;
            } else {
                return -1;
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // After the ViewModel is cleared the list is empty, so a later resetFlags call changes
        // nothing.
        resetList.clear();
    }

    /**
     * Same lookup as getGiftId but on the key "open"; only a Boolean true gives true, so a missing
     * key or the string "true" gives false.
     */
    public boolean isPayloadOpen() {
        ControlInfo.ControlData data = giftControl.getValue();
        if (null == data) {
            return false;
        } else {
            Object o = data.getPayload().get("open");
            if (o instanceof Boolean) {
                return (boolean) o;
            } else {
                return false;
            }
        }
    }

    public boolean isChatEnabled() {
        return readBoolean(chatEnabled);
    }

    public boolean isLinkEnabled() {
        return readBoolean(linkEnabled);
    }

    public void setLinkEnabled(boolean linkEnabled) {
        this.linkEnabled.setValue(linkEnabled);
    }

    public void setLinkControl(ControlInfo.ControlData linkControl) {
        this.linkControl.setValue(linkControl);
    }

    public boolean isInteractEnabled() {
        return readBoolean(interactEnabled);
    }


    public boolean isMicEnabled() {
        return readBoolean(micEnabled);
    }

    public boolean isBannerEnabled() {
        return readBoolean(bannerEnabled);
    }

    public boolean isGiftEnabled() {
        return readBoolean(giftEnabled);
    }

    public void setInteractEnabled(boolean interactEnabled) {
        this.interactEnabled.setValue(interactEnabled);
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled.setValue(chatEnabled);
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled.setValue(micEnabled);
    }

    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled.setValue(cameraEnabled);
    }

    public void setLotteryEnabled(boolean lotteryEnabled) {
        this.lotteryEnabled.setValue(lotteryEnabled);
    }

    public void setGuestEnabled(boolean interactEnabled) {
        this.guestEnabled.setValue(interactEnabled);
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled.setValue(bannerEnabled);
    }

    public void setGiftEnabled(boolean giftEnabled) {
        this.giftEnabled.setValue(giftEnabled);
    }

    public void setScoreList(List<Double> scoreList) {
        this.scoreList.setValue(scoreList);
    }

    @Deprecated
    public void setLegacyFlag(boolean legacyFlag) {
        this.legacyFlag.setValue(legacyFlag);
    }

    public void setRightAct(LiveRightActRsp rightAct) {
        this.rightAct.setValue(rightAct);
    }

    public void setRightsState(boolean enable, Map<String, Object> data) {
        // Wraps both arguments in one Pair so observers receive the flag and its data together in
        // a single update.
        this.rightsState.setValue(Pair.create(enable, data));
    }

    public void setRoomEnabled(boolean openStatus) {
        roomEnabled.setValue(openStatus);
    }

    public MutableLiveData<Boolean> getLinkEnabledData() {
        return linkEnabled;
    }

    public MutableLiveData<ControlInfo.ControlData> getLinkControlData() {
        return linkControl;
    }

    public MutableLiveData<ControlInfo.ControlData> getGiftControlData() {
        return giftControl;
    }

    /**
     * Typed as read-only LiveData for observers; writes go through setInteractEnabled or
     * resetFlags.
     */
    public LiveData<Boolean> getInteractEnabledData() {
        return interactEnabled;
    }

    public MutableLiveData<List<Double>> getScoreListData() {
        return scoreList;
    }

    public MutableLiveData<Boolean> getMicEnabledData() {
        return micEnabled;
    }

    /**
     * Typed as read-only LiveData; setCameraEnabled is the way to change it, as the matching
     * setters are for lottery, banner and gift.
     */
    public LiveData<Boolean> getCameraEnabledData() {
        return cameraEnabled;
    }

    public LiveData<Boolean> getLotteryEnabledData() {
        return lotteryEnabled;
    }

    public MutableLiveData<Boolean> getGuestEnabledData() {
        return guestEnabled;
    }

    public LiveData<Boolean> getBannerEnabledData() {
        return bannerEnabled;
    }

    public LiveData<Boolean> getGiftEnabledData() {
        return giftEnabled;
    }

    public List<Double> getScoreList() {
        // Null until setScoreList has run.
        return scoreList.getValue();
    }

    public MutableLiveData<Boolean> getLegacyFlagData() {
        return legacyFlag;
    }

    public MutableLiveData<LiveRightActRsp> getRightActData() {
        return rightAct;
    }

    public MutableLiveData<Pair<Boolean, Map<String, Object>>> getRightsStateData() {
        return rightsState;
    }

    public MutableLiveData<Boolean> getRoomEnabledData() {
        return roomEnabled;
    }

    public MutableLiveData<BaseWishPool> getWishPoolData() {
        return wishPool;
    }

    public boolean isLockEnabled() {
        // An unset value reads as false.
        return lockEnabled.getValue() != null && lockEnabled.getValue();
    }
}
