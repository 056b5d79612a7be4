/*
 * Shows the red pack panel in a live room and turns red pack pushes into chat lines. A change to
 * the score list in CloudControlVM asks the presenter for the red pack status. callBackStatus
 * stores the answer and builds an operate fragment if the status holds any red packs. Netty status
 * pushes then either build that fragment from the stored status or merge into it. Netty grab and
 * award pushes become text messages on TextRTMManager. Leaving a room hides the panel, clears the
 * score list, drops the fragment, cancels any status request and forgets the stored status, so the
 * next room starts from nothing.
 */
package chat.meme.inke.live.red_pack;

import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.config.AppState;
import app.live.redpack.RedPackCallbacks;
import app.model.BoolHolderI;
import app.model.IntHolderM;
import app.model.IntHolderO;
import app.room.layer.MoreFunctionHelper;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.live.core.layer.MoreFunction;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.red_pack.model.NettyRedPackAward;
import chat.meme.inke.live.red_pack.model.NettyRedPackGetData;
import chat.meme.inke.live.red_pack.model.NettyRedPackStatus;
import chat.meme.inke.live.red_pack.model.RedPackGrabRsp;
import chat.meme.inke.live.red_pack.model.RedPackResp;
import chat.meme.inke.live.red_pack.model.RedPackStatusModel;
import chat.meme.inke.live.red_pack.model.RedPackStatusResp;
import chat.meme.inke.live.red_pack.ui.RedPackOperateFragment;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.EventBusUtil;

/**
 * Handles red pack interactions inside the live room.
 */
public class RedPackBizLayer extends BaseNettyBizLayer implements Observer<List<Double>>, IRedPackPresenter.CallBackRedPack, MoreFunction {
    private static final String TAG = "RedPackBizLayer";

    /**
     * The layer's root view, set in onViewReady only when that view is a ViewGroup; while it is
     * null, showOperateFragment builds the fragment but attaches it nowhere.
     */
    private ViewGroup container;

    /**
     * Created lazily by ensurePresenter, with this layer as its callback, so nothing is created
     * until a status request is needed.
     */
    private IRedPackPresenter presenter;
    /**
     * Non-null once a panel has been built in the current room: onChanged and onLiveReady then
     * skip status requests, and handleStatusMessage merges into it instead of building a new one.
     * Only onLeaveRoom sets it back to null.
     */
    private RedPackOperateFragment operateFragment;

    /**
     * Holds the last result of callBackStatus in the current room and may be null. Netty status pushes are dropped
     * while it is null, because handleStatusMessage builds the first panel from it.
     */
    private RedPackStatusResp statusResp;
    /**
     * The container view found in showOperateFragment; hideOperateFragment sets it to GONE without
     * removing the fragment.
     */
    private View operateView;

    private CloudControlVM cloudControlVM;

    public RedPackBizLayer(@NonNull FragmentActivity activity) {
        // Registers with the base layer the three netty actions that onReceiveNettyText handles,
        // each paired with -1.
        super(activity,
            Pair.create(-1, "action_redpacksbox_get"),
            Pair.create(-1, "action_redpacksbox"),
            Pair.create(-1, "action_redpacksbox_award"));

        // The ViewModel is scoped to the activity and the observer to the activity's lifecycle, so
        // score list updates reach onChanged while the activity is active.
        cloudControlVM = new ViewModelProvider(activity).get(CloudControlVM.class);
        cloudControlVM.getScoreListData().observe(activity, this);
        // Unregistered in both onDestroy and onReleaseResource.
        EventBusUtil.register(this);
    }

