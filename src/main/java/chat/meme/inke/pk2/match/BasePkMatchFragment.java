/*
 * Bottom sheet base for the PK matching screen: it sends a start-PK request through the presenter,
 * reacts to the start response by toasting and cancelling on the listed error codes, and tears a
 * match down through cancelPk and the dismiss overrides. Subclasses set targetUid and
 * isFriendMode, build the spring animations with startPkUserAnimation before starting them, and
 * then call startPk. The tab listener, when set, starts an invite timeout in startPk and has it
 * cancelled on cancel and on both dismiss paths, while casterVm, fetched in onCreate, receives the
 * value passed to updateGlobalVar.
 */
package chat.meme.inke.pk2.match;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.live.core.vm.CasterGlobalVarVM;
import chat.meme.inke.pk.proto.RestartPKParams;
import chat.meme.inke.pk.proto.StartPKParams;
import chat.meme.inke.pk.proto.StartPKResp;
import chat.meme.inke.pk2.presenter.NewPkPresenter;
import chat.meme.inke.pk2.presenter.OnPkListener;
import chat.meme.inke.pk2.tab.OnPkTabChildListener;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import toast.ToastUtils;

public class BasePkMatchFragment extends BaseBottomSheet implements OnPkListener.OnPkCallBack {

    /**
     * Tied to this fragment's lifecycle; startPk and cancelPk send their requests through it, and
     * start results come back to onCallBackStartPk.
     */
    public OnPkListener pkPresenter = new NewPkPresenter(getLifecycle());

    @BindView(R.id.mine_avatar)
    public MeMeDraweeView mingDraweeView;

    @BindView(R.id.pk_user_avatar)
    public MeMeDraweeView pkUserDraweeView;

    /**
     * Optional binding: the layout may lack this view, so it can stay null after binding.
     */
    @BindView(R.id.pk_loading)
    @Nullable
    MeMeDraweeView pkLoadingDraweeView;

    @BindView(R.id.pk_vs)
    TextView pkVsView;

    @BindView(R.id.pk_user_nickname)
    public TextView pkUserNickNameView;
    @BindView(R.id.mine_nickname)
    public TextView mineNickNameView;

    /**
     * Set by subclasses; chooses request mode 1 when true and 0 when false in startPk and
     * cancelPk, and is passed to the tab listener's timeout calls.
     */
    public boolean isFriendMode = false;
    /**
     * Opponent uid sent in StartPKParams; stays 0 unless a subclass sets it.
     */
    public long targetUid = 0;
    public SpringAnimation pkUserAnimX;
    public SpringAnimation pkUserAnimY;
    public OnPkTabChildListener tabListener;
    /**
     * Activity-scoped view model, so anything using the same activity's provider gets this
     * instance; null until onCreate runs.
     */
    public CasterGlobalVarVM casterVm;

