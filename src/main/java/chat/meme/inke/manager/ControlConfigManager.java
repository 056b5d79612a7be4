/*
 * Keeps the server's feature-control entries in memory, keyed by control code, and answers flag
 * and URL queries from them. refreshControlInfo starts at most one fetch at a time.
 * fetchControlInfo sends every default code as one comma-joined string. A successful response
 * replaces the whole map and posts ControlUpdatedEvent. Getters read whichever map is current and
 * give false, null or "" when a control is absent. putPayloadValue and disableFlag edit payloads
 * inside the current map, so the next successful refresh drops those edits.
 */
package chat.meme.inke.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.system.InReviewHelper;
import chat.meme.inke.utils.UserManager;
import app.scheduler.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class ControlConfigManager {

    /**
     * Posted on EventBus after each successful map replacement. It carries no data, so subscribers
     * re-read values through the getters.
     */
    public static class ControlUpdatedEvent {

    }

    /**
     * Set just before a fetch starts and cleared by both response callbacks. While it is true,
     * refreshControlInfo returns without sending a request.
     */
    private volatile boolean loading = false;
    /**
     * Never edited in place by a refresh: a new map is built and swapped in whole, and volatile
     * makes the new reference visible to reader threads.
     */
    private volatile HashMap<String, ControlInfo.ControlData> controlInfos = new HashMap<>();

    /**
     * 生成请求的控制code字符串
     */
    private String joinNameList(List<String> nameList) {
        // Appends a comma after every name, then cuts the last character, so ["PK","VIP"] becomes
        // "PK,VIP". An empty list gives an end index of -1, which makes substring throw. The
        // default key list always has entries.
        StringBuilder sb = new StringBuilder();
        for (String name : nameList) {
            sb.append(name).append(",");
        }
        return sb.substring(0, sb.length() - 1);
    }

    @NonNull
    private List<String> getDefaultControlKeys() {
        // These codes are all the request asks for. Each name is sent verbatim as one code in the
        // joined string.
        List<String> nameList = new ArrayList<>();
        nameList.add("MBean2MB");
        nameList.add("BlendToast");
        nameList.add("CashOut");
        nameList.add("RechargeRecord");
        nameList.add("GroupChat");
        nameList.add("VideoChat");
        nameList.add("CommercialAgent");
        nameList.add("AnchorSign");
        nameList.add("DeleteAccountForPerky");
        nameList.add("Noble");
        nameList.add("1V1");
        nameList.add("SoundEffects");
        nameList.add("PK");
        nameList.add("NonConnPK");
        nameList.add("BigFansRank");
        nameList.add("DepositFollow");
        nameList.add("ChatRisk");
        nameList.add("ShowGameCoinList");
        nameList.add("VIP");
        nameList.add("MyTask");
        nameList.add("SexyCover");
        nameList.add("PayChat");
        nameList.add("PushNotice");
        nameList.add("ChatLevelLimit");
        nameList.add("FirstRecharge");
        nameList.add("4gDownload");
        nameList.add("NickLength");
        nameList.add("homeGame");
        nameList.add("COINTASK");
        nameList.add("PwdRoom");
        nameList.add("GameInvite");
        nameList.add("PaidRoom");
        nameList.add("ClientPing");
        nameList.add("MustMobileBind");
        nameList.add("ShowAnchorOnlineTime");
        nameList.add("fate_arrangement");
        nameList.add("MultiVideoChat");
        nameList.add("RCloseMatch");
        nameList.add("VideoFriend");
        nameList.add("VideoFriendNear");
        nameList.add("closeLiveRecommend");
        nameList.add("YouTubeCategory");
        nameList.add("GameStatment");
        nameList.add("SpeakLevelLimit");
        nameList.add("LiveMomentLocal");
        nameList.add("ViewLevelLimit");
        nameList.add("GeneralUserRecharge");
        nameList.add("upPhotoLive");
        nameList.add("BackgroundPush");
        nameList.add("WalletActivityIcon");
        nameList.add("LiveStartOpt");
        nameList.add("MasterAgent");
        nameList.add("SDK");
        nameList.add("BubbleGuide");
        nameList.add("VFriendInvit");
        nameList.add("gameTabRandomGmame");
        nameList.add("Speedometer");
        nameList.add("Report");
        nameList.add("jewelRank");
        nameList.add("VIEWERTC");
        nameList.add("MVIDEORTC");
        nameList.add("GAMESPREAD");
        nameList.add("MegaPK");
        nameList.add("GameLive");
        nameList.add("Family");
        nameList.add("ChatRoomEmoji");
        nameList.add("Mall");
        nameList.add("InviteShare");
        nameList.add("InvitedShareCode");
        nameList.add("UserTask");
        return nameList;
    }

    private void fetchControlInfo() {
        List<String> nameList = getDefaultControlKeys();

        String codes = joinNameList(nameList);
        OldResponseSubscriber<ControlInfo> subscriber = new OldResponseSubscriber<ControlInfo>("rest/control") {
            @Override
            public void onResponseSucceed(ControlInfo data) {
                super.onResponseSucceed(data);
                // Cleared before the validity checks, so a null or error-coded response still lets
                // the next refresh run.
                loading = false;
                if (data == null || data.getErrorCode() != 0)
                    return;
                // A fresh map is built so readers never see a half-filled one. Duplicate codes
                // keep the last entry. An empty list still replaces the map with an empty one and
                // posts the event.
                HashMap<String, ControlInfo.ControlData> newInfos = new HashMap<>();
                ControlInfo.ControlDataList controlDataList = data.getData();
                if (controlDataList.list != null && !controlDataList.list.isEmpty()) {
                    for (ControlInfo.ControlData control : controlDataList.list) {
                        newInfos.put(control.getCode(), control);
                    }
                }
                // The map is published before the event is posted, so subscribers that react to
                // the event read the new entries.
                controlInfos = newInfos;
                EventBus.getDefault().post(new ControlUpdatedEvent());

                InReviewHelper.refreshReportSwitch();
            }

            @Override
            public void onResponseFailed(int errorCode, String responseThrowable) {
                super.onResponseFailed(errorCode, responseThrowable);
                loading = false;
            }
        };

        // The user id goes with the codes. Both callbacks run on the computation scheduler, so the
        // EventBus post also happens off the main thread.
        Observable<ControlInfo> observable = ConfigClient.getInstance().getControlInfo(codes, UserManager.getUid());
        observable.subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * 用逗号拼接指定的控制code
     */
    public String joinNames(String... names) {
        // Same joining rule as joinNameList, for varargs: joinNames("PK","VIP") returns "PK,VIP".
        // Calling it with no names throws.
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append(name).append(",");
        }
        return sb.substring(0, sb.length() - 1);
    }

    private ControlConfigManager() {
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization ensures only one instance is built.
     */
    private static final class SingletonHolder {
        private static final ControlConfigManager INSTANCE = new ControlConfigManager();
    }

    public static ControlConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void refreshControlInfo() {
        // A cheap unlocked check skips the lock while a fetch is running. The second check inside
        // the lock stops two callers that both passed the first check from starting two fetches.
        if (loading) {
            return;
        }
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
            fetchControlInfo();
        }
    }

    public boolean isOpen(String controlName) {
        return getBooleanFlag(controlName, "open");
    }

    public boolean isShow(String controlName) {
        return getBooleanFlag(controlName, "isShow");
    }

    /**
     * Returns true only when the payload holds the flag as a Boolean true. A missing control, a
     * missing key or a non-Boolean value such as the String "true" all give false.
     */
    public boolean getBooleanFlag(String controlName, String flagName) {
        Map<String, Object> payload = getPayload(controlName);
        if (payload != null) {
            Object flagValue = payload.get(flagName);
            if (flagValue instanceof Boolean) {
                return (boolean) flagValue;
            }
        }
        return false;
    }

    public ControlInfo.ControlData getControlData(String name) {
        // Empty or null names return null without a map lookup.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return controlInfos.get(name);
    }

    public Map<String, Object> getPayload(String name) {
        ControlInfo.ControlData controlData = getControlData(name);
        return controlData != null ? controlData.getPayload() : null;
    }

    public String getControlUrl(String name) {
        ControlInfo.ControlData controlData = getControlData(name);
        // An absent control yields "" rather than null.
        return controlData != null ? controlData.url : "";
    }

    public Object getPayloadValue(String controlName, String flagName) {
        Map<String, Object> payload = getPayload(controlName);
        if (payload != null) {
            return payload.get(flagName);
        }
        return null;
    }

    /**
     * Writes into the payload of the current map, so the value lasts only until the next refresh.
     * It does nothing if the control is absent. Because it stores a String, getBooleanFlag ignores
     * it.
     */
    public void putPayloadValue(String controlName, String flagName, String value) {
        Map<String, Object> payload = getPayload(controlName);
        if (payload != null) {
            payload.put(flagName, value);
        }
    }

    public void disableFlag(String controlName, String flagName) {
        Map<String, Object> payload = getPayload(controlName);
        if (payload != null) {
            // Stores a real Boolean, so isOpen and isShow report false for this flag until a
            // refresh brings the server value back.
            payload.put(flagName, Boolean.FALSE);
        }
    }
}
