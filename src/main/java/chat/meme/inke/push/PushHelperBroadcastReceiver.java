/*
 * Handles the alarm and user-present broadcasts; both reschedule the hourly alarm through
 * PushNotifier, and user-present also asks the sync framework for a push sync. canSendPush splits
 * the day into three hour slots kept as preference flags and allows one push per slot, plus one
 * more when the last allowed push was on an earlier day. After a send, a retry chain on the main
 * handler can resend with rotating in-app messages at growing delays, as long as last_open_ts is
 * not from today.
 */
package chat.meme.inke.push;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.UserManager;
import app.util2.PreferenceStore2;
import app.scheduler.Schedulers;
import app.sync.SyncAdapter;

import com.chika.live.R;

import java.util.Calendar;

public class PushHelperBroadcastReceiver extends BroadcastReceiver {
    /**
     * Created on first use by the delayed main-handler message and reused by later messages on
     * this receiver instance.
     */
    private StreamPushSender pushSyncHelper;

    /**
     * Pairs by index with RETRY_MESSAGE_IDS, and both hold seven entries. The waits are 1, 3, 6,
     * 26, 46, 66 and 86 minutes, so the retries go out 1, 4, 10, 36, 82, 148 and 234 minutes after
     * the chain starts.
     */
    private final static long[] RETRY_DELAYS_MS = {60 * 1000, (60 * 3) * 1000, 6 * 60 * 1000, 26 * 60 * 1000, 46 * 60 * 1000,
            66 * 60 * 1000, 86 * 60 * 1000};
    private final static int[] RETRY_MESSAGE_IDS = {R.string.in_push_msg1, R.string.in_push_msg2, R.string.in_push_msg3,
            R.string.in_push_msg4, R.string.in_push_msg5, R.string.in_push_msg6, R.string.in_push_msg7};
    /**
     * Shared between the scheduling code and the retry Runnable, and reset to 0 each time a new
     * chain starts.
     */
    private int retryIndex;
    private Runnable retryTask;

    /**
     * Hours 1 to 12 use push_0_12, hours 0 and 13 to 17 use push_12_17 (hour 0 fails the first
     * test), and 18 to 23 use push_17_24. Each call sets the current slot's flag and clears the
     * other two, so only the first call in a slot returns true. For example, a call at 10:00 with
     * push_0_12 unset returns true, and a second call at 11:00 returns false unless the stored
     * timestamp is from another day. The timestamp is written only when the result is true.
     */
    private boolean canSendPush() {
        boolean canSend;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour > 0 && hour <= 12) {
            canSend = !PreferenceStore2.getInstance().getBoolean("push_0_12", false);
            PreferenceStore2.getInstance().putBoolean("push_0_12", true);
            PreferenceStore2.getInstance().remove("push_12_17");
            PreferenceStore2.getInstance().remove("push_17_24");
        } else if (hour <= 17) {
            canSend = !PreferenceStore2.getInstance().getBoolean("push_12_17", false);
            PreferenceStore2.getInstance().putBoolean("push_12_17", true);
            PreferenceStore2.getInstance().remove("push_0_12");
            PreferenceStore2.getInstance().remove("push_17_24");
        } else {
            canSend = !PreferenceStore2.getInstance().getBoolean("push_17_24", false);
            PreferenceStore2.getInstance().putBoolean("push_17_24", true);
            PreferenceStore2.getInstance().remove("push_0_12");
            PreferenceStore2.getInstance().remove("push_12_17");
        }
        // A slot already used still allows a push when the last check was on another day
        if (!canSend && !DateUtils2.isSameDay(PreferenceStore2.getInstance().getLong("last_push_check_ts"), System.currentTimeMillis())) {
            canSend = true;
        }
        if (canSend) {
            PreferenceStore2.getInstance().putLong("last_push_check_ts", System.currentTimeMillis());
        }

