/*
 * Tracks a single peer-to-peer call session for the whole process and turns incoming call signals
 * into EventBus events or a call screen launch. A session is opened as caller through
 * startAsCaller (state 1) or as receiver through startIfFree (state 2), and this stores the
 * session's seqId. Signals then arrive through onCallEvent or onCallEventForSeq, which drop any
 * signal whose seqId differs from the stored one. handleCallSignal drops a repeated operate and
 * any signal meant for the other role. reset clears all session fields, and every mutator locks on
 * the one shared instance.
 */
package chat.meme.inke.p2pchat;

import android.content.Context;
import android.text.TextUtils;

import call.support.CallRecordManager;
import call.support.CallState;

import chat.meme.inke.game.h5_game.GameCloseEvent;
import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;
import chat.meme.inke.utils.UserManager;

import com.google.gson.annotations.SerializedName;
import com.fenvonor.meme.common.BaseApplication;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;

public class CallChainHelper {

    /**
     * Gson-mapped body of a call signal; each field is read from the JSON key in its
     * SerializedName, so callPortrait comes from the key "callPortait".
     */
    public static class CallPayload {
        @SerializedName("operate")
        public
        String operate; //拒绝 接受 取消

        @SerializedName("callType")
        public
        int callType; //通话类型 1 视频 2 音频

        @SerializedName("callUid")
        public
        long callUid;

        @SerializedName("callNick")
        public
        String callNick;

        @SerializedName("callPortait")
        public
        String callPortrait;

        @SerializedName("acceptType")
        public
        int acceptType;

        @SerializedName("seqId")
        public
        String seqId;

        @SerializedName("reason")
        public
        int reason;//拒绝 取消

        @SerializedName("streamId")
        public
        long streamId;

        @SerializedName("p2pFreeMinute")
        public
        @Deprecated
        int p2pFreeMinute;

        @SerializedName("sdk")
        public
        int sdk;

        @SerializedName("performUid")
        public long performUid;

        @SerializedName("roomKey")
        public String roomKey;
    }
    /**
     * Start, cancel, accept and refuse events each wrap the payload so EventBus subscribers can
     * read the signal.
     */
    public static class CallStartEvent{
        public CallPayload callInfo;
        public CallStartEvent(CallPayload payload){
            callInfo = payload;
        }
    }
    public static class CallCancelEvent{
        public CallPayload callInfo;
        public CallCancelEvent(CallPayload payload){
            callInfo = payload;
        }
    }
    public static class CallAcceptEvent{
       public CallPayload callInfo;

        public CallAcceptEvent(CallPayload payload) {
            this.callInfo = payload;
        }
    }

    /**
     * Same filter as onCallEvent, but it checks the payload's own seqId instead of one passed in
     * separately.
     */
    public synchronized void onCallEventForSeq(CallPayload payload) {
        if (TextUtils.equals(seqId, payload.seqId)) {
            handleCallSignal(payload);
        }
    }

    public static class CallRefuseEvent{
        public CallPayload callInfo;

        public CallRefuseEvent(CallPayload payload) {
            this.callInfo = payload;
        }
    }


    /**
     * Operate of the last handled signal; a second signal with the same operate is ignored until
     * reset.
     */
    private String lastOperate;
    /**
     * 0 after reset, 1 as caller, 2 as receiver; handleCallSignal compares it with the role a
     * signal is meant for.
     */
    private int state;

    /**
     * Empty after reset and null before the first one, and TextUtils.isEmpty treats both as no
     * active session.
     */
    private String seqId;
    private int freeMinutes;

    public synchronized void onCallEvent(String seqId, CallPayload payload) {
        if (!TextUtils.equals(this.seqId, seqId)) {
            return;
        }
        handleCallSignal(payload);
    }

    public synchronized void setFreeMinutes(int freeMinutes) {
        this.freeMinutes = freeMinutes;
    }

    public synchronized void startAsCaller(String seqId) {
        //主动发起
        reset();
        this.state = 1;
        this.seqId = seqId;

    }

    /**
     * Accept and refuse are replies that only the caller handles.
     */
    private boolean isAcceptOrRefuse(String op){
        return "refuseCall".equals(op) || "acceptCall".equals(op);
    }

