/*
 * Reacts to in-room RTM messages about PK invites and reserved PKs. It shows an invite dialog that
 * closes itself after 60 seconds, and it manages a reserve-PK fragment in the left container.
 * onReceiveRtmText uses pkInvite, pkMatched and pkFinished to drive the invite dialog, then hands
 * the text to handleReserveOperate, which acts only on reservePK operate values. The global
 * pking-state observer and pendingReserveStart work together to hold back a reserved PK until the
 * current PK ends. Presenter callbacks turn start results into toasts and close the cast panel on
 * stop. onLeaveRoom detaches the observer and the presenter listener.
 */
package chat.meme.inke.live.biz_layers;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.grab_popular.OnDialogFragmentDismissListener;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.pk.proto.StartPKResp;
import chat.meme.inke.pk.reserve.IReservePkPresenter;
import chat.meme.inke.pk.reserve.InviteDialog;
import chat.meme.inke.pk.reserve.OnReserveInviteListener;
import chat.meme.inke.pk.reserve.ReservePkOperateFragment;
import chat.meme.inke.pk.reserve.ReservePkPresenter;
import chat.meme.inke.pk2.invite.InvitePkInfoDialog;
import chat.meme.inke.pk2.model.InvitePkUser;
import chat.meme.inke.rtm.core.BothReceiver;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;

import app.util2.DisplayUtil;

import event.PkInviteShowEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pk.CustomToast;

import toast.ToastUtils;

public class NewPkInviteBizLayer extends BaseRtmBizLayer<Void> implements BothReceiver<Void>, IReservePkPresenter.OnReservePkCallBack {

    /**
     * Opponent uid taken from reserveInfo messages and from readyPK messages with type 1;
     * startReservePk passes it to the presenter.
     */
    private long oppUid;
    // Set when a reserved PK has to wait until the current PK is over
    private boolean pendingReserveStart = false;

    /**
     * Set to null in onLeaveRoom; every use null-checks it, so reserve actions after leaving the
     * room do nothing.
     */
    private IReservePkPresenter reservePkPresenter = null;
    /**
     * Kept after dismissal except on pkFinished, so isVisible() is the real test for whether a
     * dialog is showing.
     */
    private InvitePkInfoDialog invitePkDialog;
    /**
     * Non-null exactly while a fragment added by showReserveFragment is attached; both remove
     * methods clear it after a synchronous commit.
     */
    private ReservePkOperateFragment reservePkFragment;

