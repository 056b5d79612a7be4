/*
 * Base dialog for a single red pack: subclasses supply the result layout and its texts, while this
 * class runs the countdown, the grab request and the result handling. setRedPackData must run
 * first so that streamId, anchorId, statusInfo and configInfo are in place; bindGrabButton then
 * reads them to either start a per-second timer under timerTag or enable the grab button at once.
 * A click sends the grab through the presenter, whose reply lands in callBackGrab: a non-zero
 * grabCode re-enables the button and shows a toast, and code 0 replaces includeView's content with
 * the result layout. Closing, a CastFinishEvent and a grab error all go through dismiss, which
 * also informs the dismiss listener; onDestroyView stops the timer and unregisters from the event
 * bus.
 */
package chat.meme.inke.live.red_pack.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.grab_popular.OnDialogFragmentDismissListener;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.red_pack.IRedPackPresenter;
import chat.meme.inke.live.red_pack.RedPackPresenter;
import chat.meme.inke.live.red_pack.model.RedPackGrabRsp;
import chat.meme.inke.live.red_pack.model.RedPackResp;
import chat.meme.inke.live.red_pack.model.RedPackStatusModel;
import chat.meme.inke.live.red_pack.model.RedPackStatusResp;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.timer.GlobalTimer;
import chat.meme.inke.utils.timer.TimerManager;
import chat.meme.inke.view.TextGradientHelper;

import app.live.redpack.RedPackCallbacks;
import app.model.CastFinishEvent;
import app.timer.GlobalTimerHelper;
import app.tourist.TouristManager;
import app.util2.DisplayUtil;
import app.view3.ViewUtils;

import com.chika.live.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtils;

/**
 * layoutId = R.layout.fragment_live_red_pack_frame;
 */
public abstract class BaseRedPackFragment extends BaseDialogFragment implements IRedPackPresenter.CallBackRedPack {

    /**
     * Created with this fragment's lifecycle at construction; initView registers this fragment as
     * the receiver of its grab, list, set and status callbacks.
     */
    public IRedPackPresenter presenter = new RedPackPresenter(getLifecycle());

    /** Told after every dismiss so the owner can clear its cached state. */
    private OnDialogFragmentDismissListener dismissListener;

    @BindView(R.id.live_red_pack_close_view)
    public ImageView closeView;

    // 说明利用这个include来填充
    @BindView(R.id.include_red_pack_panel)
    public FrameLayout includeView;

    // keep a reference
    private RedPackListFragment listFragment;
    /**
     * Room identifiers set by setRedPackData and passed on to both the grab request and the list
     * dialog.
     */
    public long streamId;
    public long anchorId;

    /**
     * The red pack being shown; its batchId identifies it in grab and list calls, and its
     * countdown.end, in seconds, drives the grab button.
     */
    public RedPackStatusModel.RedPackStatusInfo statusInfo;
    /**
     * Supplies canGrabDuration, which is subtracted from the countdown end to find when grabbing
     * opens, and levelLimit, which is shown in the level toast.
     */
    public RedPackStatusResp.ConfigInfo configInfo;
    /**
     * Tag under which the countdown timer is created, given its callback, started, and finally
     * removed in onDestroyView.
     */
    public String timerTag = "userRedPackTimer";

    public String logTag = "LiveRedPack";
    /**
     * Last toast shown by callBackGrab; it is cancelled before a new one is created so messages do
     * not pile up.
     */
    private ToastUtils toast;
    public RedPackGrabRsp grabResult;

    /**
     * The subclass fills the result views when the grab succeeded with a count of zero or less;
     * tapping the list view then calls onGrabResultConfirmed.
     */
    protected abstract void showEmptyGrabResult(RedPackGrabRsp result, TextView listView, TextView titleView, ImageView bgView);

    /**
     * Layout inflated into includeView after a successful grab; it must contain the title,
     * background, list, count and success group ids that callBackGrab looks up.
     */
    protected abstract int getResultLayoutId();

