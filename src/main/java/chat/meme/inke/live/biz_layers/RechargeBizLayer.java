/*
 * Shows and hides the first-recharge entry icon in a live room and opens the first-pay dialog when
 * the icon is tapped. The entry is shown when the stream becomes ready, when gift control data
 * changes, or when the legacy-flag LiveData emits false. Each time this requires that
 * RechargeManager still reports a first recharge, and the entry stays hidden while the cloud
 * legacy flag is set or a speed upgrade is running. A tap records an analytics event, makes sure
 * recharge products are loaded, then posts ShowFirstPayTask on the main-thread executor. Payment
 * success events from EventBus hide the entry and close the dialog, and release removes both
 * observers and the pending task.
 */
package chat.meme.inke.live.biz_layers;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.click.ThrottledClickListener;
import app.config.AppState;
import app.model.BoolStringPair;
import app.model.IntHolderG;
import app.pip.util.PipManager;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.core.layer.FloatLayer;
import chat.meme.inke.live.core.layer.RemovableLayer;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.quickupgrade.SpeedUpgrdeVM;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pay.firstcharge.OnMCoinListListener;
import chat.meme.inke.pay.firstcharge.RechargeManager;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import dialog2.FirstPayDialog;

import finder.ViewFinder;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeBizLayer extends BaseBizLayer implements FloatLayer, RemovableLayer {

    private FirstPayDialog rechargeDialog;

    /**
     * The dialog task last posted; startFirstPayTask cancels it before posting a new one, so at
     * most one is pending.
     */
    private ShowFirstPayTask firstPayTask;
    private final SpeedUpgrdeVM speedUpgradeVm;
    private final CloudControlVM cloudControlVm;
    /**
     * 1 for first recharge, 2 for general recharge, set in onLiveReady and passed to the dialog;
     * if neither check holds it keeps its previous value, which starts at 1.
     */
    private int rechargeType = 1;
    /**
     * Reset to false whenever a task starts, then handed to the dialog through setRecordOnShow.
     */
    private boolean showFlag = false;
    private Observer<ControlInfo.ControlData> controlObserver;

    public RechargeBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
        // Needed for onEvent and onPayResult; onReleaseResource unregisters it.
        EventBus.getDefault().register(this);
        cloudControlVm = viewModelProvider.get(CloudControlVM.class);
        controlObserver = this::onControlChanged;
        // Observed with the activity as lifecycle owner; the observer is kept in a field so
        // onReleaseResource can remove the same instance.
        cloudControlVm.getGiftControlData().observe(activity, controlObserver);
        speedUpgradeVm = viewModelProvider.get(SpeedUpgrdeVM.class);
    }

    private void onControlChanged(ControlInfo.ControlData controlData) {
        if (RechargeManager.getInstance().isFirstRecharge()) {
            View goldPayView = ViewFinder.getInstance().findView(R.id.fast_first_pay_container, false);
            if (goldPayView != null) {
                // An entry already on screen is left alone, so repeated control updates do not
                // reload or re-anchor the icon.
                if (goldPayView.getVisibility() == View.VISIBLE) return;
            }
            // Exceptions while showing the entry are printed and swallowed, so the observer
            // callback does not crash the room.
            try {
                showFirstPayEntry();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Observer<Boolean> balanceObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isPoor) {
            // True hides the entry even during a first recharge; false shows it again only while
            // first recharge still holds.
            if (isPoor) {
                View goldPayView = ViewFinder.getInstance().findView(R.id.fast_first_pay_container, false);
                if (goldPayView != null) goldPayView.setVisibility(View.GONE);
            } else {
                if (RechargeManager.getInstance().isFirstRecharge()) {
                    try {
                        showFirstPayEntry();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void onFirstPayClick(View v) {
        AnalyticsTracker.trackBasicEvent(
                "first_recharge_click"
                , 0L
                , 0L
                , ""
                , ""
                , 0L
                , ""
        );
        checkMCoinAndStart();
    }

    /**
     * Cancels only the pending task; a dialog already on screen stays open.
     */
    private void cancelFirstPayTask() {
        if (firstPayTask != null) {
            StreamingApplication.getInstance2()
                    .getExecutors().mainThread().cancel(firstPayTask);
        }
    }

    private void startFirstPayTask() {
        // Cancelling first means repeated taps or product callbacks leave a single pending task.
        cancelFirstPayTask();
        firstPayTask = new ShowFirstPayTask();
        showFlag = false;
        StreamingApplication.getInstance2()
                .getExecutors().mainThread().execute(firstPayTask);
    }

    private void showFirstPayEntry() {
        if (cloudControlVm != null && speedUpgradeVm != null) {
            // Either condition overrides the first-recharge state: the entry is hidden and gets no
            // new anchor or listener.
            if (cloudControlVm.isLegacyFlag() || speedUpgradeVm.isUpgrading()) {
                View goldPayView = ViewFinder.getInstance().findView(R.id.fast_first_pay_container, false);
                if (goldPayView != null) goldPayView.setVisibility(View.GONE);
                return;
            }
        }
        MeMeDraweeView firstPayView = (MeMeDraweeView) ViewFinder.getInstance()
                .findView(R.id.fast_first_pay_container, true);
        if (firstPayView == null) return;
        ImageLoader.with(firstPayView)
                .loadResource(R.drawable.live_first_pay_icon);
        ViewGroup.LayoutParams layoutParams = firstPayView.getLayoutParams();
        if (layoutParams == null) return;
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            // Room types matched by isType4096Group or isType8 place the icon below the red pack
            // barrier, others below the suggested caster entry; only ConstraintLayout params are
            // changed.
            if (AppState.FlagMatchers.isType4096Group(getRoomType())
                    || AppState.FlagMatchers.isType8(getRoomType())) {
                ((ConstraintLayout.LayoutParams) layoutParams).topToBottom =
                        R.id.red_pack_depend_top_barrier;
            } else {
                ((ConstraintLayout.LayoutParams) layoutParams).topToBottom =
                        R.id.right_suggest_caster_entry;
            }
        }
        // The click listener is attached only when the view turns visible, so an entry that is
        // already visible keeps its listener.
        if (firstPayView.getVisibility() != View.VISIBLE) {
            firstPayView.setVisibility(View.VISIBLE);
            firstPayView.setOnClickListener(new ThrottledClickListener(this::onFirstPayClick));
        }
    }

    private void checkMCoinAndStart() {
        // Without loaded products the task starts from the fetch callback; otherwise it starts at
        // once.
        if (!RechargeManager.getInstance().hasProductBody()) {
            RechargeManager.getInstance().fetchRechargeProducts(new SoftReference<>(new OnMCoinListListener() {
                @Override
                public void onCallBackMCoinList() {
                    startFirstPayTask();
                }
            }));
        } else startFirstPayTask();
    }

    @Override
    public void dismiss() {
        // Closes only the first-pay dialog; the entry icon is untouched.
        if (rechargeDialog != null && rechargeDialog.isShowing())
            rechargeDialog.dismiss();
    }

    private void hideFirstPayEntry() {
        //隐藏与充值有关的入口
        View firstPayView = ViewFinder.getInstance().findView(R.id.fast_first_pay_container, false);
        if (firstPayView != null) {
            firstPayView.setVisibility(View.GONE);
        }
        cancelFirstPayTask();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Once first recharge no longer holds, a resume hides the entry and cancels its pending
        // task.
        if (!RechargeManager.getInstance().isFirstRecharge()) {
            hideFirstPayEntry();
        }
    }

    /**
     * 获取充值结果
     *
     * @param integerHolder 1 充值成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolderG integerHolder) {
        // Other values leave the entry and dialog as they are; on success the FirstRecharge flag
        // is disabled only while a first recharge is still reported.
        if (integerHolder.value == 1) {
            //重置首充状态
            if (RechargeManager.getInstance().isFirstRecharge()) {
                ControlConfigManager.getInstance().disableFlag("FirstRecharge", "open");
            }
            hideFirstPayEntry();
            dismiss();
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        cancelFirstPayTask();
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        if (RechargeManager.getInstance().isFirstRecharge()) {
            try {
                showFirstPayEntry();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set after the entry is shown; the dialog reads rechargeType only when a task runs.
        if (RechargeManager.getInstance().isFirstRecharge()) {
            rechargeType = 1;
        } else if (RechargeManager.getInstance().isGeneralRecharge()) {
            rechargeType = 2;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(BoolStringPair boolHolder) {
        if (boolHolder.enabled) {
            hideFirstPayEntry();
            dismiss();
        }
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (cloudControlVm != null) {
            // Each observer is removed only when both its LiveData and the observer are non-null.
            if (cloudControlVm.getLegacyFlagData() != null && balanceObserver != null)
                cloudControlVm.getLegacyFlagData().removeObserver(balanceObserver);
            if (cloudControlVm.getGiftControlData() != null && controlObserver != null)
                cloudControlVm.getGiftControlData().removeObserver(controlObserver);
        }
        cancelFirstPayTask();
    }

    @Override
    public void onViewReady(@NonNull View view) {
        super.onViewReady(view);
        // Registered once the view exists rather than in the constructor, so legacy-flag changes
        // only act on the entry from here on.
        cloudControlVm.getLegacyFlagData().observe(getActivity3(), balanceObserver);
    }

    /**
     * 显示充值弹窗
     */
    private class ShowFirstPayTask implements Runnable {

        @Override
        public void run() {
            // Any of these ends the run without a dialog: inactive lifecycle, no context, a
            // missing or finishing activity, an active picture-in-picture window, or global entry
            // 11 holding Boolean true.
            if (isLifecycleInactive()) return;
            if (getContext() == null || getActivity3() == null || getActivity3().isFinishing())
                return;

            if (PipManager.getInstance().isPipActive()) return;

            Object isCloseMvp = GlobalBizMgr.getInstance().get(11);
            //mvp开启时不显示
            if (isCloseMvp instanceof Boolean && (boolean) isCloseMvp) return;

            // Created once and reused; if it is already showing, setRecordOnShow has still been
            // called but the recharge args and show are skipped.
            if (rechargeDialog == null)
                rechargeDialog = new FirstPayDialog(getContext());
            rechargeDialog.setRecordOnShow(showFlag);
            if (rechargeDialog.isShowing()) return;
            rechargeDialog.setRechargeArgs(rechargeType, "");
            rechargeDialog.show();
        }

    }

    @Override
    public void remove() {
        // Hides the entry only; unlike hideFirstPayEntry it leaves any pending dialog task in
        // place.
        View firstPayView = ViewFinder.getInstance().findView(R.id.fast_first_pay_container, false);
        if (firstPayView != null) {
            firstPayView.setVisibility(View.GONE);
        }
    }

}
