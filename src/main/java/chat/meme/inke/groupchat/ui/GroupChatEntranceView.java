/*
 * Shows the join button for a room's group chat and keeps its icon and label in step with the
 * viewer's join state. setUpEntrance, called after construction, styles the button by role and
 * room mode. An anchor sees the count of waiting applicants, fetched through the presenter and
 * then updated by onApply; other viewers get a join, cancel or leave label driven by joinState.
 * That state changes through GroupChatManager callbacks and EventBus events, both registered only
 * while attached, and through presenter results delivered by the IGroupChatListener methods.
 */
package chat.meme.inke.groupchat.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.presenter.GroupChatJoinPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatEntranceListener;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;
import chat.meme.inke.groupchat.protocol.JoinApplyListResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import groupchat.callbacks.GroupChatNotifier;
import contributor.ContributorUpdate;
import geometry2.EmojiAnimModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.IntHolderF;
import app.config.AppState;
import app.util2.DisplayUtil;
import app.groupchat.notify.GroupChatJoinViewNotifier;
import toast.ToastUtils;

public class GroupChatEntranceView extends FrameLayout implements IGroupChatListener.GroupChatJoinViewPresenter {
    /**
     * Bound in initView; for an anchor it shows the waiting count, otherwise the join, cancel or
     * leave text.
     */
    @BindView(R.id.group_chat_join_wait_tv)
    public TextView groupChatJoinWaitTv;


    @BindView(R.id.join_chat_image)
    ImageView joinCHatImage;

    @BindView(R.id.join_chat_bg)
    ConstraintLayout joinChatBg;


    /**
     * statsUid and statsRoomId are only passed to the analytics event logged when the viewer
     * quits.
     */
    long statsUid = 0;
    long statsRoomId = 0;
    long joinStartTime = 0; // 连麦开始时间
    /**
     * Bit flags tested through AppState.FlagMatchers: type8 and type4096Group rooms use the
     * stateful party button, while type128 rooms hide the view while seated and open a join list
     * on click.
     */
    int roomMode;
    private IGroupChatEntranceListener entranceListener;
    private IGroupChatListener.GroupChatPresenter presenter;

    private boolean isAnchor;
    /**
     * 加入连麦状态：
     * 1 已经连麦中
     * 2 未连麦
     * 3 申请中
     */
    int joinState = 2;
    private boolean isQueueMode = false;

