/*
 * Shows a quick-upgrade dialog and a countdown entry view in a live room, driven by two RTM text
 * categories ("speedUpgrade" and "speedUpgradeSucceed") and by operating-data event 9. Server
 * countdown seconds become the static SpeedUpgradeTimer.endTime. showCountDownView shows the view
 * only while that time is in the future, and it starts a per-second timer whose listener updates
 * the text and hides the view at the end. The upgradeSucceed flag is set from pay results or from
 * activity result 33. When the dialog is dismissed, handleCountDown reads this flag to decide
 * whether the countdown view is shown again or hidden. The view models are created in
 * onActivityStart, so the handlers that use speedUpgradeVM or cloudControlVM rely on it having run
 * first.
 */
package chat.meme.inke.live.quickupgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.live.core.layer.BizActivityResultCallback;
import chat.meme.inke.live.core.layer.EventPipeline;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.live_pay.LivePayVm;
import chat.meme.inke.live.operate.NewOperatingData;
import chat.meme.inke.live.operate.SpeedUpgradCountDown;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.rtm.core.BothReceiver;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import finder.ViewFinder;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

import app.config.AppState;

import ui.speedup.SpeedUpgradeDialog;

import upgrade.timer.SpeedUpgradeTimer;

public class SpeedUpgradLayer extends BaseRtmBizLayer<Void> implements View.OnClickListener, BizActivityResultCallback, BothReceiver<Void>, EventPipeline {
    @Nullable
    private TextView countdownText;
    private CloudControlVM cloudControlVM;
    private SpeedUpgradeDialog upgradeDialog;
    private long countDown;
    private boolean upgradeSucceed;
    private Runnable dismissRunnable;
    private String upgradeJson;
    private SpeedUpgrdeVM speedUpgradeVM;
    private GiftVM giftVM;
    private LivePayVm livePayVm;
    /**
     * Keeps upgradeSucceed in step with the shared pay view model, so a later dialog dismissal
     * hides the countdown instead of showing it.
     */
    private final Observer<Boolean> payResultObserver = isSucceed -> updateUpgradeSucceed(isSucceed);

