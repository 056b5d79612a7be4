/*
 * Shows an on-screen countdown badge with an x2 or x5 multiplier while a streamer's buff is
 * running in the live room. A buff starts either from a pushed message on one of the two
 * declarations given to the constructor, or from operating data sent as event 9. Both paths call
 * updateView, then startTimer, then updateDialog. startTimer runs a TimerManager timer under
 * TIMER_TAG that refreshes the text every second, posts chat reminders and hides the badge when it
 * finishes, and BuffTimeDialog listens on the same tag. The inactive flag is false only while a
 * countdown runs, and it gates both event 10 and the hide path.
 */
package chat.meme.inke.live.operate.buff_time;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.live.core.layer.EventPipeline;
import chat.meme.inke.live.core.layer.FloatLayer;
import chat.meme.inke.live.operate.NewOperatingData;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.timer.GlobalTimer;
import chat.meme.inke.utils.timer.TimerManager;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.image.ImageLoader;

import app.live.panel.PanelVisibilityController;

import app.timer.GlobalTimerHelper;

import finder.ViewFinder;

public class BuffTimeBizLayer extends BaseNettyBizLayer<NettyMsgBody<BuffTimeNettyData>> implements
        EventPipeline, View.OnClickListener, FloatLayer {

    /**
     * Shared with BuffTimeDialog, which attaches its own countdown callback to the timer created
     * here; if the two values differ, the dialog's countdown stops receiving ticks.
     */
    private static final String TIMER_TAG = "buff_time_timer";

    /**
     * Created lazily by ensureAnimator; showOnly reveals the badge, and hideOthers runs when the
     * badge is dismissed after a buff ends.
     */
    private PanelVisibilityController buffAnimator;

    private View rootView;
    private TextView timeText;
    private SimpleDraweeView animView;

    /**
     * True whenever no countdown is running. startTimer sets it false; it goes back to true when
     * the timer finishes, on leaving the room, or when incoming data shows the end time has
     * already passed.
     */
    private boolean inactive = true;
    /**
     * Kind of buff last shown, read by onClick so the detail dialog opens with the matching
     * multiplier.
     */
    private boolean superBuffer;
    /**
     * Last value received through event 10; while false, updateView keeps the badge GONE even when
     * a buff is active.
     */
    private boolean layerVisible = true;

    private BuffTimeDialog dialog;

    /**
     * An anonymous subclass lets Gson keep the full generic type NettyMsgBody<BuffTimeNettyData>,
     * which a plain Class object cannot carry.
     */
    private final TypeToken<NettyMsgBody<BuffTimeNettyData>> typeToken = new TypeToken<NettyMsgBody<BuffTimeNettyData>>() {};
    /**
     * This runnable shows the badge after a delay. It is created once and reused, so that
     * removeCallbacks can cancel a pending post.
     */
    private Runnable hideRunnable;

    /**
     * Subscribes to two push declarations; onReceiveNettyObj tells them apart by comparing the
     * declaration string with super_buffer_time.
     */
    public BuffTimeBizLayer(@NonNull FragmentActivity activity) {
        super(activity, Pair.create(-1, "anchor_buffer_time"),
                Pair.create(-1, "super_buffer_time"));
    }

    @Override
    public TypeToken<NettyMsgBody<BuffTimeNettyData>> getTypeToken() {
        return typeToken;
    }

    @Override
    public boolean isCareEvent(int eventCode) {
        // 9: 运营数据, 10: 图层显隐
        return eventCode == 9 ||
                eventCode == 10;
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
    }

    @Override
    public void onViewReady(@NonNull View root) {
        super.onViewReady(root);
    }

    /**
     * End times arrive in seconds and are multiplied by 1000L as a long, then passed through
     * RtmRoomManager.toRelativeTime before being compared with the device clock. For example,
     * 3,000,000 s becomes 3,000,000,000 ms, which is larger than an int can hold.
     */
    private boolean isBufferActive(long endTime) {
        long bufferEnd = RtmRoomManager.toRelativeTime(endTime * 1000L);
        return bufferEnd > System.currentTimeMillis();
    }


    private void clearViewTag(View v) {
        if (v != null && v.getTag() != null) {
            v.setTag(null);
        }
    }

    private void ensureAnimator() {
        if (buffAnimator == null) {
            buffAnimator = new PanelVisibilityController();
        }
    }

    /**
     * Requires rootView to be non-null whenever hideRunnable exists.
     */
    private void cancelHide() {
        if (hideRunnable != null) {
            rootView.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Shows or hides the badge and records the buff kind. On show, the root is looked up again and
     * its text, animation and click views are rebound, so startTimer has to run afterwards to find
     * timeText.
     */
    private void updateView(boolean show, boolean superBuffer) {
        this.superBuffer = superBuffer;
        if (show) {
            rootView = ViewFinder.getInstance().findView(R.id.buff_time_root);
            if (rootView == null) {
                return;
            }

            // While the gift panel is open, the badge is kept INVISIBLE and is revealed 2500 ms
            // later rather than at once.
            final boolean hasPanel = communication != null && communication.isGiftPanelShown();
            if (layerVisible) {
                ensureAnimator();
                if (!hasPanel) {
                    buffAnimator.showOnly(rootView);
                } else {
                    // 延迟2.5秒后再显示
                    rootView.setVisibility(View.INVISIBLE);
                    if (hideRunnable == null) {
                        hideRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (rootView == null || buffAnimator == null) {
                                    return;
                                }
                                buffAnimator.showOnly(rootView);
                            }
                        };
                    } else {
                        // Removing the earlier post first leaves at most one delayed show pending
                        // when buffs arrive in quick succession.
                        rootView.removeCallbacks(hideRunnable);
                    }
                    rootView.postDelayed(hideRunnable, 2500);
                }
            } else {
                // The layer is hidden through event 10. The badge stays GONE, but its views are
                // still bound below, so the countdown text keeps updating.
                rootView.setVisibility(View.GONE);
            }

            timeText = rootView.findViewById(R.id.buff_time_tv);

            animView = rootView.findViewById(R.id.buff_time_anim);

            TextView multipleText = rootView.findViewById(R.id.buff_time_multiple_tv);
            if (multipleText != null) {
                // x5 for the super buff and x2 otherwise, the same mapping BuffTimeDialog uses.
                multipleText.setText(superBuffer ? "x5" : "x2");
            }

            if (animView != null) {
                ImageLoader.with(animView).loadResource(R.drawable.buff_time);
            }
            rootView.setOnClickListener(this);
        } else {
            // The pending delayed show is cancelled first so it cannot reveal the badge again
            // after it is hidden.
            if (rootView != null) {
                cancelHide();
                // hideOthers runs only once the buff has ended; onFinish sets inactive before
                // calling here.
                if (inactive) {
                    ensureAnimator();
                    buffAnimator.hideOthers(rootView);
                }
                rootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * serverBufferEnd is in seconds and diff is in milliseconds. For example, an end 300 s ahead
     * gives diff 300000, a timer of 300000 ms ticking every 1000 ms, and an initial text for 300
     * seconds.
     */
    private void startTimer(final int serverBufferEnd, final boolean superBuffer) {
        final long bufferEnd = RtmRoomManager.toRelativeTime(serverBufferEnd * 1000L);
        long diff = bufferEnd - System.currentTimeMillis();
        if (timeText != null) {
            timeText.setText(DateUtils2.formatMinutesSeconds(diff / 1000L));
        }
        TimerManager.getInstance().createTimer(diff, 1000, TIMER_TAG).setClearOnFinish(true);
        inactive = false;
        TimerManager.getInstance().addCallback(TIMER_TAG, new GlobalTimer.Callback() {

            @Override
            public boolean ignore() {
                return GlobalTimerHelper.shouldHandleCallback(this);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors to whole seconds, so 240999 ms reads as 240. A reminder
                // fires only when the floored value equals 240, 180, 120 or 60, and it posts 4, 3,
                // 2 or 1 minutes to chat.
                long diff = millisUntilFinished / 1000L;

                if (timeText != null) {
                    timeText.setText(DateUtils2.formatMinutesSeconds(diff));
                }

                if (diff == 240) {
                    String content = getFormattedString(R.string.bufftime_message_time, 4);
                    sendRtmMessage(content);
                } else if (diff == 180) {
                    String content = getFormattedString(R.string.bufftime_message_time, 3);
                    sendRtmMessage(content);
                } else if (diff == 120) {
                    String content = getFormattedString(R.string.bufftime_message_time, 2);
                    sendRtmMessage(content);
                } else if (diff == 60) {
                    // At one minute the super buff sends its own message instead of the generic
                    // minutes template.
                    if (superBuffer) {
                        String content = getString2(R.string.superbuff_1minute);
                        sendRtmMessage(content);
                    } else {
                        String content = getFormattedString(R.string.bufftime_message_time, 1);
                        sendRtmMessage(content);
                    }
                }
            }

            @Override
            public void onFinish() {
                // inactive must be true before updateView runs, so that its hide branch calls
                // hideOthers.
                inactive = true;
                updateView(false, false);
            }
        });
        TimerManager.getInstance().startTimer(TIMER_TAG);
    }

    @Override
    public void onReceiveNettyObj(NettyMsgBody<BuffTimeNettyData> msg, String declaration, int seq, long streamId) {
        super.onReceiveNettyObj(msg, declaration, seq, streamId);
        if (msg != null) {
            final BuffTimeNettyData data = msg.getData();
            if (data != null && data.streamId == getStreamId2()) {
                inactive = !isBufferActive(data.bufferEnd);
                if (!inactive) {
                    final boolean superBuffer = TextUtils.equals("super_buffer_time", declaration);
                    String content;
                    // The nickname is prefixed only for the normal buff: nickname A and content B
                    // give "A B". The super buff sends the content alone.
                    if (data.nickName != null && !superBuffer) {
                        content = data.nickName + " " + data.content;
                    } else {
                        content = data.content;
                    }
                    sendRtmMessage(content);
                    // The chat message is queued right away, while the view, timer and dialog
                    // updates run through executeInCached in that order.
                    executeInCached(new Runnable() {
                        @Override
                        public void run() {
                            updateView(true, superBuffer);
                            startTimer(data.bufferEnd, superBuffer);
                            updateDialog(superBuffer);
                        }
                    });
                }
            }
        }
    }

    /**
     * Only a dialog that is currently showing is refreshed; a closed one gets the kind from
     * superBuffer when onClick builds the next one.
     */
    public void updateDialog(boolean superBuffer) {
        // 增益详情弹窗正在显示时刷新UI
        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
            dialog.setSuperBuffer(superBuffer);
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void handleEvent(final int code, @Nullable Object... params) {
        super.handleEvent(code, params);
        switch (code) {
            // The normal buff is checked first, and the super buff only when the normal one is not
            // active, so when both run the badge shows x2 with the normal end time. If neither is
            // active, updateView(false, false) hides the badge and no timer starts.
            case 9:
                if (params != null && params.length == 1) {
                    final NewOperatingData data = (NewOperatingData) params[0];
                    if (data != null) {
                        BuffTimeInfo timeInfo = data.getBufferTimeInfo();
                        BuffTimeInfo superTimeInfo = data.getSuperBufferTimeInfo();
                        boolean showTimeInfo = timeInfo != null;
                        boolean showSuperTimeInfo = superTimeInfo != null;
                        if (showTimeInfo || showSuperTimeInfo) {
                            boolean hasAnimation = false;
                            boolean superBuffer = false;
                            if (showTimeInfo) {
                                hasAnimation = isBufferActive(timeInfo.end);
                            }
                            if (!hasAnimation && showSuperTimeInfo) {
                                superBuffer = isBufferActive(superTimeInfo.end);
                            }
                            hasAnimation = hasAnimation || superBuffer;
                            inactive = !hasAnimation;
                            updateView(hasAnimation, superBuffer);
                            if (hasAnimation) {
                                int end = superBuffer ? superTimeInfo.end : timeInfo.end;
                                startTimer(end, superBuffer);
                                updateDialog(superBuffer);
                            }
                        }
                    }
                }
                break;
            // Applied at once only while a buff runs and the root has been found; otherwise the
            // value is only stored for the next updateView. Hiding also cancels a pending delayed
            // show.
            case 10:
                if (params != null && params.length == 1) {
                    Object arg1 = params[0];
                    if (arg1 instanceof Boolean) {
                        layerVisible = (Boolean)arg1;
                        if (!inactive && rootView != null) {
                            if (layerVisible) {
                                rootView.setVisibility(View.VISIBLE);
                            } else {
                                if (rootView.getVisibility() == View.VISIBLE) {
                                    rootView.setVisibility(View.GONE);
                                    cancelHide();
                                }
                            }
                        }
                    }
                }
        }
    }

    @Override
    public void onClick(View v) {
        // Finished activities and saved fragment states are skipped because showNow throws after
        // state is saved; any other failure from showNow is reported to Crashlytics instead of
        // crashing.
        if (isActivityFinished()) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        // A new dialog is built on every tap and kept in dialog, so that updateDialog and dismiss
        // can reach it.
        dialog = new BuffTimeDialog();
        dialog.setStreamId(getStreamId2());
        dialog.setSuperBuffer(superBuffer);
        try {
            dialog.showNow(fm, null);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // Stopping the shared timer here keeps a buff from the previous room from ticking,
        // reminding or hiding anything later.
        TimerManager.getInstance().removeTimers(TIMER_TAG);

        // 清除右侧运营入口View上的TAG
        View vOperationView = ViewFinder.getInstance().findView(R.id.right_small_room_operate_view, false);
        clearViewTag(vOperationView);
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }

        // Marks the buff as ended, so event 10 no longer touches the badge.
        inactive = true;
        cancelHide();
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        // Removes the shared countdown timer along with the base layer's resources.
        TimerManager.getInstance().removeTimers(TIMER_TAG);
    }

    private void sendRtmMessage(String content) {
        // Every reminder and buff announcement goes through this single chat queue.
        TextRTMManager.getInstance().enqueueMessage(new RTMMessage(2, content));
    }
}