    /**
     * The subclass fills the result views when a positive count was won; tapping the list view
     * then opens the recipients list.
     */
    protected abstract void showGrabResult(RedPackGrabRsp result, TextView listView, TextView titleView, ImageView bgView);

    /**
     * Called when the list view of an empty result is tapped, just before the dialog closes.
     */
    protected abstract void onGrabResultConfirmed(RedPackGrabRsp result);

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_red_pack_frame;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Stops if there is no network or the guest check blocks the action. Otherwise the button is
     * disabled so a second tap cannot send another request until callBackGrab re-enables it on a
     * failure code. If presenter or statusInfo is missing, only a log entry is written and the
     * button stays disabled.
     */
    private void onGrabClick(View v) {
        if (!NetworkUtils.checkNetwork()) {
            return;
        }

        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }

        grabView.setEnabled(false);
        if (presenter != null && statusInfo != null) {
            presenter.redPackGrab(statusInfo.batchId, anchorId,
                    streamId, 0);
        } else {
            KibanaLogBuilder.create(logTag)
                    .rootSubFlow("initGrabInfoView")
                    .rootFlowMsg("sub-flow", "presenter is null == " + (presenter == null) + " , status info is null == " + (statusInfo == null));
        }
    }

    /**
     * The view is disabled against double taps; the list dialog is shown from the activity before
     * this dialog dismisses itself.
     */
    private void onListClick(View v) {
        v.setEnabled(false);
        showRedPackList();
        dismiss();
    }

    /**
     * setFlags replaces every flag on the paint with the underline flag alone, so anti-aliasing
     * has to be switched back on afterwards.
     */
    protected void underlineText(TextView textView) {
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    /**
     * Used for empty results: the result is handed to the subclass first, then the dialog closes.
     */
    private void onGrabSuccessListClick(RedPackGrabRsp result, View v) {
        v.setEnabled(false);
        onGrabResultConfirmed(result);
        dismiss();
    }

    /**
     * Guests are blocked before anything opens. Without statusInfo the list dialog is still shown
     * but receives no batch, room or type parameters. The instance is kept so that
     * dismissListFragment can close it later.
     */
    public void showRedPackList() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }

        listFragment = new RedPackListFragment();
        if (statusInfo != null) {
            listFragment.setParams(statusInfo.batchId, anchorId, streamId, statusInfo.type);
        }
        listFragment.showDialog(getActivity());
    }

    public void setDismissListener(OnDialogFragmentDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The listener is told after the dialog is dismissed, on every path that closes it here: close
     * button, list, finish event and grab error.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(); // 外界清空缓存
        }
    }

    /**
     * Must be called before bindGrabButton, which reads statusInfo.countdown and configInfo
     * without checking them.
     */
    public void setRedPackData(long streamId, long anchorId, RedPackStatusModel.RedPackStatusInfo data, RedPackStatusResp.ConfigInfo configInfo) {
        this.streamId = streamId;
        this.anchorId = anchorId;
        this.statusInfo = data;
        this.configInfo = configInfo;
    }

    @Override
    protected void initWindow() {
        // getDialog can be null when the fragment is not shown as a dialog, so the window is made
        // immersive only when a dialog exists.
        if (getDialog() != null) {
            DisplayUtil.setWindowImmersive(getDialog().getWindow());
        }
    }

    @Override
    protected void initView() {
        // Registers this fragment as the presenter's callback target before wiring the close
        // button.
        presenter.setCallBackRedPack(this);
        closeView.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // EventBus throws when the same subscriber is registered twice, so registration is skipped
        // if initData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(CastFinishEvent event) {
        dismiss();
    }

    /**
     * Not bound by the view binder: bindGrabButton looks it up in the content view a subclass
     * passes in, and it stays null until then.
     */
    public TextView grabView;

    @Override
    public void callBackGrab(RedPackGrabRsp result) {
        // Results that arrive after the fragment has lost its context are dropped, since both
        // toasts and inflation need one.
        if (isDetached() || getContext() == null) {
            return;
        }

        if (result == null) {
            return;
        }

        // Strings come from the localized application context, while the toasts themselves are
        // shown on the fragment's context.
        Context appContext = StreamingApplication.getLocalizedContext();
        // Codes 1 to 4 match the GRAB_CODE constants in RedPackType; any other non-zero code only
        // re-enables the button.
        if (result.grabCode != 0) {
            if (grabView != null) {
                grabView.setEnabled(true);
            }
            if (toast != null) {
                toast.cancel();
            }

            switch (result.grabCode) {
                case 1:
                    toast = new ToastUtils(getContext(),
                            appContext.getString(R.string.room_red_packet_family_msg), Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case 2:
                    toast = new ToastUtils(getContext(),
                            appContext.getString(R.string.room_red_packet_share_msg), Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case 3:
                    toast = new ToastUtils(getContext(),
                            appContext.getString(R.string.room_red_packet_gift_msg), Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                // configInfo.levelLimit is the format argument of the level message; a limit of
                // 10, for example, is inserted into the room_red_packet_level string.
                case 4:
                    toast = new ToastUtils(getContext(),
                            appContext.getString(R.string.room_red_packet_level, configInfo.levelLimit), Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                default:
                    // do nothing
                    break;
            }
        } else {

            // On success the pre-grab panel content is removed and replaced by the subclass's
            // result layout, sized to match includeView.
            includeView.removeAllViews();
            View contentView = LayoutInflater.from(getContext()).inflate(getResultLayoutId(), null, false);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.startToStart = R.id.live_red_pack_bg_view;
            params.bottomToBottom = R.id.live_red_pack_bg_view;
            params.endToEnd = R.id.live_red_pack_bg_view;
            params.topToBottom = R.id.liveRedPackUserBg;
            includeView.addView(contentView, params);

            TextView listView;
            TextView titleView = contentView.findViewById(R.id.live_red_pack_grab_success_title_view);
            ImageView bgView = contentView.findViewById(R.id.live_red_pack_grab_result_bg);

            // A count of 0 or less is treated as an empty grab: the success group is hidden and
            // the list view serves as a confirm button.
            if (result.count <= 0) {
                Group group = contentView.findViewById(R.id.live_red_pack_success_group);
                listView = contentView.findViewById(R.id.live_red_pack_list_view);
                listView.setVisibility(View.VISIBLE);
                group.setVisibility(View.GONE);
                // 失败状态
                showEmptyGrabResult(result, listView, titleView, bgView);
                listView.setOnClickListener((v) -> onGrabSuccessListClick(result, v));
            } else {
                listView = contentView.findViewById(R.id.live_red_pack_list_view);
                TextView countView = contentView.findViewById(R.id.live_red_pack_grab_success_count_view);
                Group group = contentView.findViewById(R.id.live_red_pack_success_group);
                group.setVisibility(View.VISIBLE);
                // The count is formatted by CommonUtils.formatInt and given a vertical two-colour
                // gradient before the subclass fills the rest of the views.
                countView.setText(CommonUtils.formatInt(result.count));
                TextGradientHelper.applyVerticalGradient(countView, new int[]{0xffffe035, 0xffff8800});

                // 成功状态
                showGrabResult(result, listView, titleView, bgView);
                listView.setOnClickListener(this::onListClick);
            }
        }
    }

    @Override
    public void callBackList(List data) {
        // Handling is delegated to RedPackCallbacks together with this fragment; the set and
        // status callbacks below work the same way.
        RedPackCallbacks.onListResult(this, data);
    }

    @Override
    public void callBackRedPackSet(RedPackResp data) {
        RedPackCallbacks.onSendResult(this, data);
    }

    @Override
    public void callBackStatus(RedPackStatusResp data) {
        RedPackCallbacks.onStatusResult(this, data);
    }

    @Override
    public void callBackGrabError(int code) {
        if (isDetached() || getContext() == null) {
            return;
        }

        ToastUtils.makeText(getContext(), R.string.room_red_packet_abnormal, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Timers under timerTag are removed so the countdown callback stops updating grabView once
        // the view is gone, and the event bus registration made in initData is undone.
        super.onDestroyView();
        // 销毁逻辑
        TimerManager.getInstance().removeTimers(timerTag);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setGrabResult(RedPackGrabRsp result) {
        // Kept in the public grabResult field, where subclasses can read it.
        grabResult = result;
    }

    /**
     * Drives the grab button label while the button is disabled and waiting for grabbing to open.
     */
    public GlobalTimer.Callback countDownCallback = new GlobalTimer.Callback() {

        @Override
        @SuppressLint("SetTextI18n")
        public void onTick(long millisUntilFinished) {
            // Remaining seconds are recomputed from the clock on every tick rather than taken from
            // millisUntilFinished: with grabbing opening at 940 s and the current time at 900 s,
            // the label shows 40 seconds formatted by DateUtils2.formatMinutesSeconds, followed by
            // the grab-time string. Without configInfo the label is not changed.
            if (grabView != null && statusInfo != null) {
                if (configInfo != null) {
                    grabView.setText(DateUtils2.formatMinutesSeconds(RtmRoomManager.toRelativeTime(statusInfo.countdown.end * 1000) / 1000
                            - configInfo.canGrabDuration - System.currentTimeMillis() / 1000)
                            + " " + StreamingApplication.getLocalizedContext().getString(R.string.room_red_packet_grab_time)
                    );
                }
            }
        }

        @Override
        public void onFinish() {
            // When the timer ends, the button is enabled and shows the grab label.
            if (grabView == null) {
                return;
            }
            grabView.setEnabled(true);
            grabView.setText(R.string.room_red_packet_grab);
        }

        @Override
        public boolean ignore() {
            // The decision is delegated to GlobalTimerHelper.shouldHandleCallback.
            return GlobalTimerHelper.shouldHandleCallback(this);
        }
    };

    /**
     * Grabbing opens when countdown.end, in seconds, is turned into milliseconds, passed through
     * RtmRoomManager.toRelativeTime, turned back into seconds, and has canGrabDuration subtracted.
     * If that gives 1000 s and canGrabDuration is 60, grabbing opens at 940: at 900 the button is
     * disabled and a 40,000 ms timer ticking every 1,000 ms starts, while from 940 on the button
     * is enabled at once. A null view returns without doing anything.
     */
    public void bindGrabButton(View fromContentView) {
        if (fromContentView == null) {
            return;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        long availableTime = RtmRoomManager.toRelativeTime(statusInfo.countdown.end * 1000) / 1000 - configInfo.canGrabDuration;

        grabView = fromContentView.findViewById(R.id.live_red_pack_grab_view);
        if (currentTime < availableTime) {
            grabView.setEnabled(false);
            // 开启一个 timer
            TimerManager.getInstance().createTimer((availableTime - currentTime) * 1000, 1000, timerTag);
            // The timer is created, given countDownCallback and started in that order, all under
            // the same tag.
            TimerManager.getInstance().addCallback(timerTag, countDownCallback);
            TimerManager.getInstance().startTimer(timerTag);
        } else {
            grabView.setEnabled(true);
            grabView.setText(R.string.room_red_packet_grab);
            grabView.setVisibility(View.VISIBLE);
        }

        // The click listener is set in both branches; a disabled button receives no clicks until
        // the timer's onFinish enables it.
        grabView.setOnClickListener(this::onGrabClick);
    }

    public void dismissListFragment() {
        // Closes the list dialog opened by showRedPackList; if no list was ever opened, the field
        // is still null when handed to ViewUtils.dismissDialogSafely.
        ViewUtils.dismissDialogSafely(listFragment);
    }
}