    @Override
    protected void setupBehavior(BottomSheetBehavior<View> behavior) {
        super.setupBehavior(behavior);
        // Turning hideable off stops dragging from hiding the sheet; exceptions from the behavior
        // are only printed.
        try {
            behavior.setHideable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque;
    }

    @Override
    public void onCallBackStartPk(StartPKResp resp) {

        // A null response is treated as a failed load: show the config error toast, cancel the PK
        // and close.
        if (resp == null) {
            ToastUtils.makeText(getContext(), R.string.load_config_failed).show();
            cancelAndDismiss();
            return;
        }
        // Each listed code shows its own toast and then cancels and dismisses, with 2 and 120003
        // sharing a toast; any code not listed leaves the sheet open and the PK running.
        if (resp.code == 1) {
            ToastUtils.makeText(getContext(), R.string.pk_cut).show();
            cancelAndDismiss();
        } else if (resp.code == 3) {
            // Only code 3 also sends a pk_fail statistic tagged version.
            LiveShowActivity.sendStatistic("pk_fail", "", "version", 0, "");
            ToastUtils.makeText(getContext(), R.string.pk_version).show();
            cancelAndDismiss();
        } else if (resp.code == 2) {
            ToastUtils.makeText(getContext(), R.string.live_pkcall_invit_others_toast).show();
            cancelAndDismiss();
        } else if (resp.code == 120001) {
            ToastUtils.makeText(getContext(), R.string.RM_pkbusy).show();
            cancelAndDismiss();
        } else if (resp.code == 120002) {
            ToastUtils.makeText(getContext(), R.string.RM_busy).show();
            cancelAndDismiss();
        } else if (resp.code == 120003) {
            ToastUtils.makeText(getContext(), R.string.live_pkcall_invit_others_toast).show();
            cancelAndDismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        casterVm = new ViewModelProvider(getActivity()).get(CasterGlobalVarVM.class);

    }

    /**
     * Sends the cancel request first, then closes through dismissAllowingStateLoss, which
     * tolerates state that was already saved.
     */
    public void cancelAndDismiss() {
        cancelPk();
        dismissAllowingStateLoss();
    }

    public void showCancelConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage(getString(R.string.pk_cancel));
        dialog.setOkTextRes(R.string.confirm);
        dialog.setCancelTextRes(R.string.cancel);
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOkClick() {
                LiveShowActivity.sendStatistic("pk_fail", "", "cancel", 0, "");
                cancelAndDismiss();
                if (tabListener != null) {
                    tabListener.onShowTabDialog();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void dismiss() {
        // Removes any pending dismissTask so a delayed close cannot fire afterwards, and cancels
        // the tab invite timeout before closing; exceptions are printed, not rethrown.
        try {
            StreamingApplication.getInstance2().getSchedulers().mainThread().removeCallbacks(dismissTask);
            if (tabListener != null) {
                tabListener.cancelPkTimeOut(isFriendMode);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Same cleanup as dismiss(): the pending dismissTask is removed and the timeout cancelled
        // before the state-loss-tolerant close.
        try {
            StreamingApplication.getInstance2().getSchedulers().mainThread().removeCallbacks(dismissTask);
            if (tabListener != null) {
                tabListener.cancelPkTimeOut(isFriendMode);
            }
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismissAllowingStateLoss();
    }

    /**
     * Posted with a delay by subclasses to close the sheet later; both dismiss overrides remove it
     * from the main-thread queue.
     */
    public Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    /**
     * Builds but does not start springs that scale the opponent avatar from 0.5 to 1 on both axes;
     * value is the damping ratio, so 0.5 settles with overshoot. pkUserAnimX and pkUserAnimY stay
     * null until this runs.
     */
    public void startPkUserAnimation(float value) {
        pkUserAnimX = new SpringAnimation(pkUserDraweeView, DynamicAnimation.SCALE_X, 1f);
        pkUserAnimX.getSpring().setStiffness(200.0f);
        pkUserAnimX.getSpring().setDampingRatio(value);
        pkUserAnimX.setStartValue(0.5f);

        pkUserAnimY = new SpringAnimation(pkUserDraweeView, DynamicAnimation.SCALE_Y, 1);
        pkUserAnimY.getSpring().setStiffness(200.0f);
        pkUserAnimY.getSpring().setDampingRatio(value);
        pkUserAnimY.setStartValue(0.5f);
    }

    /**
     * Mode is 1 in friend mode, else 0, and isMega is copied only when mode is not 0: with
     * isFriendMode false and isMega true, the request goes out with mode 0 and mega left at its
     * default.
     */
    public void startPk(boolean isMega) {
        StartPKParams params = new StartPKParams(targetUid);
        params.mode = isFriendMode ? 1 : 0;
        if (params.mode != 0) {
            params.mega = isMega;
        }
        pkPresenter.doStartPk(params, BasePkMatchFragment.this);
        // The invite timeout starts only after the request is sent; cancelPk and the dismiss
        // overrides cancel it.
        if (tabListener != null) {
            tabListener.startPkInviteTimeOut(isFriendMode);
        }
    }

    @Override
    protected boolean shouldExpandFully() {
        return true;
    }

    @Override
    protected boolean shouldSkipCollapsed() {
        return true;
    }

    public void setTabListener(OnPkTabChildListener listener) {
        this.tabListener = listener;
    }

    /**
     * Swaps the loading image for the VS label once a match result is known.
     */
    public void showPkVs() {
        pkLoadingDraweeView.setVisibility(View.GONE);
        pkVsView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the shared type to 1, sends a cancel request in the current mode, then stops the tab
     * timeout.
     */
    public void cancelPk() {
        updateGlobalVar(1);
        RestartPKParams reStartPKParams = new RestartPKParams();
        reStartPKParams.mode = isFriendMode ? 1 : 0;
        pkPresenter.doCancelPk(reStartPKParams);
        if (tabListener != null) {
            tabListener.cancelPkTimeOut(isFriendMode);
        }
    }

    /**
     * Before onCreate the view model is null, so the type is dropped and only a log record with
     * sub-flow "globalVm is null" is sent.
     */
    public void updateGlobalVar(int type) {
        if (casterVm != null) {
            casterVm.setType(type);
        } else {
            KibanaLogBuilder.create("NewPK").addRootInfo("sub-flow", "globalVm is null").send();
        }
    }
}
