/*
 * A bottom-bar widget that lets a viewer apply for, cancel or leave a seat in a group chat, and
 * shows a host the count of pending requests. bind() sets the role, join type and room, creates
 * the presenter and sets the first label. Attaching to a window registers a GroupChatManager
 * callback and an EventBus subscriber, and detaching removes both. Server pushes, presenter
 * results and IntHolderF events all write joinStatus, and updateButtons() redraws the two buttons
 * from it. bind() should run before any click or push, because isHost, joinType and canJoin keep
 * their defaults until then.
 */
package chat.meme.inke.groupchat.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import app.config.AppState;

import app.model.IntHolderF;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtils;

import app.tourist.TouristManager;

public class BottomPartyJoinView extends FrameLayout implements IGroupChatListener.GroupChatJoinViewPresenter {

    /**
     * Status codes kept in joinStatus; refreshJoinStatus also compares incoming event values
     * against them.
     */
    private static final int GROUP_CHAT_STATUS_ACCEPT = 1;
    private static final int GROUP_CHAT_STATUS_BLOCK = 2;
    private static final int GROUP_CHAT_STATUS_APPLY = 3;

    @BindView(R.id.bottom_party_txt_view)
    public TextView groupChatJoinWaitTv;

    @BindView(R.id.btn_party_join)
    View joinPartyView;

    @BindView(R.id.btn_party_block)
    ImageView blockPartyView;

    /**
     * True only when joinType passes isType8 or isType4096Group; it gates presenter calls, the
     * request bubble and most redraws.
     */
    private boolean canJoin;

    private IGroupChatListener.GroupChatPresenter joinPresenter;

    int joinType;

    private GroupChatBubbleTip tipsHelper;

    /**
     * Last request count seen by showRequestCount, used so that only a count that does not fall
     * reopens the bubble.
     */
    private int applyCount;

    private boolean isHost;


    private IGroupChatEntranceListener entranceListener;

    //房间id
    long roomId = 0;

    //主播id
    long streamerUid = 0;

    //上麦台的时间
    long joinTime = 0;

    //上麦台的状态, 1流通， 2：阻塞，  3:申请中
    int joinStatus = GROUP_CHAT_STATUS_BLOCK;


    /**
     * Always equal to isType4096Group(joinType); passed to the presenter's list and cancel calls.
     */
    private boolean isMasterMode = false;

    /**
     * Set when the current user is accepted with a type of 9 or more; while true, the click shows
     * a toast instead of the leave dialog.
     */
    private boolean isKtvSinger = false;

    /**
     * Seat events only count when they concern the current user and this view is not the host;
     * apply counts only count for the host.
     */
    GroupChatCallBack callback = new GroupChatCallBack() {
        @Override
        public void onAccept(long uid, int type, String avatar, String nick) {
            // Status is assigned directly here, so the buttons are redrawn only when canJoin is
            // true.
            if (!isHost && uid == UserManager.getUid()){
                // type 大于 8 表示KTV模式的麦上用户。
                isKtvSinger = (type >= 9);
                joinStatus = GROUP_CHAT_STATUS_ACCEPT;
                // Start time for the seat duration that onQuit reports.
                joinTime = System.currentTimeMillis();
                if (canJoin) updateButtons();
            }
        }

        @Override
        public void onRefuse(long uid) {

            if (!isHost && uid == UserManager.getUid()){
                setJoinStatus(GROUP_CHAT_STATUS_BLOCK);
            }

        }

        @Override
        public void onQuit(long uid, int type) {

            if (!isHost && uid == UserManager.getUid()){
                isKtvSinger = false;
                joinStatus = GROUP_CHAT_STATUS_BLOCK;
                if (canJoin) setJoinStatus(joinStatus);

                //计算上麦时长
                long dura = (System.currentTimeMillis() - joinTime)/1000;
                // Duration is in whole seconds by integer division; a join at 10,000 ms and a quit
                // at 75,500 ms gives 65.
                AnalyticsTracker.trackBasicEvent("many_voice_length", roomId, streamerUid, "", "", dura, "");
                updateButtons();
            }
        }

        @Override
        public void onApply(int reqN) {

            // The host label gets the count whatever the join type; the bubble appears only when
            // canJoin is true.
            if (isHost){

                //显示麦序状态
                groupChatJoinWaitTv.setText(String.valueOf(reqN));

                if (canJoin) showRequestCount(reqN);

            }

        }

    };

