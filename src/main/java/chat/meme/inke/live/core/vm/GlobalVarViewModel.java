/*
 * Holds room-wide state shared by live-room layers as LiveData, with many methods acting as other
 * names for a few fields. The match flag backs every PK query and getter, pairState backs the
 * interaction, group-chat and guest-link setters, badge backs the family count, and the pending
 * flag backs heart-beat matching. setLoadingFlag also writes AppState.videoMuted, so
 * setActivityPaused mutes video as well. Setters use setValue and need the main thread, except
 * setUserInfo and setBadge, which use postValue. Boolean reads treat an unset value as false.
 */
package chat.meme.inke.live.core.vm;

import android.util.Pair;

import android.content.res.Configuration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.live.biz_layers.InviteViewModels;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.pk.model.MatchedModel;

import app.config.AppState;

public class GlobalVarViewModel extends ViewModel {

    @Deprecated
    private final MutableLiveData<Boolean> deprecatedFlag = new MutableLiveData<>();
    private final MutableLiveData<Boolean> matchEnabled = new MutableLiveData<>();
    private final MutableLiveData<Integer> count = new MutableLiveData<>();
    private final MutableLiveData<Pair<Long, Boolean>> pairState = new MutableLiveData<>();
    private final MutableLiveData<Integer> badge = new MutableLiveData<>();
    private MutableLiveData<Boolean> hostFlag = new MutableLiveData<>();
    private final MutableLiveData<UserLiteInfo> userInfo = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingFlag = new MutableLiveData<>();
    private final MutableLiveData<Boolean> visibleFlag = new MutableLiveData<>();
    private final MutableLiveData<Boolean> spareFlag = new MutableLiveData<>();
    private final MutableLiveData<LiveRoomActBean> topAct = new MutableLiveData<>();
    private final MutableLiveData<LiveRoomActBean> midAct = new MutableLiveData<>();
    private final MutableLiveData<LiveRoomActBean> bottomAct = new MutableLiveData<>();
    private MutableLiveData<Boolean> pendingFlag = new MutableLiveData<>();
    private final MutableLiveData<Boolean> consumedFlag = new MutableLiveData<>();
    private final MutableLiveData<Boolean> bannerFlag = new MutableLiveData<>();
    /**
     * Public with no accessors; callers set and observe them directly.
     */
    public final MutableLiveData<MatchedModel> matchedModel = new MutableLiveData<>();
    public final MutableLiveData<MatchedModel> lastMatchedModel = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hiddenFlag = new MutableLiveData<>();
    private final MutableLiveData<Boolean> streamFinished = new MutableLiveData<>();
    private final MutableLiveData<Boolean> playingState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> inRoomGameVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> bottomViewShown = new MutableLiveData<>();
    private final MutableLiveData<Boolean> roomOperateVisible = new MutableLiveData<>();
    /**
     * A plain field, so setting it notifies no observer; the PK queries in this class read the
     * match flag, not this value.
     */
    private int pkMode;

    public MutableLiveData<Boolean> getBannerFlagData() {
        return bannerFlag;
    }

    public MutableLiveData<Boolean> getVisibleFlagData() {
        return visibleFlag;
    }

    public MutableLiveData<UserLiteInfo> getUserInfoData() {
        return userInfo;
    }

    public MutableLiveData<Integer> getBadgeData() {
        return badge;
    }

    public MutableLiveData<Boolean> getPendingFlagData() {
        return pendingFlag;
    }

    public MutableLiveData<Pair<Long, Boolean>> getPairStateData() {
        return pairState;
    }

    public MutableLiveData<Boolean> getMatchEnabledData() {
        return matchEnabled;
    }

    public MutableLiveData<LiveRoomActBean> getMidActData() {
        return midAct;
    }

    public MutableLiveData<LiveRoomActBean> getTopActData() {
        return topAct;
    }

    public MutableLiveData<Boolean> getHostFlagData() {
        return hostFlag;
    }

