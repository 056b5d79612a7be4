/*
 * Process-wide holder for the current call id and an int call state; isBusy reports whether that
 * state is one of the in-call values.
 */
package chat.meme.inke.p2pchat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * p2p状态管理
 */
public class P2PStateHelper {

    @Retention(RetentionPolicy.SOURCE)
    public @interface P2PState {
    }

    private static P2PStateHelper instance;

    /**
     * -1 until setCallId is called.
     */
    private long callId = -1;
    private @P2PState
    int state;


    private P2PStateHelper() {
    }

    public static P2PStateHelper getInstance() {
        if (instance == null) {
            instance = new P2PStateHelper();
        }
        return instance;
    }

    public synchronized void setCallId(long seqId) {
        callId = seqId;
    }

    public synchronized void setState(@P2PState int state) {
        this.state = state;
    }

    public synchronized long getCallId() {
        return callId;
    }


    //true,正在通话flow p2p 正在主动发起/被动发起
    public synchronized boolean isBusy() {
        int state = this.state;
        // States 1, 2, 16 and 32 count as busy; the default 0 does not.
        return state == 2 || state == 1 || state == 16 || state == 32;
    }
}
