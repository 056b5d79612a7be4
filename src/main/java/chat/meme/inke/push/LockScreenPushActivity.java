/*
 * Host activity that wakes the screen, shows over the lock screen and displays LockScreenFragment
 * for an incoming push. launch packs the PushBundle, title, message and image URL into the intent
 * that the fragment reads back. onCreate sets the lock-screen window behaviour by API level and
 * asks the keyguard to dismiss. It then shows the fragment and registers a receiver that finishes
 * the activity when the home key closes system dialogs. The receiver is unregistered in onDestroy.
 */
package chat.meme.inke.push;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.locale.LocaleManager;
import chat.meme.inke.StreamingApplication;

import java.lang.ref.WeakReference;

public class LockScreenPushActivity extends AppCompatActivity {

    /**
     * Held so onDestroy can unregister it.
     */
    private HomeKeyReceiver homeKeyReceiver;

    /****
     *
     * @param imageUrl 可为空则表明无需Image
     */
    public static void launch(Context context, PushBundle data, String title, String msg, String imageUrl) {
        // A null context does nothing. NEW_TASK is needed because starting an activity from a
        // non-activity context such as a service or receiver requires it.
        if (context == null) return;
        Intent intent = new Intent(context, LockScreenPushActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", data);
        intent.putExtra("push_title", title);
        intent.putExtra("push_content", msg);
        intent.putExtra("img_url", imageUrl);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context for the app's selected locale; if wrapping throws, the plain
            // context is used so the activity still starts.
            super.attachBaseContext(new LocaleManager().wrapContext(newBase));
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the exit animation so the lock-screen card disappears instantly.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // A failure in the default back handling is logged and the activity is finished anyway.
        try {
            super.onBackPressed();
        } catch (Exception ignored) {
            ignored.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // An exception from super.onCreate is logged and setup continues.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StreamingApplication.getInstance2().checkAndInit();

        // No enter animation, matching the one removed in finish.
        overridePendingTransition(0, 0);

        int version = Build.VERSION.SDK_INT;
        // API 27 and later use the activity methods for showing over the lock screen and waking
        // the screen. Earlier versions use the equivalent window flags.
        if (version >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON      // 亮屏
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD    // 解锁
            );
        }
        getWindow().setStatusBarColor(Color.WHITE);
        // On API 26 this is the only dismiss request; on 27 and later it repeats the one above.
        final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null && version >= Build.VERSION_CODES.O) {
            keyguardManager.requestDismissKeyguard(this, null);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        LockScreenFragment lockScreen = new LockScreenFragment();
        // showNow attaches the dialog immediately rather than on a later commit; it is added with
        // no tag.
        lockScreen.showNow(getSupportFragmentManager(), null);

        try {
            // A close-system-dialogs broadcast is how a home press is detected here, because the
            // activity does not receive that key; a failure to register is ignored.
            homeKeyReceiver = new HomeKeyReceiver(this);
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
    }

    public static class HomeKeyReceiver extends BroadcastReceiver {

        /**
         * A weak reference so the registered receiver does not keep a finished activity from being
         * collected.
         */
        private final WeakReference<Activity> activityRef;

        public HomeKeyReceiver(Activity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a close-system-dialogs broadcast whose "reason" extra is "homekey" finishes the
            // activity; any other reason is ignored, as is any exception.
            String action = intent.getAction();
            try {
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    if ("homekey".equals(reason)) {
                        if (activityRef.get() != null) {
                            activityRef.get().finish();
                        }
                    }
                }
            } catch (Exception e) {
                //忽略异常
            }
        }
    }
}
