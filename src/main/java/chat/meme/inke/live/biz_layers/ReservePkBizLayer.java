/*
 * Runs the reserved-PK flow of a live room. Text messages of event type "reservePK" are parsed
 * into a few operations that show, update or remove a ReservePkOperateFragment and raise toasts or
 * an invite dialog. Start and stop requests go to a ReservePkPresenter, whose results come back
 * through the callBack methods. Three fields carry state between these paths: reserveFragment
 * (null while no panel is shown), oppUid (the last opponent received), and pendingStart (a start
 * held back until the current PK ends). Each PK-status change runs syncReserveState, and
 * onLeaveRoom detaches the observer and the presenter.
 */
package chat.meme.inke.live.biz_layers;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.pk.proto.StartPKResp;
import chat.meme.inke.pk.reserve.IReservePkPresenter;
import chat.meme.inke.pk.reserve.InviteDialog;
import chat.meme.inke.pk.reserve.OnReserveInviteListener;
import chat.meme.inke.pk.reserve.ReservePkOperateFragment;
import chat.meme.inke.pk.reserve.ReservePkPresenter;
import chat.meme.inke.rtm.core.P2PRTMReceiver;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;

import app.util2.DisplayUtil;
import org.json.JSONException;
import org.json.JSONObject;

import pk.CustomToast;
import pk.ReservePkCallbackHelper;
import toast.ToastUtils;

public class ReservePkBizLayer extends BaseRtmBizLayer<Void> implements P2PRTMReceiver<Void>,IReservePkPresenter.OnReservePkCallBack {
    /**
     * Set when the user accepts a reserved PK while another PK is running; syncReserveState then
     * starts the reserved PK once globalVm reports no PK.
     */
    private boolean pendingStart = false;
    private IReservePkPresenter presenter = null;
    //预约pk ui
    private ReservePkOperateFragment reserveFragment;

    /**
     * Opponent passed to presenter.startPk; it is overwritten by every reserveInfo message and by
     * readyPK messages with type 1, and stays 0 if neither has arrived.
     */
    private long oppUid;

    private Observer<Boolean> stateObserver;

    public ReservePkBizLayer(@NonNull FragmentActivity activity) {
        super(activity, 106, "reservePK");
        stateObserver = this::onLiveStateChanged;
        // The observer is bound to the activity lifecycle, and onLeaveRoom also removes it
        // explicitly.
        globalVm.getPkStatus().observe(activity, stateObserver);

        presenter = new ReservePkPresenter(this.activity.getLifecycle());
        presenter.setReserveListener(this);
    }

    private OnReserveInviteListener inviteListener = new OnReserveInviteListener() {

        @Override
        public void onBackReservePk() {
            // Accepting during a running PK stops that PK first and defers the start. If
            // stopReservePk returns early for lack of network, pendingStart stays true and the
            // start still fires on the next status change that finds no PK.
            if(globalVm.isInPk()){
                pendingStart = true;
                stopReservePk();
            }else {
                if (!NetworkUtils.checkNetwork()) return;
                pendingStart = false;
                startReservePk();
            }
        }

        @Override
        public void onUnJoin() {
            // A panel is created with no reserve info (null JSON, status -1) only so that the
            // unjoined state can be shown on it.
            if (reserveFragment == null)
                showReserveFragment(null, -1);
            if (reserveFragment != null)
                reserveFragment.showUnJoined();
        }

        @Override
        public void onJoined() {
            removeReserveFragment();
        }

        @Override
        public void onStopPkByReservePk() {
            closeCastPk();
        }
    };