    private void handleCallSignal(CallPayload payload) {
        if(UserManager.getUid()<=0){
            return;
        }


        if (TextUtils.equals(lastOperate, payload.operate)) {
            return;
        }
        // A cancel can come to either side, so it skips the role check.
        boolean isCancelCall = "cancelCall".equals(payload.operate);
        int who = -1; //1:主动发起 2:被呼叫

        if (!isCancelCall) { //取消不校验
            // Example: "acceptCall" gives who = 1 and is dropped when state is 2; "startp2pCall"
            // gives who = 2 and is handled only when state is 2.
            who = isAcceptOrRefuse(payload.operate) ? 1 : 2;
            if (who != state) {//不是自己的 直接过滤
                return;
            }
        }

        // Recorded before any early return below, so a duplicate is ignored even if this signal
        // launched nothing.
        lastOperate = payload.operate;
        CallState.clearActiveId();
        if (isCancelCall){ //主动取消
            EventBus.getDefault().post(new CallCancelEvent(payload));
            if(payload.reason == 0){
                CallState.setActiveId(payload.callUid);
            }
            return;
        }



        if (who == 2) { //被动响应
            if ("startp2pCall".equals(payload.operate)) {
                CallState.clearActiveId();
                Context context = BaseApplication.getAppContext();
                if(context==null){
                    return;
                }
                // If the record manager's acceptCall returns true, the call screen is not opened.
                if (CallRecordManager.getInstance().acceptCall(payload.callUid)) {
                    return;
                }
                P2PChatPriceInfo oppositeUser = new P2PChatPriceInfo();
                oppositeUser.setUid(payload.callUid);
                oppositeUser.setNick(payload.callNick);
                oppositeUser.setAvatar(payload.callPortrait);
                oppositeUser.setSdk(payload.sdk);
                EventBus.getDefault().post(new GameCloseEvent());
                // callType 1 opens video and 2 opens audio; any other value opens nothing.
                if (payload.callType == 1) { //video call
                    P2PChatNavigator.resumeVideoCall(context, oppositeUser);
                } else if (payload.callType == 2) {
                    P2PChatNavigator.resumeAudioCall(context, oppositeUser);
                }
            }
        } else {//主动发起
            if ("acceptCall".equals(payload.operate)) { //被接受
                EventBus.getDefault().post(new CallAcceptEvent(payload));
                return;
            }
            if ("refuseCall".equals(payload.operate)) {
                EventBus.getDefault().post(new CallRefuseEvent(payload));

            }
        }

    }


    /**
     * An incoming call is refused while another seqId is held, so only one session exists at a
     * time.
     */
    private synchronized void startAsReceiverInner(String seqId, CallPayload payload) {
        //被呼叫
        if (!TextUtils.isEmpty(this.seqId)) {
            Logger2.debug("P2P-Chat- CallChainHelper: startChanByReceiverInner: current seq is not empty ,Intercept!!" + seqId);
            return;
        }
        reset();
        this.state = 2;
        this.seqId = seqId;
        if(payload!=null) {
            // Taken from the deprecated p2pFreeMinute field; a null payload leaves it at 0 from
            // reset.
            this.freeMinutes = payload.p2pFreeMinute;
        }

    }

    /**
     * Checks the record manager before claiming the session; P2PChatPush calls this on
     * "startp2pCall" and then calls onCallEvent. At that point seqId matches and state is 2, so
     * the start signal opens the call screen.
     */
    public synchronized void startIfFree(String seqId,CallPayload payload) {
        if (CallRecordManager.getInstance().acceptCall(payload.callUid)){
            return;
        }
        startAsReceiverInner(seqId,payload);
    }

    public synchronized void reset() {
        this.seqId = "";
        this.lastOperate = "";
        this.state = 0;
        this.freeMinutes=0;
    }

    /**
     * Holder idiom: the instance is created on first use by class initialization, which the JVM
     * performs only once.
     */
    private static class CallChainHolder {
        private static final CallChainHelper INSTANCE = new CallChainHelper();
    }

    private CallChainHelper() {
    }

    public static CallChainHelper getInstance() {
        return CallChainHolder.INSTANCE;
    }

    public String getSeqId() {
        return seqId;
    }

    public synchronized int getFreeMinutes() {
        return freeMinutes;
    }
}