    /**
     * A true legacy flag hides the countdown view; false tries to show it. handleCountDown also
     * returns early while the flag is set. Only registered when this is not the cast activity.
     */
    Observer<Boolean> cloudControlObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (aBoolean) {
                hideCountDownView();
            } else {
                try {
                    showCountDownView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public SpeedUpgradLayer(@NonNull FragmentActivity activity) {
        // Gives the base layer the two category names this layer handles, each paired with 106;
        // onReceiveRtmText switches on the same names.
        super(activity, new Pair[]{Pair.create(106, "speedUpgrade"), Pair.create(106, "speedUpgradeSucceed")});
    }

    @Override
    public boolean isCareEvent(int event) {
        return event == 9;
    }

    /**
     * Removes a pending auto-dismiss posted by handleSucceedForSelf; with none pending it does
     * nothing.
     */
    private void cancelDismissTask() {
        if (dismissRunnable != null) {
            StreamingApplication.mainHandler.removeCallbacks(dismissRunnable);
        }
    }

    /**
     * Stops both timers only when a dialog was actually showing. The dismiss listener set in
     * showUpgradeDialog then calls handleCountDown.
     */
    private void dismissDialog() {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();

            SpeedUpgradeTimer.getInstance().cancelTimer();
            SpeedUpgradeTimer.getInstance().cancelSecondTimer();
        }
    }

    private void hideCountDownView() {
        View root = ViewFinder.getInstance().findView(R.id.speed_upgrad_oper_root, false);
        // Only acts on a visible view. Zeroing endTime makes showCountDownView return early until
        // a new countdown sets it again.
        if (root != null && root.getVisibility() == View.VISIBLE) {
            root.setVisibility(View.GONE);

            speedUpgradeVM.setUpgrading(false);
            SpeedUpgradeTimer.getInstance().cancelSecondTimer();
            SpeedUpgradeTimer.endTime = 0;
        }
    }

    /**
     * A null countdown or a set legacy flag leaves the view untouched. Otherwise upgradeSucceed
     * chooses hide versus show. Reads cloudControlVM, so onActivityStart must have run.
     */
    private void handleCountDown(SpeedUpgradCountDown speedUpgradeCountDown) {
        if (speedUpgradeCountDown == null) {
            return;
        }
        if (cloudControlVM.isLegacyFlag()) {
            return;
        }

        if (!upgradeSucceed) {
            try {
                showCountDownView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideCountDownView();
        }
    }

    /**
     * The payload must contain "nick", or getString throws and no message is queued. A missing
     * "level" or "uid" becomes 0 through optLong. The result is queued as a system-user chat line.
     */
    private void showSucceedMessage(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String name = jsonObject.getString("nick");
            long level = jsonObject.optLong("level");
            long uid = jsonObject.optLong("uid");
            RTMMessage message = new RTMMessage<>(getString2(R.string.speedupgarde_massage));
            message.setUiCategory("systemUser");
            message.fromLevel = level;
            message.fromUid = uid;
            message.fromNickName = name;

            TextRTMManager.getInstance().enqueueMessage(message);
        } catch (Exception ignored) {
        }

    }

    /**
     * Reacts only when the payload's uid equals the current user's. The dialog then opens in
     * succeed mode and closes itself after 5000 ms. The runnable is kept so that leaving the room
     * or releasing resources can cancel it. A missing uid or unparsable JSON does nothing.
     */
    private void handleSucceedForSelf(String json) {
        try {
            JSONObject object = new JSONObject(json);
            long targetUid = object.getLong("uid");
            UserLiteInfo info = PersonalInfoHandler.getUserInfo();
            if (info != null && info.getUid() == targetUid) {
                this.showUpgradeDialog(json, true);
                dismissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        dismissRunnable = null;
                    }
                };
                StreamingApplication.mainHandler.postDelayed(dismissRunnable, 5000);
            }
        } catch (Exception ignored) {
        }
    }

    public void showUpgradeDialog(String json, boolean selfSucceed) {
        // Closing any earlier dialog first keeps at most one on screen.
        dismissDialog();

        upgradeDialog = new SpeedUpgradeDialog(getActivity3());
        upgradeDialog.setUpgradeId(streamFeed.getStreamId());
        upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Wraps the last countDown field so the check below never sees null; the outcome
                // depends on upgradeSucceed and the legacy flag.
                handleCountDown(new SpeedUpgradCountDown(countDown));
            }
        });
        upgradeDialog.present(json, getActivity3(), selfSucceed);

    }

    public void showCountDownView() {
        // With endTime 0 (reset) or already past, nothing is shown. With endTime = now + 30000,
        // the view is set up.
        if (SpeedUpgradeTimer.endTime <= System.currentTimeMillis()) {
            return;
        }

        if (SpeedUpgradeTimer.endTime > System.currentTimeMillis()) {
            View oper = ViewFinder.getInstance().findView(R.id.speed_upgrad_oper_root, true);
            if (oper == null) {
                return;
            }
            countdownText = (TextView) oper.findViewById(R.id.speed_upgrad_oper_countdown);
            MeMeDraweeView draweeView = (MeMeDraweeView) oper.findViewById(R.id.speed_upgrad_oper_container);
            if (draweeView != null)
                ImageLoader.with(draweeView).loadResource(R.drawable.quik_upgrade);

            oper.setOnClickListener(this);
            ViewGroup.LayoutParams layoutParams = oper.getLayoutParams();
            if (layoutParams == null) {
                return;
            }

            // The first-pay entry is hidden while the countdown view is shown in this area.
            View firstPay = ViewFinder.getInstance().findView(R.id.fast_first_pay_container, false);
            if (firstPay != null) {
                firstPay.setVisibility(View.GONE);
            }

            // Anchors the view below a different sibling depending on the room type; other
            // parameter types keep their existing constraints.
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                if (AppState.FlagMatchers.isType4096Group(getRoomType()) ||
                        AppState.FlagMatchers.isType8(getRoomType())) {
                    ((ConstraintLayout.LayoutParams) layoutParams).topToBottom = R.id.right_small_room_operate_view;
                } else {
                    ((ConstraintLayout.LayoutParams) layoutParams).topToBottom = R.id.right_suggest_caster_entry;
                }
            }
            oper.setVisibility(View.VISIBLE);
            speedUpgradeVM.setUpgrading(true);
            // The timer gets a SoftReference, and the timerListener field keeps the listener
            // strongly reachable for as long as this layer is.
            SpeedUpgradeTimer.getInstance().startSecondTimer(new SoftReference<>(timerListener));

        } else {
            hideCountDownView();
        }
    }

    @Override
    public void handleEvent(int event, @Nullable Object... objects) {
        // Accepts only event 9 carrying exactly one NewOperatingData.
        if (event == 9 && objects != null && objects.length == 1) {
            NewOperatingData data = (NewOperatingData) objects[0];
            if (data != null) {
                SpeedUpgradCountDown countDown = data.getSpeedUpgradeCountDown();
                if (countDown != null) {
                    // Seconds to an absolute time, for example 120 gives now + 120000 ms. The
                    // local countDown shadows the field, which only speedUpgrade messages set.
                    SpeedUpgradeTimer.endTime = System.currentTimeMillis() + countDown.getCountDown() * 1000L;
                }
                handleCountDown(countDown);
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request 33 updates upgradeSucceed, and RESULT_OK alone counts as success. The
        // method always returns false.
        if (requestCode == 33) {
            upgradeSucceed = (resultCode == Activity.RESULT_OK);
            dismissDialog();
        }
        return false;

    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // View models are created once, scoped to the activity, and shared with other layers that
        // use the same classes.
        if (speedUpgradeVM == null)
            speedUpgradeVM = new ViewModelProvider(activity).get(SpeedUpgrdeVM.class);
        if (cloudControlVM == null)
            cloudControlVM = new ViewModelProvider(activity).get(CloudControlVM.class);
        if (!isCastActivity())
            cloudControlVM.getLegacyFlagData().observe(activity, cloudControlObserver);

        if (giftVM == null)
            giftVM = new ViewModelProvider(activity).get(GiftVM.class);
        if (livePayVm == null)
            livePayVm = new ViewModelProvider(activity).get(LivePayVm.class);
        livePayVm.payResult.observe(activity, payResultObserver);
    }

    private void updateUpgradeSucceed(Boolean upgradeSucceed) {
        this.upgradeSucceed = upgradeSucceed;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.speed_upgrad_oper_root) {
            // Reopens the dialog with the last speedUpgrade payload, which is null before any has
            // arrived.
            showUpgradeDialog(upgradeJson, false);
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        cancelDismissTask();
    }

    @Override
    public void onReceiveRtmText(String extra, String catId, int message_id, long id) {
        // The cast side ignores both categories.
        if (isCastActivity()) {
            return;
        }

        executeInCached(new Runnable() {
            @Override
            public void run() {
                switch (catId) {
                    case "speedUpgrade":
                        upgradeJson = extra;
                        try {
                            JSONObject jsonObject = new JSONObject(extra);
                            // A missing countDown reads as 0, so endTime becomes about now and no
                            // countdown view appears later. The dialog is still shown. A parse
                            // failure still leaves upgradeJson stored.
                            countDown = jsonObject.optLong("countDown");
                            SpeedUpgradeTimer.endTime = countDown * 1000 + System.currentTimeMillis();

                            showUpgradeDialog(extra, false);
                        } catch (Exception e) {
                        }
                        break;

                    case "speedUpgradeSucceed":
                        // The self-only dialog and the chat line both come from the same payload.
                        // The chat line is queued for every viewer.
                        handleSucceedForSelf(extra);
                        showSucceedMessage(extra);
                        if (giftVM != null) {
                            // Re-applies the currently selected gift value through GiftVM.
                            giftVM.selectGift(giftVM.getSelectedGiftLiveData().getValue());
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        cancelDismissTask();
        SpeedUpgradeTimer.getInstance().cancelTimer();
        SpeedUpgradeTimer.getInstance().cancelSecondTimer();
        cancelDismissTask();
    }

    @Override
    public void removeObservers2() {
        super.removeObservers2();
        SpeedUpgradeTimer.getInstance().cancelTimer();
        SpeedUpgradeTimer.getInstance().cancelSecondTimer();
    }

    /**
     * Shared by every startSecondTimer call from this layer.
     */
    private ISpeedUpgradTimerListener timerListener = new ISpeedUpgradTimerListener() {
        @Override
        public void onFinish() {
            // Hides the view and clears the upgrading flag; endTime is left as is, by then already
            // past.
            View oper = ViewFinder.getInstance().findView(R.id.speed_upgrad_oper_root, false);
            if (oper != null) {
                oper.setVisibility(View.GONE);
                speedUpgradeVM.setUpgrading(false);
                SpeedUpgradeTimer.getInstance().cancelSecondTimer();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (countdownText != null) {
                // Whole seconds are passed to formatDuration, for example 65000 ms becomes 65.
                String elapsed = CommonUtils.formatDuration(millisUntilFinished / 1000);
                countdownText.setText(elapsed);
            }

        }
    };
}