    private void closeCastPk() {
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof CastActivity) {
                CastActivity castActivity = (CastActivity) activity;
                castActivity.clearPKUI();
            }
        }
    }

    /**
     * Creates the panel on first call, but then only sets reserve info without calling
     * updateStatus, so callers that need a status applied call updateStatus themselves. On later
     * calls the panel is updated only when JSON is given, and a null JSON leaves an existing panel
     * unchanged.
     */
    private void showReserveFragment(JSONObject jsonObject, int status) {
        if (reserveFragment == null) {
            reserveFragment = new ReservePkOperateFragment();
            if (jsonObject != null) {
                reserveFragment.setReserveInfo(jsonObject.optInt("countdownTime"), status, jsonObject.optInt("oppUid"));
            }
            reserveFragment.setInviteListener(inviteListener);
            // commitNowAllowingStateLoss makes the fragment attached before the caller's next
            // line, such as showUnJoined, runs on it.
            getFragmentManager().beginTransaction().replace(com.chika.live.R.id.left_reserve_pk_container, reserveFragment).commitNowAllowingStateLoss();
        } else if (jsonObject != null) {
            reserveFragment.setReserveInfo(jsonObject.optInt("countdownTime"), status, jsonObject.optInt("oppUid"));
            reserveFragment.updateStatus(status);
        }
    }

    private void stopReservePk() {
        if (!NetworkUtils.checkNetwork())
            return;

        if (presenter != null){
            presenter.stopPk();
        }
        removeReserveFragment();
    }

    /**
     * Messages of any other event type are ignored. Unknown "operate" values keep type -1 and fall
     * to the default branch, doing nothing.
     */
    private void handleReserveOperate(String eventType, String body) {
        if (!TextUtils.equals("reservePK", eventType)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            String operate = jsonObject.optString("operate");
            int type = -1;
            switch (operate) {
                case "reserveInfo":
                    type = 0;
                    break;
                case "otherNoReady":
                    type = 1;
                    break;
                case "otherReadying":
                    type = 2;
                    break;
                case "readyPK":
                    type = 3;
                    break;
                case "gameOver":
                    type = 4;
                    break;
            }
            switch (type) {
                case 0:
                    int status = jsonObject.optInt("status");
                    oppUid = jsonObject.optLong("oppUid");
                    // Status values other than 0 and 1 still record oppUid but change no UI. For
                    // status 1 the explicit updateStatus(1) covers a newly created panel, which
                    // showReserveFragment does not update.
                    if (status == 0) {
                        showReserveFragment(jsonObject, status);
                    } else if (status == 1) {
                        showReserveFragment(jsonObject, status);
                        if (reserveFragment != null) {
                            reserveFragment.updateStatus(1);
                        }
                    }
                    break;
                case 1:
                    if (reserveFragment != null) {
                        // A panel the user already joined is kept, but the failure toast is shown
                        // in every case.
                        if (!reserveFragment.isJoined()) {
                            removeReserveFragment();
                        }
                    }
                    ToastUtils.makeText(activity, R.string.pk_reservation_fails, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if(reserveFragment != null) {
                        if (reserveFragment.isJoined()) {
                            // Returns instead of breaking; nothing follows the switch, so the
                            // effect is the same.
                            return;
                        }
                        reserveFragment.setTipText(getString2(R.string.pk_reservation_preparing));
                    }
                    break;
                case 3:
                    // The "type" field selects the readyPK variant: 1 opens the invite dialog for
                    // oppUid, 0 shows a centred toast 40dp below centre, and 2 shows the joined
                    // toast. Any other value does nothing.
                    int pkStatus = jsonObject.optInt("type");
                     if (pkStatus == 1) {
                        oppUid = jsonObject.optLong("oppUid");
                        InviteDialog inviteDialog = new InviteDialog(activity, com.chika.live.R.style.Theme_Dialog);
                        inviteDialog.showInvite(getStreamId2(), oppUid, inviteListener, activity.getLifecycle());
                    } else if (pkStatus == 0) {
                        CustomToast customToast = new CustomToast(this.activity,getString2(R.string.pk_reservation_willstart), Gravity.CENTER,0, DisplayUtil.dpToPx(40.0F));
                        customToast.setBackgroundRes(R.drawable.bg_corner_18dp_b3198bfe_to_b2ff0075_white_border);
                        customToast.setTextColorRes(Color.parseColor("#ffffff"));
                        customToast.setTextSizeSp(15);
                        customToast.show();
                    } else if (pkStatus == 2){
                         ToastUtils.makeText(activity, R.string.pk_reservation_joined, Toast.LENGTH_SHORT).show();
                     }
                    break;
                case 4:
                    removeReserveFragment();
                    break;
                default:
                    break;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Also nulls the field, so the next showReserveFragment builds a fresh panel.
     */
    private void removeReserveFragment() {
        if (reserveFragment != null) {
            getFragmentManager().beginTransaction().remove(reserveFragment).commitNowAllowingStateLoss();
            reserveFragment = null;
        }
    }

    /**
     * Unlike removeReserveFragment, a panel whose isEnded() is true is kept.
     */
    private void hideReserveFragmentIfNotEnded() {
        if (reserveFragment != null && !reserveFragment.isEnded()) {
            getFragmentManager().beginTransaction().remove(reserveFragment).commitNowAllowingStateLoss();
            reserveFragment = null;
        }
    }

    /**
     * Clears pendingStart first so that a later PK-status change cannot start the same reservation
     * a second time.
     */
    private void startReservePk() {
        pendingStart = false;
        removeReserveFragment();

        if (presenter != null){
            presenter.startPk(oppUid);
        }
    }

    /**
     * Reads the current state from globalVm.isInPk() rather than from the observed value.
     */
    private void syncReserveState() {
        if (!globalVm.isInPk() && pendingStart) {
            if (!NetworkUtils.checkNetwork())
                return;
            startReservePk();
        } else if (globalVm.isInPk()) {
            hideReserveFragmentIfNotEnded();
        }
    }

    /**
     * 开启PK
     */
    @Override
    public void callBackStartPk(StartPKResp data) {
        // A null response shows the load-failure toast. Otherwise a code picks one message, codes
        // 2 and 120003 share the same message, and any unlisted code (including 0) shows nothing.
        if (data == null) {
            ToastUtils.makeText(getContext(), R.string.load_config_failed).show();
            return;
        }
        if (data.code == 1) {
            ToastUtils.makeText(getContext(), R.string.pk_cut).show();
        } else if (data.code == 3) {
            ToastUtils.makeText(getContext(), R.string.pk_version).show();
        } else if (data.code == 2) {
            ToastUtils.makeText(getContext(), R.string.pk_invite3).show();
        } else if (data.code == 120001) {
            ToastUtils.makeText(getContext(), R.string.RM_pkbusy).show();
        } else if (data.code == 120002) {
            ToastUtils.makeText(getContext(), R.string.RM_busy).show();
        } else if (data.code == 120003) {
            ToastUtils.makeText(getContext(), R.string.pk_invite3).show();
        }
    }

    @Override
    public void onLeaveRoom() {
        // After the presenter is nulled, the null checks in startReservePk and stopReservePk turn
        // later requests into no-ops.
        super.onLeaveRoom();
        if (stateObserver != null) {
            globalVm.getPkStatus().removeObserver(stateObserver);
        }
        if (presenter != null){
            presenter.setReserveListener(null);
            presenter = null;
        }
    }

    @Override
    public void onReceiveRtmText(String uid, String eventType, int suid, long ts) {
        // The first parameter's text is what handleReserveOperate parses as the JSON body, and the
        // event type decides whether it is handled at all.
        Log.d(tag, "ReservePk onReceiveRtmText: " + uid);
        // Handling goes through executeInCached instead of running inline in the receive callback.
        executeInCached(() -> {
            handleReserveOperate(eventType, uid);
        });
    }

    private void onLiveStateChanged(Boolean live) {
        syncReserveState();
    }

    @Override
    public void callBackReservePk(boolean ok) {
        // The accept/reject result of a reservation is handed to ReservePkCallbackHelper with this
        // layer.
        ReservePkCallbackHelper.onReserveResult(this,ok);
    }

    @Override
    public void callBackStopPk() {
        // A stop result clears the PK UI, but only when the host activity is a CastActivity that
        // is not finishing.
        closeCastPk();
    }

    @Override
    public void callBaseReservePkDismiss() {
        // Dismissal of the reservation is forwarded to ReservePkCallbackHelper.
        ReservePkCallbackHelper.onReserveCancelled(this);
    }

    @Override
    public void onLiveReady(StreamFeed feed, StreamInfo streamInfo) {
        // Adds nothing beyond the base-class behaviour.
        super.onLiveReady(feed, streamInfo);
    }
}