    @Override
    public void onViewReady(@NonNull View view) {
        super.onViewReady(view);
        if (view instanceof ViewGroup) {
            container = (ViewGroup) view;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoolHolderI bool) {
        // Only a disabled flag acts here; an enabled one does not re-show the panel.
        if (!bool.enabled) {
            hideOperateFragment();
        }
    }

    /**
     * Builds a new fragment on each call and replaces whatever is in the operate container. It
     * then anchors the container's top according to the room type.
     */
    private void showOperateFragment(RedPackStatusResp redPackStatusResp, boolean isSend) {
        operateFragment = new RedPackOperateFragment();
        operateFragment.setArgs(getStreamId2(), getUid2(), isSend);
        operateFragment.loadStatus(redPackStatusResp);

        if (container != null) {
            operateView = container.findViewById(R.id.live_redPack_operate_container);
            if (operateView != null) {
                operateView.setVisibility(View.VISIBLE);
                // A synchronous commit that tolerates saved state, so the fragment is attached
                // before its container is re-anchored below.
                getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.live_redPack_operate_container, operateFragment)
                    .commitNowAllowingStateLoss();

                ViewGroup.LayoutParams params1 = operateView.getLayoutParams();

                // Without layout params the fragment stays shown, but the container's top
                // constraint is left unchanged.
                if (params1 == null) return;
                if (params1 instanceof ConstraintLayout.LayoutParams) {

                    // Rooms matched by isType64 or isType8 hang below red_pack_depend_top_barrier,
                    // cast activities below the right operator barrier, and all other rooms below
                    // the suggest caster entry.
                    if (AppState.FlagMatchers.isType64(getRoomType()) || AppState.FlagMatchers.isType8(getRoomType())) {

                        ((ConstraintLayout.LayoutParams) params1).topToBottom = R.id.red_pack_depend_top_barrier;

                    } else if (isCastActivity()) {

                        ((ConstraintLayout.LayoutParams) params1).topToBottom = R.id.live_room_right_operator_top_barrier;

                    } else {
                        ((ConstraintLayout.LayoutParams) params1).topToBottom = R.id.right_suggest_caster_entry;
                    }

                }
            }
        }


    }

    private void ensurePresenter() {
        if (presenter == null) {
            presenter = new RedPackPresenter(activity.getLifecycle());
            presenter.setCallBackRedPack(this);
        }
    }