    public MutableLiveData<Integer> getCountData() {
        return count;
    }

    public MutableLiveData<LiveRoomActBean> getBottomActData() {
        return bottomAct;
    }

    public boolean isHiddenFlag() {
        return hiddenFlag.getValue() == null ? false : hiddenFlag.getValue();
    }

    public void setLoadingFlag(boolean loadingFlag) {
        this.loadingFlag.setValue(loadingFlag);
        // Copies the flag into the global AppState.videoMuted, so code outside this ViewModel also
        // sees video muted while loading.
        AppState.videoMuted = loadingFlag;
    }

    public MutableLiveData<Boolean> getLoadingFlagData() {
        return loadingFlag;
    }

    public void setUserInfo(UserLiteInfo userInfo) {
        // postValue may be called off the main thread; observers get the value later on the main
        // thread, and of several quick posts only the last is delivered.
        this.userInfo.postValue(userInfo);
    }

    public void setBadge(int badge) {
        // Also posted, so setFamilyCount may be called from any thread and observers of
        // getMemberCount or getBadgeData receive the count later.
        this.badge.postValue(badge);
    }

    public void setPairState(long uid, boolean enable) {
        // Stores uid and flag together; isPairFlag reads only the boolean half, so the uid matters
        // just to observers of the pair.
        this.pairState.setValue(Pair.create(uid, enable));
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag.setValue(pendingFlag);
    }

