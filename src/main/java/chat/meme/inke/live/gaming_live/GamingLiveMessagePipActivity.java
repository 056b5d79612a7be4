/*
 * Shows the live chat messages in a window that tries to enter system picture-in-picture as soon
 * as its message view is laid out. If entry fails, it finishes with result code 3. It starts from
 * TextRTMManager's current messages and appends later batches through a secondary listener, which
 * is cleared on destroy. State is shared with GamingLiveBizLayer through the "gamingLivePipOpen"
 * preference, the BooleanHolder under 22, and StateFlags events. An event with enabled set closes
 * it, and on destroy it clears the preference and holder and posts handled = !pipClosed.
 */
package chat.meme.inke.live.gaming_live;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Rational;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import app.settings.BooleanHolder;
import app.settings.StateFlags;
import chat.meme.inke.databinding.ActivityGamingLiveMessageBinding;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;

import app.util2.DisplayUtil;
import app.util2.EventBusUtil;
import app.util2.PreferenceStore2;

import java.util.List;

import logging.Logger2;

import logging.KibanaFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GamingLiveMessagePipActivity extends AppCompatActivity {
    private ReactionView reactionView;
    /**
     * True only when the window was left through leaving PIP mode; onDestroy posts its inverse as
     * the event's handled flag.
     */
    private boolean pipClosed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.setLightStatusBars(getWindow(), false);
        ActivityGamingLiveMessageBinding binding = ActivityGamingLiveMessageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Unregistered either when an enabled event arrives or in onDestroy.
        EventBusUtil.register(this);
        DisplayUtil.setActivityImmersive(this);
        reactionView = binding.reactionView;
        // Seeds the view with messages received before the window opened.
        List<RTMMessage> messages = TextRTMManager.getInstance().getMessages();
        reactionView.addMessages(messages);
        // Later batches arrive as a list plus a start index and count.
        TextRTMManager.getInstance().setSecondaryListener((list, start, count) -> appendMessages(list, start, count));
        // PIP entry waits for the first layout; the listener removes itself so setupPip runs only
        // once.
        if (!ViewCompat.isLaidOut(reactionView)) {
            reactionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    reactionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setupPip();
                }
            });
        } else {
            setupPip();
        }
    }

    private void appendMessages(List<RTMMessage> list, int start, int count) {
        // Batches with zero or negative count are ignored.
        if (count > 0) {
            try {
                // For example, start 10 and count 3 take indices 10 to 12; an out-of-range batch
                // throws before any message is added and is only logged.
                List<RTMMessage> sub = list.subList(start, start + count);
                for (RTMMessage msg : sub) {
                    reactionView.addMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupPip() {
        boolean entered = enterPipMode();
        // RESULT_OK when PIP was entered, otherwise result code 3.
        setResult(entered ? RESULT_OK : 3);
        // Records the outcome for GamingLiveBizLayer.syncPipToggle.
        PreferenceStore2.getInstance().putBoolean("gamingLivePipOpen", entered);
        if (!entered) {
            finish();
        } else {
            getWindow().setBackgroundDrawableResource(R.drawable.bg_corner_4dp_bcc);
            // Marks the holder active even when the activity was started without openFromActivity
            // or openFromFragment.
            setPipActive(true);
        }
    }

    public static void openFromActivity(Activity activity, Integer requestCode) {
        if (activity == null) {
            return;
        }
        // Set before launching so isPipActive already reads true before onCreate runs.
        setPipActive(true);
        if (requestCode != null) {
            activity.startActivityForResult(new Intent(activity, GamingLiveMessagePipActivity.class), requestCode);
        } else {
            activity.startActivity(new Intent(activity, GamingLiveMessagePipActivity.class));
        }
    }

    public static void openFromFragment(Fragment fragment, Integer requestCode) {
        if (fragment == null) {
            return;
        }
        setPipActive(true);
        if (requestCode != null) {
            fragment.startActivityForResult(new Intent(fragment.getContext(), GamingLiveMessagePipActivity.class), requestCode);
        } else {
            fragment.startActivity(new Intent(fragment.getContext(), GamingLiveMessagePipActivity.class));
        }
    }

    /**
     * Creates the shared holder on first use and stores it in GlobalBizMgr under 22.
     */
    private static void setPipActive(boolean active) {
        BooleanHolder holder = (BooleanHolder) GlobalBizMgr.getInstance().get(22);
        if (holder == null) {
            holder = new BooleanHolder();
            GlobalBizMgr.getInstance().put(22, holder);
        }
        holder.value = active;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // Only API 24–25 handle this older callback; from API 26 the overload below handles it, so
        // each version reacts once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            handlePipExit(isInPictureInPictureMode);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            handlePipExit(isInPictureInPictureMode);
        }
    }

    private void handlePipExit(boolean isInPictureInPictureMode) {
        // Leaving PIP mode brings the app task to the front and ends this window.
        if (!isInPictureInPictureMode) {

            CommonUtils.moveTaskToFront(this, false, true);

            pipClosed = true;
            finish();
        }
    }

    private static void postPipEvent(boolean closed) {
        StateFlags event = new StateFlags();
        event.handled = closed;
        // shown is always true; handled carries whether the window closed other than by leaving
        // PIP.
        event.shown = true;
        EventBusUtil.postEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StateFlags event) {
        if (isFinishing()) {
            return;
        }
        // enabled = true comes from GamingLiveBizLayer.onLeaveRoom; unregistering first stops
        // further events from reaching a finishing activity.
        if (event.enabled) {
            EventBusUtil.unregister(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared state is reset however the activity ended, including failed setup.
        PreferenceStore2.getInstance().putBoolean("gamingLivePipOpen", false);

        EventBusUtil.unregister(this);
        setPipActive(false);
        // handled is true when the activity was destroyed without the user leaving PIP, for
        // example after a failed setup or an enabled event.
        postPipEvent(!pipClosed);
        TextRTMManager.getInstance().setSecondaryListener(null);
    }

    private boolean enterPipMode() {
        // Same gate as GamingLiveBizLayer.canEnterSystemPip: API 24, the PIP feature and, from API
        // 26, an allowed app-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    int result = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), getPackageName());
                    if (result != AppOpsManager.MODE_ALLOWED) {
                        Logger2.debug("enterSystemPIPMode: PICTURE_IN_PICTURE disable");
                        return false;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean result = enterPictureInPictureMode(buildPipParams());
                    if (!result) {
                        Logger2.debug("enterPictureInPictureMode false");
                    }
                    return result;
                } else {
                    // The pre-API-26 call returns nothing, so success is assumed.
                    enterPictureInPictureMode();
                    return true;
                }
            } catch (Exception exp) {
                KibanaFactory.createKibana("pip").rootSubFlow("enterSystemPIPMode").addExceptionInfo(exp).send();
                return false;
            }
        } else {
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private PictureInPictureParams buildPipParams() {
        PictureInPictureParams.Builder paramsBuilder = new PictureInPictureParams.Builder();
        // Requests a 16:9 window.
        Rational ratio = new Rational(16, 9);
        paramsBuilder.setAspectRatio(ratio);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API 31 auto-enter is turned on and seamless resize is turned off through the
            // helpers.
            PipAutoEnterHelper.applyAutoEnter(paramsBuilder, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PipSeamlessResizeHelper.applySeamlessResize(paramsBuilder, false);
        }
        PictureInPictureParams params = paramsBuilder.build();
        // Also installs the parameters as the activity's current PIP parameters.
        setPictureInPictureParams(params);
        return params;
    }
}