    /**
     * Added to GroupChatManager on attach and removed on detach. Apply counts matter only to the
     * anchor, while accept, refuse and quit act only for a non-anchor whose uid matches the event.
     * Mute, ticket, emoji, topic, frame, contributor and block events are forwarded to
     * GroupChatNotifier with this callback as the source.
     */
    GroupChatCallBack groupChatCallback = new GroupChatCallBack() {
        @Override
        public void onApply(int number) {
            if (isAnchor) {
                groupChatJoinWaitTv.setText(String.valueOf(number));
                // The tip bubble appears only in party rooms; showRequestTip decides whether the
                // new count warrants it.
                if (AppState.FlagMatchers.isType8(roomMode) || AppState.FlagMatchers.isType4096Group(roomMode)) {
                    showRequestTip(number);
                }
            }
        }

        @Override
        public void onAccept(long uid, int state, String channel, String token) {
            if (isAnchor) {
                return;
            }
            long currentUid = PersonalInfoHandler.getUserInfo().getUid();
            if (uid == currentUid) {
                // States below 9 mean normal priority and 9 or above mean high priority; e.g. 8
                // gives false and 9 gives true.
                if (state < 9) {
                    isHighPriority = false;
                } else {
                    isHighPriority = true;
                }
                joinState = 1;
                joinStartTime = System.currentTimeMillis();
                // A type128 room hides the whole entrance while the user is seated; onQuit makes
                // it visible again.
                if (AppState.FlagMatchers.isType128(roomMode)) {
                    setVisibility(GONE);
                } else if (AppState.FlagMatchers.isType8(roomMode) || AppState.FlagMatchers.isType4096Group(roomMode)) {
                    refreshButtonState();
                }
            }
        }

        @Override
        public void onRefuse(long uid) {

            if (isAnchor) {
                return;
            }
            long currentUid = UserManager.getUid();
            if (uid == currentUid) {
                setJoinState(2);
            }
        }

        @Override
        public void onMute(long uid, int micOff) {
            GroupChatNotifier.notifyMute(this, uid, micOff);
        }

        @Override
        public void onQuit(long uid, int joinState) {
            if (isAnchor) {
                return;
            }
            long currentUid = PersonalInfoHandler.getUserInfo().getUid();
            if (uid == currentUid) {
                isHighPriority = false;
                // Qualified because the parameter joinState shadows the field; the field must
                // return to 2 in every room mode, not just in those that call setJoinState.
                GroupChatEntranceView.this.joinState = 2;

                if (AppState.FlagMatchers.isType4096Group(roomMode) || AppState.FlagMatchers.isType8(roomMode)) {
                    setJoinState(GroupChatEntranceView.this.joinState);
                }

                long joinEndTime = System.currentTimeMillis();
                // Seated duration in whole seconds; e.g. accepted at 10000 ms and quit at 75500 ms
                // gives 65.
                long time = (joinEndTime - joinStartTime) / 1000;
                AnalyticsTracker.trackBasicEvent("many_voice_length", statsUid, statsRoomId, "", "", time, "");
                if (AppState.FlagMatchers.isType128(roomMode)) {
                    setVisibility(VISIBLE);
                }
                // Has no effect outside type8 and type4096Group rooms.
                refreshButtonState();
            }
        }

        @Override
        public void onGuestMute(long guestId, int micOff) {
            GroupChatNotifier.notifyGuestMute(this, guestId, micOff);
        }

        @Override
        public void onTicketUpdate(long guestId, long tickets) {
            GroupChatNotifier.notifyTicketUpdate(this, guestId, tickets);
        }

        @Override
        public void onEmoji(EmojiAnimModel model) {
            GroupChatNotifier.notifyEmoji(this, model);
        }

        @Override
        public void onChangeTopic(int topicId) {
            GroupChatNotifier.notifyTopicChange(this, topicId);
        }

        @Override
        public void onChangeFrame(long guestId, int frameId) {
            GroupChatNotifier.notifyFrameChange(this, guestId, frameId);
        }

        @Override
        public void onContributorUpdate(ContributorUpdate update) {
            GroupChatNotifier.notifyContributorUpdate(this, update);
        }

        @Override
        public void onBlock(long guestId) {
            GroupChatNotifier.notifyBlock(this, guestId);
        }
    };
    private boolean isHighPriority = false;
    /**
     * Created for the first tip and reused afterwards; dismissTip closes it on detach.
     */
    private GroupChatBubbleTip tipDialog;
    /**
     * Last applicant count seen; showRequestTip uses it to show the tip only when the count has
     * not dropped.
     */
    int maxRequestCount;