        return canSend;
    }

    /**
     * The flag showNotification is passed on as "show_notification". The slot check runs in onNext,
     * and the sync work runs on the background executor. Guests and users with uid 0 or below get
     * nothing.
     */
    private void sendIfAllowed(final Context context, final boolean showNotification) {
        CommonUtils.scheduleImmediate(new SimpleSubscriber<Integer>(context) {
            @Override
            public void onNext(Integer integer) {
                super.onNext(integer);
                // Runs before the uid check below, so the slot flag is used up even when the user
                // has a uid of 0 or below and nothing is sent.
                final boolean sendPush = canSendPush();
                StreamingApplication.getInstance2().getExecutors().backgroundExecutor().execute(
                        () -> {
                            if (UserManager.getUid() > 0 && sendPush) {
                                sendSyncRequest(context, showNotification, -1);
                                // The retry chain starts only while the app has not been opened
                                // today and the main handler exists.
                                if (isPushWindowOpen() && StreamingApplication.mainHandler != null) {
                                    retryIndex = 0;
                                    // One Runnable is reused per receiver instance; when it
                                    // already exists, its pending post is removed first so only
                                    // one chain runs, and it restarts from index 0.
                                    if (retryTask == null) {
                                        retryTask = new Runnable() {
                                            @Override
                                            public void run() {
                                                // Keeps the index inside both arrays if it was left
                                                // past the end.
                                                if (retryIndex >= RETRY_MESSAGE_IDS.length) {
                                                    retryIndex = 0;
                                                }

                                                // Ends the chain once last_open_ts falls on today.
                                                if (!isPushWindowOpen()) {
                                                    return;
                                                }
                                                sendSyncRequest(context, showNotification, RETRY_MESSAGE_IDS[retryIndex]);
                                                // After the seventh message the chain stops without
                                                // posting again.
                                                if (retryIndex == RETRY_DELAYS_MS.length - 1) {
                                                    return;
                                                }
                                                retryIndex++;
                                                // The index is advanced before posting, so each wait
                                                // uses the delay that belongs to the next message.
                                                StreamingApplication.mainHandler.postDelayed(this, RETRY_DELAYS_MS[retryIndex]);
                                            }
                                        };
                                    } else {
                                        StreamingApplication.mainHandler.removeCallbacks(retryTask);
                                    }
                                    StreamingApplication.mainHandler.postDelayed(retryTask, RETRY_DELAYS_MS[retryIndex]);
                                }
                            }
                        }
                );
            }
        });
    }

    private boolean isPushWindowOpen() {
        return !DateUtils2.isSameDay(PreferenceStore2.getInstance().getLong("last_open_ts"), System.currentTimeMillis());
    }

    /**
     * type is -1 when no custom message is wanted; any other value is read as a string resource id
     * and sent as custom_push_msg when it is not empty. The sync is requested right away, while a
     * shown push also starts StreamPushSender five seconds later with the same bundle. Any
     * exception is printed and ignored, and guests get nothing.
     */
    private void sendSyncRequest(final Context context, boolean isShow, int type) {
        try {
            if (UserManager.isGuest()) {
                return;
            }
            // The sync account is named after the uid and typed with the package name.
            Account account = new Account(String.valueOf(UserManager.getUid()),
                    context.getPackageName());
            Bundle settingsBundle = new Bundle();
            settingsBundle.putBoolean("show_notification", isShow);
            if (type != -1) {
                String s = context.getString(type);
                if (!TextUtils.isEmpty(s)) {
                    settingsBundle.putString("custom_push_msg", s);
                }
            }
            if (isShow && StreamingApplication.mainHandler != null) {
                // A Message obtained with a Runnable runs that Runnable on the handler rather than
                // going through handleMessage; the what value 8090 marks it among other messages
                // on the handler.
                Message message = Message.obtain(StreamingApplication.mainHandler, new Runnable() {
                    @Override
                    public void run() {
                        if (pushSyncHelper == null) {
                            pushSyncHelper = new StreamPushSender(context);
                        }
                        pushSyncHelper.startPush(settingsBundle, Schedulers.computation());
                    }
                });
                message.what = 8090;
                StreamingApplication.mainHandler.sendMessageDelayed(message, 5000);
            }
            // Requested whatever the value of isShow, so a sync also happens when no notification
            // is to be shown.
            ContentResolver.requestSync(account,
                    SyncAdapter.AUTHORITY,
                    settingsBundle
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        switch (intent.getAction()) {
            case "com.chika.live.action.ALARM":
                PushNotifier.scheduleHourlyAlarm(StreamingApplication.getInstance2());
                break;
            case Intent.ACTION_USER_PRESENT:
                sendIfAllowed(context, true);
                PushNotifier.scheduleHourlyAlarm(StreamingApplication.getInstance2());
                break;
        }
    }
}
