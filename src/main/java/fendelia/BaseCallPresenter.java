/*
 * Holds the shared state and Activity helpers for the call presenters. Callers set the call user,
 * type, stream id and container id through the setters, then call showCallScreen, which each
 * subclass implements from those fields, and call release when done. The helpers finish the
 * Activity, show toasts through the held FragmentActivity and reach its support FragmentManager.
 */
package fendelia;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;

import toast.ToastUtils;

/**
 * 通话界面的基础Presenter
 */
public abstract class BaseCallPresenter {

    protected P2PChatPriceInfo callUser;
    protected FragmentActivity activity;
    protected long streamId;
    protected int callType;
    protected int containerId;


    public BaseCallPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    public abstract void release();

    public abstract void showCallScreen();

    public void finishActivity() {
        Activity activity = this.activity;
        if (null != activity) {
            activity.finish();
        }
    }

    /**
     * Does nothing if the activity is already finishing, so a second error does not toast again or
     * call finish twice.
     */
    public void showErrorAndFinish(int string) {
        if (isActivityFinishing()) {
            return;
        }
        ToastUtils.makeText(activity, string).show();
        finishActivity();
    }

    public FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    /**
     * True only when callType is 1; the default 0 or any other value sends the subclasses down
     * their video branches.
     */
    public boolean isAudioCall() {
        return callType == 1;
    }

    public boolean isActivityFinishing() {
        Activity activity = this.activity;
        return null != activity && activity.isFinishing();
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setCallUser(P2PChatPriceInfo priceInfo) {
        callUser = priceInfo;
    }

    public void setCallType(int type) {
        callType = type;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }
}