    public GroupChatEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void dismissTip() {
        // Only party rooms can have shown the tip, so other modes return early.
        if (!AppState.FlagMatchers.isType8(roomMode) && !AppState.FlagMatchers.isType4096Group(roomMode)) {
            return;
        }
        if(tipDialog != null) tipDialog.dismiss();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_chat_entrance, this, true);
        // In the layout editor only the inflation runs, because binding and the presenter need a
        // live app. The cast below requires the view to be hosted in a FragmentActivity.
        if (isInEditMode()) return;
        ButterKnife.bind(this);
        // Created here because setUpEntrance calls presenter.getJoinList for anchors, so the
        // presenter must already exist.
        presenter = new GroupChatJoinPresenter(getContext(), this, ((FragmentActivity) getContext()).getLifecycle());
    }

    private void showRequestTip(int number) {
        // A drop only updates the stored count, while an equal or higher count shows the tip.
        // Starting from 0, counts 3, 5, 4 and 6 show the tip at 3, 5 and 6; the 4 just lowers the
        // stored value.
        if (number < maxRequestCount) {
            maxRequestCount = number;
            return;
        }
        maxRequestCount = number;
        if (tipDialog == null) {
            tipDialog = new GroupChatBubbleTip();
        }

        tipDialog.show(getContext(), this, getResources().getString(R.string.partyroom_tips_requests, maxRequestCount));
    }

    @Override
    public void joinResult(CodeFpnnResponse response)
    {
        GroupChatJoinViewNotifier.handleJoinResult(this, response);
    }

    @Override
    public void cancelJoinResult(CodeFpnnResponse response) {
        // A null response or a nonzero code counts as failure: the toast appears and joinState
        // stays as it was, so the button keeps offering cancel.
        if (response == null || response.code != 0) {
            ToastUtils.makeText(getContext(), R.string.network_connection_failed).show();
        } else {
            joinState = 2;
            if (AppState.FlagMatchers.isType8(roomMode) || AppState.FlagMatchers.isType4096Group(roomMode)) {
                refreshButtonState();
            }
        }
    }

    @Override
    public void refuseJoinResult(CodeFpnnResponse codeFpnnResponse, long roomId) {
    }

    @Override
    public void quiteChatResult(long targetUid, CodeFpnnResponse response) {
        // Only queue rooms reset here; other modes wait for onQuit from the callback.
        if (response != null && response.code == 0
                && AppState.FlagMatchers.isType4096Group(roomMode)) {
            setJoinState(2);
        }
    }

    @Override
    public void autoQueueResult() {
        GroupChatJoinViewNotifier.notifyJoinViewShown(this);
    }

    public void cancelJoinRequest() {
        // Null in edit mode, where initView returns before creating the presenter.
        if (presenter != null) {
            presenter.cancelJoinChat(isQueueMode);
        }
    }

    @Override
    public void muteChatResult(long roomId, int state, CodeFpnnResponse response) {
        GroupChatJoinViewNotifier.showJoinApplyResult(this, roomId, state, response);
    }

    /**
     * Resets joinState to 2 on every call, so calling it again clears any applying or seated state
     * the button showed.
     */
    public void setUpEntrance(boolean isAnchor, int roomMode, long statsUid, long statsRoomId, IGroupChatEntranceListener entranceListener) {
        this.isAnchor = isAnchor;
        this.roomMode = roomMode;
        this.statsUid = statsUid;
        this.statsRoomId = statsRoomId;
        this.entranceListener = entranceListener;
        isQueueMode = AppState.FlagMatchers.isType4096Group(roomMode);
        joinState = 2;


        if ((AppState.FlagMatchers.isType8(roomMode)) || (AppState.FlagMatchers.isType4096Group(roomMode))) {
            joinChatBg.setBackgroundColor(Color.TRANSPARENT);
            joinCHatImage.setBackgroundResource(R.drawable.live_cast_icn_speak);
            groupChatJoinWaitTv.setBackgroundResource(R.drawable.party_shangmai_but);
            groupChatJoinWaitTv.setTextColor(Color.parseColor("#bdfff6"));
        } else {
            joinChatBg.setBackgroundResource(R.drawable.bg_group_chat_join_container);
            joinCHatImage.setBackgroundResource(R.drawable.live_ic_mt);
            groupChatJoinWaitTv.setBackgroundResource(R.color.transparent);
            // clone copies joinChatBg's current constraints so only the listed anchors change, and
            // applyTo writes them back. The label is pinned to the parent's bottom with a 5dp
            // margin, and the image to the parent's top with a 12dp bottom margin.
            ConstraintSet set = new ConstraintSet();

            // 3 = top side, 4 = bottom side, 0 = parent
            set.clone(joinChatBg);
            set.connect(R.id.group_chat_join_wait_tv, 4, 0, 4);
            set.setMargin(R.id.group_chat_join_wait_tv, 4, DisplayUtil.dpToPx(5.0F));
            set.connect(R.id.join_chat_image, 3, 0, 3);
            set.setMargin(R.id.join_chat_image, 4, DisplayUtil.dpToPx(12.0F));
            set.applyTo(joinChatBg);
        }

        if (isAnchor) {
            // Stays at 0 until the join list reply reaches bindJoinList.
            groupChatJoinWaitTv.setText("0");
            presenter.getJoinList(isQueueMode);
        } else {
            if (AppState.FlagMatchers.isType8(roomMode) || AppState.FlagMatchers.isType4096Group(roomMode)) {
                groupChatJoinWaitTv.setText(R.string.partyroom_button_join);
            } else {
                groupChatJoinWaitTv.setText(R.string.multi_video2);
            }
        }
    }

    @Override
    public void bindJoinList(JoinApplyListResp applyListResp) {
        // Non-anchor viewers keep their join label, and a null reply leaves the previous count.
        if (applyListResp != null && isAnchor) {
            groupChatJoinWaitTv.setText(String.valueOf(applyListResp.number));
        }
    }

    public void unregisterCallback() {
        // Does the same removal as onDetachedFromWindow, so the host can stop callbacks before the
        // view detaches.
        if (groupChatCallback != null) {
            GroupChatManager.getInstance().removeCallback(groupChatCallback);
        }
    }

    /**
     * joinState is stored in every room mode, but the button only changes in party rooms.
     */
    public void setJoinState(int state) {
        this.joinState = state;
        refreshButtonState();
    }

    public void updateJoinStatus(int status) {
        // Ignores an applying update while seated, so a late event can't put a seated user back to
        // cancel; e.g. joinState 1 with status 3 is dropped, but status 2 is applied.
        if (this.joinState == 1 && status == 3) {
            return;
        }
        setJoinState(status);
    }

    public void refreshButtonState() {
        // Maps 3 to the cancel label, 1 to the leave label with the mic-off icon, and any other
        // value to join.
        if (AppState.FlagMatchers.isType8(roomMode) || AppState.FlagMatchers.isType4096Group(roomMode)) {
            if (joinState == 3) {
                joinCHatImage.setBackgroundResource(R.drawable.live_cast_icn_speak);
                groupChatJoinWaitTv.setText(R.string.partyroom_button_cancel);
            } else if (joinState == 1) {
                joinCHatImage.setBackgroundResource(R.drawable.live_icn_speak_off);
                groupChatJoinWaitTv.setText(R.string.videoparty_leaveseat);
            } else {
                joinCHatImage.setBackgroundResource(R.drawable.live_cast_icn_speak);
                groupChatJoinWaitTv.setText(R.string.partyroom_button_join);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;
        GroupChatManager.getInstance().addCallback(groupChatCallback);
        // Guarded so that a registration still in place is not repeated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick(R.id.group_chat_join_container)
    public void onClickGroupChatJoinContainer() {
        // Only type128 rooms react here, asking the listener to show the join list; in other modes
        // this method does nothing.
        if (AppState.FlagMatchers.isType128(roomMode)) {
            if (entranceListener != null) {
                entranceListener.onShowGroupChatJoinListView();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the tip before the view leaves the window, then drops both registrations made on
        // attach.
        dismissTip();

        if (groupChatCallback != null) {
            GroupChatManager.getInstance().removeCallback(groupChatCallback);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public int getNobleLimitResourceId() {
        // The message id depends on state: one for a pending application, the other for every
        // other state.
        if (joinState == 3) {
            return R.string.noble_live23;
        } else {
            return R.string.noble_hidesetting_live1;
        }
    }

    public boolean hasPendingJoin() {
        // True while seated or applying.
        return joinState != 2;
    }

    public boolean isSeated() {
        return joinState == 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshJoinButtonStatus(IntHolderF intHolder) {
        // Delivered on the main thread; the value goes through updateJoinStatus so the seated
        // guard applies.
        if (intHolder != null) {
            updateJoinStatus(intHolder.value);
        }
    }

    @Override
    public void switchVideoResult(int state, CodeFpnnResponse response) {
        GroupChatJoinViewNotifier.showApplyStatusResult(this, state, response);
    }
}