    public BottomPartyJoinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Only checks, never requests: camera plus microphone for isType4096Group, microphone alone
     * otherwise.
     */
    private boolean checkPermissions() {
        if (AppState.FlagMatchers.isType4096Group(joinType)) {
            return LegacyPermissionRequest.create().hasPermissions(getContext(),
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO); //判断有无相机录音权限
        } else {
            return LegacyPermissionRequest.create().hasPermissions(getContext(),
                    Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Checks run in order: guest block, then the invisibility level, then status-specific
     * handling, then the join list.
     */
    private void handleJoinClick() {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }

        // When the user's invisible setting counts as level one, a toast is shown and the click
        // stops here.
        if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) {
            ToastUtils.makeText(BaseApplication.getAppContext(), R.string.noble_hidesetting_live1).show();
            return;
        }

        // Only a non-host with canJoin reaches the APPLY and ACCEPT branches; BLOCK falls through
        // to open the join list.
        if (!isHost && canJoin) {
            if (joinStatus == GROUP_CHAT_STATUS_APPLY) {
                showCancelConfirm();
                return;
            }
            if (joinStatus == GROUP_CHAT_STATUS_ACCEPT) {
                if (isKtvSinger) {
                    Toast.makeText(getContext(), R.string.ktv_singer_join_toast, Toast.LENGTH_SHORT).show();
                } else if (entranceListener != null) {
                    // 确认下麦
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.multi_hangout1);
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The outcome comes back through quiteChatResult, and for most types
                            // through the onQuit push.
                            joinPresenter.quiteChat(UserManager.getUid(), AppState.FlagMatchers.isType4096Group(joinType), false);
                        }
                    });
                    builder.show();
                }
                // Returns even when entranceListener is null, so an accepted user's click then
                // does nothing.
                return;
            }
        }

        //如果是主持, 点击上麦关闭申请上麦提示框
        if (isHost && canJoin) dismissJoinTips();

        // The analytics property is sent only for non-hosts in isType4096Group rooms.
        if (!isHost && AppState.FlagMatchers.isType4096Group(joinType)) {
            AnalyticsTracker.trackProperty("various_video_click", "2");
        }
        // Hosts and viewers in BLOCK both end here and open the join list.
        if (entranceListener != null) entranceListener.onShowGroupChatJoinListView();
    }

    /**
     * Acts only for the two join types that set canJoin; does nothing when no bubble was created.
     */
    private void dismissJoinTips() {
        if (AppState.FlagMatchers.isType8(joinType) || AppState.FlagMatchers.isType4096Group(joinType)) {
            if (tipsHelper != null) tipsHelper.dismiss();
        }
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_bottom_party_join, this, true);
        ButterKnife.bind(this);
    }


    /**
     * The dialog's cancel button is the one that withdraws the request through cancelJoin(); the
     * OK handler is empty.
     */
    private void showCancelConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle(R.string.partyroom_pop_cancel);
        dialog.setCancelTextRes(R.string.partyroom_button_cancel);
        dialog.setOkTextRes(R.string.partyroom_pop_think);
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOkClick() {
            }

            @Override
            public void onCancelClick() {
                cancelJoin();
            }
        });
        dialog.show();
    }

    @SuppressLint("StringFormatMatches")
    private void showRequestCount(int count) {

        // A falling count is stored without showing the bubble: with applyCount 5, count 3 stores
        // 3; a later 4 is not below 3 and shows 4. An equal count shows again.
        if (count < applyCount) {
            applyCount = count;
            return;
        }

        if (tipsHelper == null) tipsHelper = new GroupChatBubbleTip();

        applyCount = count;

        // No bubble while the join dialog is open.
        if(!GroupChatJoinDialog.isShowing){
            tipsHelper.show(getContext(), joinPartyView, getResources().getString(R.string.partyroom_tips_requests, applyCount));
        }
    }

    @Override
    public void cancelJoinResult(CodeFpnnResponse response) {
        // A null response or a nonzero code shows a network toast and leaves joinStatus unchanged.
        if (response == null || response.code != 0) {
            ToastUtils.makeText(getContext(), R.string.network_connection_failed).show();

        } else {


            joinStatus = GROUP_CHAT_STATUS_BLOCK;
            if (canJoin) updateButtons();

        }
    }

    @Override
    public void quiteChatResult(long uid, CodeFpnnResponse response) {
        // Only a successful response in an isType4096Group room resets the status here; other
        // types wait for the onQuit push.
        if (response != null && response.code == 0 && AppState.FlagMatchers.isType4096Group(joinType)) {
            setJoinStatus(GROUP_CHAT_STATUS_BLOCK);
        }
    }

    /**
     * Does nothing before bind() or when canJoin is false.
     */
    public void cancelJoin() {
        if (canJoin && joinPresenter != null) {
            joinPresenter.cancelJoinChat(isMasterMode);
        }
    }

    /**
     * Each call resets joinStatus to BLOCK without redrawing, while the presenter is created only
     * on the first call and then reused. The lifecycle passed is null when the context is not a
     * FragmentActivity.
     */
    public void bind(boolean isHost, final int joinType, long roomId, long streamerUid, final IGroupChatEntranceListener entranceListener) {
        this.isHost = isHost;
        this.joinType = joinType;
        this.roomId = roomId;
        this.streamerUid = streamerUid;
        this.entranceListener = entranceListener;
        this.isMasterMode = AppState.FlagMatchers.isType4096Group(joinType);
        this.joinStatus = GROUP_CHAT_STATUS_BLOCK;

        canJoin = AppState.FlagMatchers.isType8(joinType) || AppState.FlagMatchers.isType4096Group(joinType);

        if (joinPresenter == null) {
            joinPresenter = new GroupChatJoinPresenter(getContext(), this, getContext() instanceof FragmentActivity
                    ? ((FragmentActivity) getContext()).getLifecycle() : null);
        }



        // The host label starts at "0" until getJoinList answers through bindJoinList.
        if (isHost) {
            groupChatJoinWaitTv.setText("0");
            joinPresenter.getJoinList(isMasterMode);

        } else if (canJoin) {
            groupChatJoinWaitTv.setText(R.string.partyroom_joinbuttoon_join);

        }

    }

    /**
     * 更新麦序状态
     */
    public void refreshJoinStatus(int gcStatus) {
        // Only APPLY while already ACCEPT is ignored, so a seated user is not shown as applying:
        // status 1 with 3 stays 1, status 2 with 3 becomes 3.
        if (joinStatus != GROUP_CHAT_STATUS_ACCEPT || gcStatus != GROUP_CHAT_STATUS_APPLY) {
            setJoinStatus(gcStatus);
        }
    }

    /**
     * True for APPLY, ACCEPT and any other value except BLOCK.
     */
    public boolean isJoinInProgress() {
        return joinStatus != GROUP_CHAT_STATUS_BLOCK;
    }

    public int getNobleLimitResourceId() {
        int resId;
        if (joinStatus == GROUP_CHAT_STATUS_APPLY) {
            resId = R.string.noble_live23;
        } else {
            resId = R.string.noble_hidesetting_live1;
        }
        return resId;
    }

    /**
     * Always redraws; updateButtons itself checks the join type.
     */
    public void setJoinStatus(int status) {
        joinStatus = status;
        updateButtons();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


        // A failure is only logged, and the view then runs without push updates.
        try {
            GroupChatManager.getInstance().addCallback(callback);
        } catch (Throwable throwable) {

            throwable.printStackTrace();
        }

        // The isRegistered guard keeps a second attach from registering twice, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

    }

    @OnClick(R.id.btn_party_join)
    public void onClickGroupChatJoinContainer() {
        // Without permission the listener is asked to show a permission dialog; with no listener
        // the click does nothing.
        final boolean isPermissionOk = checkPermissions();
        if (isPermissionOk) {
            handleJoinClick();
        } else if (entranceListener != null) {
            entranceListener.onShowPermissionDialog();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Undoes what onAttachedToWindow set up and closes any open bubble.
        dismissJoinTips();

        if (callback != null) {
            GroupChatManager.getInstance().removeCallback(callback);
        }

        if( EventBus.getDefault().isRegistered(this))  EventBus.getDefault().unregister(this);

    }

    @Override
    public void refuseJoinResult(CodeFpnnResponse response, long uid) {

    }

    @Override
    public void bindJoinList(JoinApplyListResp apply) {

        // The count from the join list is shown only to the host.
        if (apply != null && isHost) groupChatJoinWaitTv.setText(String.valueOf(apply.number));

    }

    /**
     * 更新申请上麦状态事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshJoinButtonStatus(IntHolderF event) {
        // The event value is taken as a status code and passes through the APPLY-after-ACCEPT
        // filter.
        if (event != null) {
            refreshJoinStatus(event.value);
        }
    }

    /**
     * ACCEPT swaps the join button for the block button and leaves the text as it was; APPLY and
     * every other value show the join button with cancel or join text.
     */
    public void updateButtons() {
        if (AppState.FlagMatchers.isType8(joinType) || AppState.FlagMatchers.isType4096Group(joinType)) {
            if (joinStatus == GROUP_CHAT_STATUS_APPLY) { //申请中是显示取消
                groupChatJoinWaitTv.setText(R.string.partyroom_joinbuttoon_cancel);
                joinPartyView.setVisibility(View.VISIBLE);
                blockPartyView.setVisibility(GONE);
            } else if (joinStatus == GROUP_CHAT_STATUS_ACCEPT) { //显示关闭按钮
                joinPartyView.setVisibility(View.GONE);
                blockPartyView.setVisibility(View.VISIBLE);
            } else { //阻塞操作, 显示上麦
                groupChatJoinWaitTv.setText(R.string.partyroom_joinbuttoon_join);
                joinPartyView.setVisibility(View.VISIBLE);
                blockPartyView.setVisibility(GONE);
            }

        }
    }

    /**
     * Shares handleJoinClick, which for an accepted user leads to the leave dialog or the singer
     * toast.
     */
    @OnClick(R.id.btn_party_block)
    public void onClickGroupChatBlockContainer() {
        handleJoinClick();
    }




}
