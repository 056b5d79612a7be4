/*
 * Shared base for ringing call screens, incoming or outgoing. On create it wakes the screen and
 * makes sure callInfo exists. Once the view exists it starts the ringtone and a handler: for
 * outgoing calls that handler shows a timeout toast at 20 seconds, and for every call it finishes
 * the activity at 60 seconds. onDestroy removes both messages and stops the ringtone. The
 * price-change dialog's confirm, cancel and dismiss paths feed the onPriceAccepted and
 * onCallCancelled hooks that subclasses override.
 */
package chat.meme.inke.p2pchat.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.p2pchat.CallChainHelper;
import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;

import com.chika.live.R;

import call.support.RingtonePlayer;

import java.lang.ref.WeakReference;

import toast.ToastUtils;

/**
 * @description 呼入/呼出通话UI
 */

public class BaseFendeLiaFragment extends BaseP2PFragment {
    protected P2PChatPriceInfo callInfo;
    protected boolean outgoing;
    /**
     * Created in onViewCreated and null before that, hence the check in onDestroy.
     */
    private CallTimeoutHandler timeoutHandler;

    private RingtonePlayer ringtonePlayer;
    /**
     * Set false by either dialog button, so the dismiss that follows does not report a second
     * cancel.
     */
    private boolean cancelOnDismiss = true;

    private void finishCall() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            releaseRingtone();
            getActivity().finish();
        }
    }

    /**
     * The flag drops before dismiss; otherwise the dismiss listener would call onCallCancelled
     * after the price was accepted.
     */
    private void onPriceConfirmed(int bb, DialogInterface dialogInterface, int i) {
        onPriceAccepted(bb);
        cancelOnDismiss = false;
        dialogInterface.dismiss();
    }

    private void onPriceCancelled(DialogInterface dialogInterface, int i) {
        onCallCancelled();
        cancelOnDismiss = false;
        dialogInterface.dismiss();
    }

    /**
     * Only shows a toast; the call keeps ringing until message 2 or a user action ends it.
     */
    private void onCallTimeout() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            ToastUtils.makeText(getContext(), R.string.chat_prompt_timeout).show();
        }
    }

    /**
     * 点亮屏幕
     */
    private void wakeScreen(Context context) {
        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on. The lock is released straight
        // away, so 3000 ms is only its upper bound.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isScreenOn()) {
            PowerManager.WakeLock mWakelock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MeMe:bright");
            mWakelock.acquire(3000);
            mWakelock.release();
        }
    }

    /**
     * The dialog is not cancelable, so back cannot close it. Closing via a button skips the
     * listener's cancel; any other dismiss counts as cancelling the call.
     */
    public void showPriceChangeDialog(int bb) {
        Dialog dialog = new AlertDialog.Builder(getContext(), R.style.MaterialThemeDialog)
                .setTitle("")
                .setMessage(getString(R.string.chat_price_changed_msg_bb, bb))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.radio_sure), (di, i) -> onPriceConfirmed(bb, di, i))
                .setNegativeButton(R.string.radio_cancel, (di, i) -> onPriceCancelled(di, i))
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cancelOnDismiss) {
                    onCallCancelled();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarantees subclasses a callInfo when setCallInfo was never called or was given null.
        if (callInfo == null) {
            callInfo = new P2PChatPriceInfo();
        }
        if (getContext() != null) {
            wakeScreen(getContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending timeout and finish messages so neither fires after the fragment is
        // destroyed.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1);
            timeoutHandler.removeMessages(2);
        }
        releaseRingtone();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CallChainHelper.getInstance().reset();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ringtone plays in both directions until releaseRingtone stops it.
        ringtonePlayer = RingtonePlayer.play(getContext(), R.raw.chat_call);
        timeoutHandler = new CallTimeoutHandler(this);
        // 1: 呼出超时提示, 2: 结束通话
        if (outgoing) {
            timeoutHandler.sendEmptyMessageDelayed(1, 20_000L);
        }
        // Example: an outgoing call placed at t=0 shows the timeout toast at 20 s and closes at 60
        // s, while an incoming call only closes at 60 s.
        timeoutHandler.sendEmptyMessageDelayed(2, 60_000L);
    }

    protected void releaseRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
        }
    }

    public void onCallCancelled() {
    }

    public void onPriceAccepted(int bb) {
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public void setCallInfo(P2PChatPriceInfo callInfo) {
        this.callInfo = callInfo;
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment alive;
     * messages that arrive after it is collected are ignored.
     */
    static class CallTimeoutHandler extends Handler {
        private WeakReference<BaseFendeLiaFragment> fragmentRef;

        public CallTimeoutHandler(BaseFendeLiaFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null) return;
            BaseFendeLiaFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {
                case 1: {
                    fragment.onCallTimeout();
                    break;
                }
                case 2: {
                    // finishCall repeats the activity-state check, so a late message does nothing
                    // once the activity is finishing.
                    fragment.finishCall();
                    break;
                }
            }
        }
    }
}