    /**
     * Declined timeout runnable: shows a toast and dismisses the dialog if the
     * user does not respond within 60s.
     */
    private final Runnable mDeclinedRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable runs 60 s after posting, so the activity or context may already be
            // gone.
            if (isActivityFinished()) return;
            if (getContext() == null) return;
            ToastUtils.makeText(getContext(), R.string.live_pkcall_declined_toast, Toast.LENGTH_SHORT).show();
            // The toast is shown even when the dialog is already hidden; only the dismiss is
            // skipped.
            if (invitePkDialog != null && !invitePkDialog.isHidden()) {
                try {
                    invitePkDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Held in a field so the same instance can be removed; observeForever is not tied to a
     * lifecycle and keeps this layer referenced until removeObserver runs.
     */
    private Observer<Boolean> pkStateObserver;

    public NewPkInviteBizLayer(@NonNull FragmentActivity activity) {
        // Event names this layer subscribes to. Only pkInvite, pkMatched, pkFinished and reservePK
        // have branches in this class.
        super(activity, Pair.create(106, "reservePK"),
                Pair.create(106, "pkInvite"),
                Pair.create(106, "pkFinished"),
                Pair.create(106, "pkMatched"),
                Pair.create(106, "pkRejected"),
                Pair.create(106, "pkUpdate"),
                Pair.create(106, "pkStatus"));
        pkStateObserver = this::onPkStateChanged;
        globalVm.getPkingState().observeForever(pkStateObserver);
        // The presenter follows the activity lifecycle; registering this class as listener routes
        // the callBack* methods below to it.
        reservePkPresenter = new ReservePkPresenter(this.activity.getLifecycle());
        reservePkPresenter.setReserveListener(this);
    }

    @Override
    public void onLiveReady(StreamFeed feed, StreamInfo streamInfo) {
        super.onLiveReady(feed, streamInfo);
    }

    @Override
    public void onViewReady(@NonNull View rootView) {
        super.onViewReady(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending timeout so the declined toast cannot fire after destroy.
        StreamingApplication.getInstance().getExecutors().getMainHandler().removeCallbacks(mDeclinedRunnable);
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // Required because the observer was added with observeForever in the constructor.
        if (pkStateObserver != null) {
            globalVm.getPkingState().removeObserver(pkStateObserver);
        }
        if (reservePkPresenter != null) {
            // Clears the listener before dropping the reference, so late presenter results do not
            // reach this layer.
            reservePkPresenter.setReserveListener(null);
            reservePkPresenter = null;
        }
        StreamingApplication.getInstance().getExecutors().getMainHandler().removeCallbacks(mDeclinedRunnable);
    }

    @Override
    public void onReceiveRtmText(String text, String msgEvent, int channelType, long time) {
        // Handle pkInvite - show invite dialog
        if (TextUtils.equals(msgEvent, "pkInvite")) {
            try {
                final InvitePkUser pkUser = JsonUtils.fromJsonString(text, InvitePkUser.class);
                // Invites with restart == 1 and invites that arrive during a PK are dropped. These
                // returns also skip the handleReserveOperate call at the end.
                if (pkUser == null || pkUser.getRestart() == 1) {
                    return;
                }
                if (globalVm.isPking()) {
                    return;
                }
                executeInCached(() -> showInvitePkDialog(pkUser));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(msgEvent, "pkMatched")) {
            // Handle pkMatched - dismiss invite dialog if not accepting
            if (invitePkDialog != null && !invitePkDialog.isAccepting()) {
                invitePkDialog.dismissAllowingStateLoss();
            }
        } else if (TextUtils.equals(msgEvent, "pkFinished")) {
            // Handle pkFinished - dismiss invite dialog
            if (invitePkDialog != null) {
                invitePkDialog.dismissAllowingStateLoss();
                invitePkDialog = null;
            }
        }
        // Runs for every event that gets this far; handleReserveOperate ignores anything that is
        // not reservePK.
        executeInCached(() -> handleReserveOperate(msgEvent, text));
    }

    private void onPkStateChanged(Boolean isPking) {
        checkReserveState();
    }

    /**
     * When pking ends while a start is pending, the reserved PK starts, but only with network;
     * otherwise the flag stays set and the next state change tries again. While pking, a fragment
     * that is not active is removed.
     */
    private void checkReserveState() {
        if (!globalVm.isPking() && pendingReserveStart) {
            if (!NetworkUtils.checkNetwork()) return;
            startReservePk();
            return;
        }
        if (globalVm.isPking()) {
            removeIdleReserveFragment();
        }
    }

    /**
     * The first call creates the fragment and commits it synchronously, so later calls update the
     * same instance. Those calls change it only when json is non-null. With null json (from
     * onUnJoin) the new fragment gets no reserve info.
     */
    private void showReserveFragment(JSONObject json, int status) {
        if (reservePkFragment == null) {
            reservePkFragment = new ReservePkOperateFragment();
            if (json != null) {
                reservePkFragment.setReserveInfo(json.optInt("countdownTime"), status, json.optInt("oppUid"));
            }
            reservePkFragment.setOnReserveInviteListener(reserveInviteListener);
            getFragmentManager().beginTransaction().replace(R.id.left_reserve_pk_container, reservePkFragment).commitNowAllowingStateLoss();
            return;
        }
        if (json != null) {
            reservePkFragment.setReserveInfo(json.optInt("countdownTime"), status, json.optInt("oppUid"));
            reservePkFragment.updateStatus(status);
        }
    }

    private void handleReserveOperate(String event, String text) {
        if (!TextUtils.equals("reservePK", event)) return;
        try {
            JSONObject json = new JSONObject(text);
            String operate = json.optString("operate");
            // Maps operate to a case number. A missing operate gives "" from optString, so it
            // stays -1 and hits default.
            int type = -1;
            switch (operate) {
                case "reserveInfo":   type = 0; break;
                case "otherNoReady":  type = 1; break;
                case "otherReadying": type = 2; break;
                case "readyPK":       type = 3; break;
                case "gameOver":      type = 4; break;
            }
            switch (type) {
                case 0: {
                    int status = json.optInt("status");
                    // oppUid is recorded for every status, but the fragment is shown only for 0
                    // and 1.
                    oppUid = json.optLong("oppUid");
                    if (status == 0) {
                        showReserveFragment(json, status);
                    } else if (status == 1) {
                        // A newly created fragment never gets updateStatus in showReserveFragment,
                        // so this call makes sure status 1 is applied on both the create and
                        // update paths.
                        showReserveFragment(json, status);
                        if (reservePkFragment != null) {
                            reservePkFragment.updateStatus(1);
                        }
                    }
                    break;
                }
                case 1: {
                    // A fragment already marked ready is kept, but the failure toast is shown
                    // either way.
                    if (reservePkFragment != null && !reservePkFragment.isReady()) {
                        removeReserveFragment();
                    }
                    ToastUtils.makeText(activity, R.string.pk_reservation_fails, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 2: {
                    if (reservePkFragment != null) {
                        // If ready, the method returns and the preparing tip is not set.
                        if (reservePkFragment.isReady()) return;
                        reservePkFragment.setTipText(getString2(R.string.pk_reservation_preparing));
                    }
                    break;
                }
                case 3: {
                    // type 1 opens an InviteDialog for oppUid, 0 shows a centred custom toast
                    // raised 40 dp, and 2 shows a short toast; any other value does nothing.
                    int roomType = json.optInt("type");
                    if (roomType == 1) {
                        oppUid = json.optLong("oppUid");
                        new InviteDialog(activity, R.style.Theme_Dialog)
                                .showInvite(getStreamId2(), oppUid, reserveInviteListener, activity.getLifecycle());
                    } else if (roomType == 0) {
                        CustomToast toast = new CustomToast(activity,
                                getString2(R.string.pk_reservation_willstart), Gravity.CENTER, 0, DisplayUtil.dpToPx(40.0F));
                        toast.setBackgroundRes(R.drawable.bg_corner_18dp_b3198bfe_to_b2ff0075_white_border);
                        toast.setTextColorRes(Color.parseColor("#ffffff"));
                        toast.setTextSizeSp(15);
                        toast.show();
                    } else if (roomType == 2) {
                        ToastUtils.makeText(activity, R.string.pk_reservation_joined, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 4:
                    removeReserveFragment();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startReservePk() {
        // Cleared first so a later pking-state change cannot start the same reserve a second time.
        pendingReserveStart = false;
        removeReserveFragment();
        if (reservePkPresenter != null) {
            reservePkPresenter.startPk(oppUid);
        }
    }

    private void stopReservePk() {
        // Without network nothing happens, and the fragment stays on screen.
        if (!NetworkUtils.checkNetwork()) return;
        if (reservePkPresenter != null) {
            reservePkPresenter.stopPk();
        }
        removeReserveFragment();
    }

    private void showInvitePkDialog(InvitePkUser pkUser) {
        // While a dialog is visible, new invites join it and the method returns before the timer,
        // so the 60 s window is not restarted.
        if (invitePkDialog != null && invitePkDialog.isVisible()) {
            invitePkDialog.addInvite(pkUser);
            return;
        }
        invitePkDialog = new InvitePkInfoDialog();
        invitePkDialog.setInitialUser(pkUser);
        invitePkDialog.setOnDismissListener(new OnDialogFragmentDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Any dismissal cancels the pending timeout, so the declined toast appears
                        // only when the dialog was left unanswered.
                        StreamingApplication.getInstance().getExecutors().getMainHandler().removeCallbacks(mDeclinedRunnable);
                    }

                    @Override
                    public void onDismissForResult(Object result) {
                        OnDialogFragmentDismissListener.super.onDismissForResult(result);
                    }

                    @Override
                    public void onDismissForDownloadSuccess() {
                        OnDialogFragmentDismissListener.super.onDismissForDownloadSuccess();
                    }

                    @Override
                    public void onDismissFoDownloadRefuse() {
                        OnDialogFragmentDismissListener.super.onDismissFoDownloadRefuse();
                    }
                });
        invitePkDialog.showDialog(activity, true);
        EventBus.getDefault().post(new PkInviteShowEvent());
        // Removing before posting keeps at most one timeout queued; each new dialog restarts the
        // 60000 ms window.
        StreamingApplication.getInstance().getExecutors().getMainHandler().removeCallbacks(mDeclinedRunnable);
        StreamingApplication.getInstance().getExecutors().getMainHandler().postDelayed(mDeclinedRunnable, 60000L);
    }

    private void removeReserveFragment() {
        if (reservePkFragment != null) {
            getFragmentManager().beginTransaction().remove(reservePkFragment).commitNowAllowingStateLoss();
            reservePkFragment = null;
        }
    }

    /**
     * Unlike removeReserveFragment, this keeps a fragment that reports isActive();
     * checkReserveState calls it while a PK runs.
     */
    private void removeIdleReserveFragment() {
        if (reservePkFragment != null && !reservePkFragment.isActive()) {
            getFragmentManager().beginTransaction().remove(reservePkFragment).commitNowAllowingStateLoss();
            reservePkFragment = null;
        }
    }

    private void closeCastActivityPanel() {
        // Only a CastActivity host has onStopPk; other hosts are left as they are.
        if (activity == null || activity.isFinishing()) return;
        FragmentActivity act = activity;
        if (act instanceof CastActivity) {
            ((CastActivity) act).onStopPk();
        }
    }

    @Override
    public void callBackStartPk(StartPKResp startPKResp) {
        // A null response shows the config-load failure toast. Codes 2 and 120003 share one
        // message, and any code not listed shows nothing.
        if (startPKResp == null) {
            ToastUtils.makeText(getContext(), R.string.load_config_failed).show();
            return;
        }
        int code = startPKResp.code;
        if (code == 1) {
            ToastUtils.makeText(getContext(), R.string.pk_cut).show();
        } else if (code == 3) {
            ToastUtils.makeText(getContext(), R.string.pk_version).show();
        } else if (code == 2) {
            ToastUtils.makeText(getContext(), R.string.pk_invite3).show();
        } else if (code == 120001) {
            ToastUtils.makeText(getContext(), R.string.RM_pkbusy).show();
        } else if (code == 120002) {
            ToastUtils.makeText(getContext(), R.string.RM_busy).show();
        } else if (code == 120003) {
            ToastUtils.makeText(getContext(), R.string.pk_invite3).show();
        } else if (code == 120004) {
            ToastUtils.makeText(getContext(), R.string.pk_megapk_no_access_toast).show();
        } else if (code == 120005) {
            ToastUtils.makeText(getContext(), R.string.pk_megapk_no_access_toast2).show();
        }
    }

    @Override
    public void callBackReservePk(boolean isSuccess) {
        IReservePkPresenter.OnReservePkCallBack.super.callBackReservePk(isSuccess);
    }

    @Override
    public void callBackStopPk() {
        // A stop result from the presenter closes the cast panel, the same as onStopPkByReservePk.
        closeCastActivityPanel();
    }

    @Override
    public void callBaseReservePkDismiss() {
        IReservePkPresenter.OnReservePkCallBack.super.callBaseReservePkDismiss();
    }

    /**
     * Shared by the reserve fragment and by the InviteDialog opened for readyPK type 1.
     */
    private OnReserveInviteListener reserveInviteListener = new OnReserveInviteListener() {
        @Override
        public void onBackReservePk() {
            // During a PK, the current PK is stopped and the start is deferred. When pking turns
            // false, checkReserveState calls startReservePk. If stopReservePk finds no network,
            // the flag stays true but nothing is stopped.
            if (globalVm.isPking()) {
                pendingReserveStart = true;
                stopReservePk();
                return;
            }
            if (!NetworkUtils.checkNetwork()) return;
            pendingReserveStart = false;
            startReservePk();
        }

        @Override
        public void onStopPkByReservePk() {
            closeCastActivityPanel();
        }

        @Override
        public void onJoined() {
            removeReserveFragment();
        }

        @Override
        public void onUnJoin() {
            // Creates an empty fragment when none exists, so showUnJoined always has a target.
            if (reservePkFragment == null) {
                showReserveFragment(null, -1);
            }
            if (reservePkFragment != null) {
                reservePkFragment.showUnJoined();
            }
        }
    };
}