    public void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag.setValue(visibleFlag);
    }

    public void setDeprecatedFlag(boolean deprecatedFlag) {
        this.deprecatedFlag.setValue(deprecatedFlag);
    }

    public void setMatchEnabled(boolean matchEnabled) {
        this.matchEnabled.setValue(matchEnabled);
    }

    public void setMidAct(LiveRoomActBean midAct) {
        this.midAct.setValue(midAct);
    }

    public void setTopAct(LiveRoomActBean topAct) {
        this.topAct.setValue(topAct);
    }

    public void setCount(int count) {
        this.count.setValue(count);
    }

    public boolean isMatchEnabled() {
        return matchEnabled.getValue() != null && matchEnabled.getValue();
    }

    public void setBottomAct(LiveRoomActBean act) {
        bottomAct.setValue(act);
    }

    public void setConsumedFlag(boolean consumedFlag) {
        this.consumedFlag.setValue(consumedFlag);
    }

    public boolean isPairFlag() {
        // False when nothing is stored; otherwise the boolean half, e.g. setPairState(42, true)
        // makes this true whatever the uid.
        Pair<Long, Boolean> value = pairState.getValue();
        if (null == value) {
            return false;
        } else {
            return value.second;
        }
    }

    public boolean isPendingFlag() {
        return pendingFlag.getValue() == null ? false : pendingFlag.getValue();
    }

    public boolean isDeprecatedFlag() {
        return deprecatedFlag.getValue() == null ? false : deprecatedFlag.getValue();
    }

    /** Follows the screen orientation of the app. */
    public boolean isLandscape() {
        // Read from the application's resources on each call rather than stored, so there is
        // nothing to observe here.
        return StreamingApplication.getInstance2().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The PK state is the match flag that the PK layers set when a PK starts and ends. */
    public LiveData<Boolean> getPkingState() {
        return matchEnabled;
    }

    /**
     * Returns the same LiveData as getPkingState and getPkBackgroundVisible, so a single
     * setMatchEnabled call reaches the observers of all three.
     */
    public LiveData<Boolean> getPkStatus() {
        return matchEnabled;
    }

    /** The room background shows the PK backdrop while a PK is on. */
    public LiveData<Boolean> getPkBackgroundVisible() {
        return matchEnabled;
    }

    /**
     * Another name for isMatchEnabled, as are isInPk and isPkMode.
     */
    public boolean isPking() {
        return isMatchEnabled();
    }

    public boolean isInPk() {
        return isMatchEnabled();
    }

    /** The user holds a seat in the room's group chat (see setUserState). */
    public boolean isInteracting() {
        return isPairFlag();
    }

    public boolean isLinkingMic() {
        // Reads static state in InviteViewModels rather than this instance; any non-null matched
        // model there counts as linking.
        return InviteViewModels.linkMatchedModel.getValue() != null;
    }

    /**
     * Same as updateGroupChat and setLinkGuest: all three write pairState, so each call replaces
     * the uid and flag set by the others.
     */
    public void setUserState(long uid, boolean enable) {
        setPairState(uid, enable);
    }

    public void updateGroupChat(long uid, boolean enable) {
        setPairState(uid, enable);
    }

    /**
     * getUserInfo and getUserLiteInfo return the same LiveData as getUserInfoData; setUserInfo
     * posts into it.
     */
    public MutableLiveData<UserLiteInfo> getUserInfo() {
        return userInfo;
    }

    public MutableLiveData<UserLiteInfo> getUserLiteInfo() {
        return userInfo;
    }

    public void setStreamFinished(boolean finished) {
        streamFinished.setValue(finished);
    }

    /**
     * An unset value reads as false, so the stream counts as not finished until
     * setStreamFinished(true).
     */
    public boolean isStreamFinished() {
        return streamFinished.getValue() != null && streamFinished.getValue();
    }

    public MutableLiveData<Boolean> getPlayingState() {
        return playingState;
    }

    public boolean isPlaying() {
        // Only a stored true counts as playing; the setter is the LiveData returned by
        // getPlayingState.
        return playingState.getValue() != null && playingState.getValue();
    }

    /** PK mode is the match flag; setPkOpened switches it. */
    public boolean isPkMode() {
        return isMatchEnabled();
    }

    /**
     * Writes the match flag, so isPkMode, isPking, isInPk and the three PK LiveData getters all
     * follow it.
     */
    public void setPkOpened(boolean opened) {
        setMatchEnabled(opened);
    }

    public void setPkMode(int pkMode) {
        this.pkMode = pkMode;
    }

    /** The heart-beat match runs under the pending flag (see WelnoRaDialogFragment). */
    public boolean isHeartBeatMatching() {
        return isPendingFlag();
    }

    /**
     * Writes the pending flag, the same value isPendingFlag and getPendingFlagData expose.
     */
    public void setHeartBeatMatching(boolean matching) {
        setPendingFlag(matching);
    }

    /** A heart-beat invite is linked (see HeartInvitedBizLayer). */
    public boolean isHeartBeatInvited() {
        // Reads static link state in InviteViewModels; a null value counts as not invited.
        Boolean linked = InviteViewModels.getLinkStateLiveData().getValue();
        return linked != null && linked;
    }

    public void setLinkGuest(long uid, boolean linked) {
        setPairState(uid, linked);
    }

    public void setFamilyCount(int count) {
        // Stores into badge through postValue, so observers of getMemberCount see the count
        // asynchronously.
        setBadge(count);
    }

    public MutableLiveData<Integer> getMemberCount() {
        return badge;
    }

    /** A paused room keeps its video muted, like the loading flag. */
    public void setActivityPaused(boolean paused) {
        setLoadingFlag(paused);
    }

    public boolean isRtcPlayback() {
        // An unset value reads as false.
        return spareFlag.getValue() != null && spareFlag.getValue();
    }

    public MutableLiveData<Boolean> getCastFlag() {
        // Returns the hostFlag LiveData, the same object getHostFlagData returns.
        return hostFlag;
    }

    public MutableLiveData<Boolean> getInRoomGameVisible() {
        return inRoomGameVisible;
    }

    /**
     * Writes the LiveData that getInRoomGameVisible returns.
     */
    public void setGameWindowShown(boolean shown) {
        inRoomGameVisible.setValue(shown);
    }

    public MutableLiveData<Boolean> getBottomViewShown() {
        return bottomViewShown;
    }

    public MutableLiveData<Boolean> getRoomOperateVisible() {
        return roomOperateVisible;
    }
}