    private void hideOperateFragment() {
        if (operateView != null) {
            operateView.setVisibility(View.GONE);
        }

        // Hiding only changes visibility and keeps the fragment reference. A later status push
        // therefore takes the merge branch in handleStatusMessage and shows it again.
        if (operateFragment == null) return;
        try {
            Log.d(TAG, "onReceiveNettyText: beginTransaction().hide(redPackOperateFragment)");

            operateFragment.setOperateVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onChanged(List<Double> doubles) {
        // A null list, as set by onLeaveRoom and onDestroy, requests nothing.
        if (doubles == null) return;
        // Once a panel exists, updates come from netty status pushes instead of new requests.
        if (operateFragment != null) return;
        ensurePresenter();
        presenter.redPackStatus(getUid2(), getStreamId2());
    }

    @Override
    public void callBackStatus(RedPackStatusResp resp) {
        // Stored even when null, so after a failed request status pushes are dropped by
        // onReceiveNettyText.
        statusResp = resp;
        if (statusResp == null) {
            return;
        }
        List<RedPackStatusModel.RedPackStatusInfo> redPacks = resp.redPacks;
        // An empty or missing list keeps the response but shows no panel yet; the first status
        // push then fills the list and builds the panel in handleStatusMessage.
        if (redPacks != null && !redPacks.isEmpty()) {
            showOperateFragment(resp, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cloudControlVM != null) {
            cloudControlVM.getScoreListData().removeObserver(this);
            // Clearing the score list as well as removing the observer leaves the shared ViewModel
            // without this room's list.
            cloudControlVM.setScoreList(null);
        }

        EventBusUtil.unregister(this);
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        if (cloudControlVM != null) {
            // Covers a score list that arrived before the stream was ready, which makes the same
            // request onChanged would.
            if (cloudControlVM.getScoreList() != null && operateFragment == null) {
                ensurePresenter();
                presenter.redPackStatus(getUid2(), getStreamId2());
            }
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        hideOperateFragment();

        if (cloudControlVM != null) {
            cloudControlVM.setScoreList(null);
        }
        if (operateFragment != null) {
            // Lets the fragment close its grab dialog before the reference is dropped, so the next
            // room builds a fresh panel.
            operateFragment.onGrabDialogHide();
            operateFragment = null;
        }
        if (presenter != null) {
            presenter.cancelRedPackStatusRequest();
        }
        // The next room must not build its panel from this room's status.
        statusResp = null;
    }

    /**
     * Runs only when onReceiveNettyText saw a non-null statusResp and non-null push data.
     */
    private void handleStatusMessage(NettyMsgBody<NettyRedPackStatus> nettyBody) {
        if (operateFragment == null) {
            if (statusResp.redPacks == null) {
                statusResp.redPacks = new ArrayList();
            }
            // Push red packs are copied only into an empty list; a non-empty list keeps its own
            // entries and takes only the count. Example: the stored status has 2 red packs and a
            // push carries 3 with count 5, so the panel shows the 2 with count 5.
            if (statusResp.redPacks.isEmpty()) {
                statusResp.redPacks.addAll(nettyBody.getData().redPacks);
            }
            statusResp.count = nettyBody.getData().count;
            showOperateFragment(statusResp, false);
        } else {
            // An existing fragment is made visible again if hidden, then merges the pushed status
            // itself.
            if (!operateFragment.isOperateShown()) {
                operateFragment.setOperateVisibility(View.VISIBLE);
                Log.d(TAG, "onReceiveNettyText: beginTransaction().show(redPackOperateFragment)");
            }
            operateFragment.mergeStatus(nettyBody.getData());
        }
    }

    @Override
    public void onReceiveNettyText(String msgBody, String action, int msgType, long msgStamp) {
        NettyMsgBody nettyBody;
        switch (action) {
            case "action_redpacksbox":
                nettyBody = (NettyMsgBody) JsonUtils.fromJsonType(msgBody, new TypeToken<NettyMsgBody<NettyRedPackStatus>>() {
                }.getType());

                if (nettyBody != null && nettyBody.getData() != null && statusResp != null) {
                    NettyMsgBody statusBody = nettyBody;
                    // Copied to a local that is never reassigned, so the lambda can capture it;
                    // the work is handed to executeInCached.
                    executeInCached(() -> handleStatusMessage(statusBody));
                }
                break;
            case "action_redpacksbox_get":
                nettyBody = (NettyMsgBody) JsonUtils.fromJsonType(msgBody, new TypeToken<NettyMsgBody<NettyRedPackGetData>>() {
                }.getType());
                if (nettyBody == null || nettyBody.getData() == null) return;

                // For type 0 the second argument of the text is the localized platform title. The
                // name is replaced by a hidden nickname when isLevelOne holds for the grabber's
                // invisible value.
                if (((NettyRedPackGetData) nettyBody.getData()).type == 0) {
                    String name = ((NettyRedPackGetData) nettyBody.getData()).nick;
                    if (NobilityUtil.isLevelOne(((NettyRedPackGetData) nettyBody.getData()).invisible)) {
                        name = NobilityUtil.getHiddenNickname(getContext(), ((NettyRedPackGetData) nettyBody.getData()).uid);
                    }
                    String type = "";
                    String title;
                    // Status 0 uses broadcast2 with a requirement text: subType 0 gives the level
                    // text, 1 gives the share text, and any other subType gives an empty string.
                    // Any other status uses broadcast3 without a requirement text.
                    if (((NettyRedPackGetData) nettyBody.getData()).status == 0) {
                        if (((NettyRedPackGetData) nettyBody.getData()).subType == 0) {
                            type = getContext().getResources().getString(R.string.room_red_packet_level_need);
                        } else if (((NettyRedPackGetData) nettyBody.getData()).subType == 1) {
                            type = getContext().getResources().getString(R.string.room_red_packet_share_need);
                        }
                        title = CommonUtils.localizedTextOrEmpty(((NettyRedPackGetData) nettyBody.getData()).platformTitle);
                        TextRTMManager.getInstance().enqueueMessage(new RTMMessage(2,
                            getFormattedString(R.string.room_red_packet_broadcast2, name, title, ((NettyRedPackGetData) nettyBody.getData()).amount, type)));
                    } else {
                        title = CommonUtils.localizedTextOrEmpty(((NettyRedPackGetData) nettyBody.getData()).platformTitle);
                        TextRTMManager.getInstance().enqueueMessage(new RTMMessage(2,
                            getFormattedString(R.string.room_red_packet_broadcast3, name, title, ((NettyRedPackGetData) nettyBody.getData()).amount)));
                    }
                } else {
                    // For other types the second argument is the sender's nick, or the sender's
                    // hidden nickname. A null sender gives an empty string.
                    String senderInfo = "";
                    if (((NettyRedPackGetData) nettyBody.getData()).sender != null) {
                        senderInfo = ((NettyRedPackGetData) nettyBody.getData()).sender.nick;
                        if (NobilityUtil.isLevelOne(((NettyRedPackGetData) nettyBody.getData()).sender.invisible)) {
                            senderInfo = NobilityUtil.getHiddenNickname(getContext(), ((NettyRedPackGetData) nettyBody.getData()).sender.uid);
                        }
                    }

                    String name2 = ((NettyRedPackGetData) nettyBody.getData()).nick;
                    if (NobilityUtil.isLevelOne(((NettyRedPackGetData) nettyBody.getData()).invisible)) {
                        name2 = NobilityUtil.getHiddenNickname(getContext(), ((NettyRedPackGetData) nettyBody.getData()).uid);
                    }
                    long coin = ((NettyRedPackGetData) nettyBody.getData()).amount;
                    String type = "";

                    if (((NettyRedPackGetData) nettyBody.getData()).status == 0) {
                        // Type 1 gives the family text, 2 the share text and 3 the gift text. Any
                        // other type leaves the requirement empty.
                        switch (((NettyRedPackGetData) nettyBody.getData()).type) {
                            case 1:
                                type = getContext().getResources().getString(R.string.room_red_packet_family_need);
                                break;
                            case 2:
                                type = getContext().getResources().getString(R.string.room_red_packet_share_need);
                                break;
                            case 3:
                                type = getContext().getResources().getString(R.string.room_red_packet_gift_need);
                                break;
                        }
                        TextRTMManager.getInstance().enqueueMessage(new RTMMessage(2,
                            getFormattedString(R.string.room_red_packet_broadcast2, name2, senderInfo, coin, type)));
                    } else {
                        TextRTMManager.getInstance().enqueueMessage(new RTMMessage(2,
                            getFormattedString(R.string.room_red_packet_broadcast3, name2, senderInfo, coin)));
                    }
                }

                break;
            case "action_redpacksbox_award":
                nettyBody = (NettyMsgBody) JsonUtils.fromJsonType(msgBody, new TypeToken<NettyMsgBody<NettyRedPackAward>>() {
                }.getType());
                if (nettyBody == null || nettyBody.getData() == null) return;
                // Award pushes turn into a single coins text built from the award amount.
                TextRTMManager.getInstance().enqueueMessage(new RTMMessage(2,
                    getFormattedString(R.string.room_red_packet_coins, ((NettyRedPackAward) nettyBody.getData()).amount)));
                break;
            default:
                break;
        }
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolderO holder) {
        // No dialog is built once the activity is finishing.
        if (isActivityFinished()) return;
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // holder.value is formatted into the wait text. The dialog can't be cancelled by back or
        // an outside touch, so it closes only through its OK button.
        dialog.setTitleText(activity.getString(R.string.room_red_packet_wait, holder.value));
        dialog.setOkTextRes(R.string.ok);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void callBackGrab(RedPackGrabRsp rsp) {
        // All four presenter results are passed to RedPackCallbacks together with this layer.
        RedPackCallbacks.onGrabResult(this, rsp);
    }

    @Override
    public void callBackGrabError(int code) {
        RedPackCallbacks.onCodeResult(this, code);

    }

    @Override
    public void callBackList(List list) {
        RedPackCallbacks.onListResult(this, list);
    }

    @Override
    public void callBackRedPackSet(RedPackResp resp) {
        RedPackCallbacks.onSendResult(this, resp);
    }

    @Override
    public boolean onTriggerFunction(int appFuncId) {
        // Only function id 23 is handled here: it posts IntHolderM(1) on the default EventBus and
        // reports the function as handled.
        if (appFuncId == 23) {
            EventBus.getDefault().post(new IntHolderM(1));
            return true;
        }
        return false;
    }

    @Override
    public boolean onTriggerOperation(LiveRoomJumpType roomJumpType, LiveRoomActBean bean) {
        return MoreFunctionHelper.handleTriggerOperation(this, roomJumpType, bean);
    }
}
