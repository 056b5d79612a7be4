package chat.meme.inke.im.viewholders;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge;
import chat.meme.inke.game.home.InteractionPresenter;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.model.CheckGameRoomRsp;
import chat.meme.inke.im.OnImFragmentListener;
import chat.meme.inke.im.base.ImMessageDataInterface;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.timer.GlobalTimer;
import chat.meme.inke.utils.timer.TimerManager;
import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import org.jetbrains.annotations.NotNull;

import app.user.info.GameAttachment;

import app.im.model.NimMessageModel;

import app.click.ThrottledClickListener;

import app.download3.HomeGameDownloadManager;


import toast.ToastUtils;

/**
 * Chat row for a game invite. It shows a countdown while the invite is open and offers cancel to
 * the sender, or refuse and accept to the receiver. Status values written here: 2 on cancel, 3 on
 * refuse, 4 on accept with the game installed, 5 on expiry, and 8 while downloading.
 */
public class ImGameInviteHolder extends ImBaseMessageHolder implements View.OnClickListener
{
    public ImGameInviteHolder(@NonNull View itemView)
    {
        super(itemView);
    }

    @BindView(R.id.item_chat_game_cover_view)
    MeMeDraweeView coverView;

    @BindView(R.id.item_chat_game_loading_view)
    GameDownloadLoadingView loadingView;

    @BindView(R.id.item_chat_game_name_view)
    TextView nameView;

    @BindView(R.id.item_chat_download_loading_view)
    ProgressBar downloadLoadingView;

    @BindView(R.id.item_chat_game_loading_mask_view)
    View loadingMaskView;

    @BindView(R.id.item_chat_game_cancel_view)
    TextView cancelView;

    @BindView(R.id.item_chat_game_cancel_space_view)
    Space cancelSpaceView;

    @BindView(R.id.item_chat_game_refuse_view)
    TextView refuseView;

    @BindView(R.id.item_chat_game_accept_view)
    TextView acceptView;

    @BindView(R.id.item_chat_game_accept_space_view)
    Space acceptSpaceView;

    private ImGameMessageModel gameModel;
    private long oppUid;
    private ImMessageDataInterface messageDataInterface;
    private String gameId;
    private long endTime = 0;
    private boolean isOwnInvite = false;
    private OnImFragmentListener fragmentListener;

    /**
     * Call setListeners before this, or the pending-invite update and the end-time write-back
     * below are skipped.
     */
    public void bind(NimMessageModel message, long serverTime)
    {
        this.message = message;
        // oppUid comes from getMsgTime(). buildBundle reads the same source, so both stay in step.
        oppUid = message.getMsgTime();
        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(oppUid), avatarListener);
        // This runs before the attachment checks, so it also runs for messages with no game
        // attachment.
        updateTimer(serverTime, message.getCreateTime());
        GameAttachment gameAttachment = null;
        // An early return here leaves gameModel, gameId, isOwnInvite and endTime as set by any
        // earlier bind of this holder.
        if (message.getAttachment2() == null)
        {
            return;
        }
        gameAttachment = (GameAttachment) message.getAttachment2();

        if (gameAttachment.getModel() == null)
        {
            return;
        }

        gameModel = gameAttachment.getModel();
        gameId = gameModel.gameId;
        // This writes into the attachment's own model, so the value also reaches anything that
        // later serializes this attachment.
        gameModel.oppUid = oppUid;

        isOwnInvite = message.isOutgoing();
        // An incoming invite is marked pending. markExpired and refuse clear the mark with false.
        if (!isOwnInvite)
        {
            if (messageDataInterface != null)
            {
                messageDataInterface.updateOppInviteGameMessage(String.valueOf(gameId), true);
            }
        }

        if (gameModel != null)
        {
            updateButtons();

            ImageLoader.with(coverView, ScalingUtils.ScaleType.CENTER_CROP).load(gameModel.privateCover);

            nameView.setText(gameModel.gameName);

            // Robot games get no countdown, mask or timer.
            if (!gameModel.isRobot())
            {
                endTime = gameModel.endTime;

                loadingMaskView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);

                // Countdown length in seconds, used both for the view and as the clamp below.
                int totalTime = 30;
                loadingView.setCountDownParams(totalTime);
                loadingView.setShowText(false);

                // The division truncates toward zero. For example, endTime 12,900 ms ahead gives
                // 12, and 2,500 ms past gives -2.
                long countDown = endTime - DateUtils2.getUtcTimeMillis();
                int showDownNum = (int) (countDown / 1000);
                // Example: 45,500 ms left gives 45 > 30. endTime is reset to now + 30,000 and the
                // display starts at 30.
                if (showDownNum > totalTime) //客户端计算错误
                {
                    endTime = DateUtils2.getUtcTimeMillis() + (totalTime * 1000L);

                    //update message content
                    if (messageDataInterface != null)
                    {
                        // The clamped end time is stored in the message only when both the
                        // interface and the compat message exist. Otherwise the next bind clamps
                        // again from a fresh now.
                        IMMessage compatMessage = message.convertToCompatModule();
                        if (compatMessage != null)
                        {
                            gameModel.endTime = endTime;

                            compatMessage.setAttachment(gameAttachment);

                            messageDataInterface.updateIMMessageStatus(compatMessage);
                        }
                    }

                    KibanaLogBuilder.create("MeCatGame").addRootInfo("sub-flow", " time is error ")
                                    .addDetailInfo("oppUid", oppUid)
                                    .addRootInfo("follow-detail", "game id " + gameId)
                                    .send();

                    showDownNum = totalTime;
                }

                // Timers are keyed by message uuid. Removing them first stops a rebind of the same
                // message from stacking a second countdown. Each tick is 1,000 ms, and the total
                // is showDownNum seconds.
                String uuid = message.convertToCompatModule().getUuid();
                TimerManager.getInstance().removeTimers(uuid);
                TimerManager.getInstance().resetTimer(showDownNum * 1000, 1000L, uuid, true);
                TimerManager.getInstance().addCallback(uuid, timerCallback);
                TimerManager.getInstance().startTimer(uuid);
            }
            else
            {
                loadingView.setVisibility(View.GONE);
                loadingMaskView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Picks the button set by direction (sent or received) and by status 8. Listeners are attached
     * only outside status 8; in that state the buttons are disabled instead.
     */
    private void updateButtons()
    {
        if (isOwnInvite) //自己发出的邀请
        {
            cancelView.setVisibility(View.VISIBLE);
            cancelSpaceView.setVisibility(View.VISIBLE);
            refuseView.setVisibility(View.GONE);
            acceptView.setVisibility(View.GONE);
            acceptSpaceView.setVisibility(View.GONE);

            if (gameModel.status == 8) //开始下载游戏或者下载完毕，等待启动中
            {
                cancelView.setEnabled(false);
                cancelView.setText(R.string.pk_ready);
                downloadLoadingView.setVisibility(View.VISIBLE);//显示下载进度view

                loadingView.setVisibility(View.GONE);
            }
            else
            {
                cancelView.setEnabled(true);
                cancelView.setText(R.string.interactive_cancel);
                bindClickListeners();

                downloadLoadingView.setVisibility(View.GONE);

                loadingView.setVisibility(View.VISIBLE);
            }
        }
        else //别人的邀请
        {
            cancelView.setVisibility(View.GONE);
            cancelSpaceView.setVisibility(View.GONE);
            refuseView.setVisibility(View.VISIBLE);
            acceptView.setVisibility(View.VISIBLE);
            acceptSpaceView.setVisibility(View.VISIBLE);

            if (gameModel.status == 8)
            {
                refuseView.setEnabled(false);
                acceptView.setEnabled(false);
                acceptView.setText(R.string.pk_ready);
                // Dims the disabled refuse label. The enabled branch restores opaque white.
                refuseView.setTextColor(itemView.getResources().getColor(R.color.white_20));
                downloadLoadingView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
            else
            {
                refuseView.setEnabled(true);
                acceptView.setEnabled(true);
                acceptView.setText(R.string.interactive_accept);
                refuseView.setTextColor(0xffffffff);
                bindClickListeners();

                downloadLoadingView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each call installs fresh throttled wrappers that all route to onClick.
     */
    private void bindClickListeners()
    {
        cancelView.setOnClickListener(new ThrottledClickListener(this));
        refuseView.setOnClickListener(new ThrottledClickListener(this));
        acceptView.setOnClickListener(new ThrottledClickListener(this));
    }

    /**
     * Called when the countdown finishes. It writes status 5 on a clone, so the bound gameModel
     * keeps its old status until the interface updates the message.
     */
    public void markExpired()
    {
        if (gameModel != null && messageDataInterface != null)
        {
            ImGameMessageModel newModel = gameModel.clone();
            if (newModel == null)
            {
                return;
            }
            newModel.status = 5;

            messageDataInterface.updateGameStatus(newModel, message);

            if (!isOwnInvite) //别人的邀请
            {
                messageDataInterface.updateOppInviteGameMessage(String.valueOf(gameId), false);
            }
        }

    }

    /**
     * Every path that reaches the end stops this message's countdown. The clone-null returns and
     * the busy-game toast return before that, so the timer keeps running on those paths.
     */
    @Override
    public void onClick(View view)
    {
        if (view == cancelView) //取消邀请
        {
            if (gameModel != null && messageDataInterface != null)
            {
                ImGameMessageModel newModel = gameModel.clone();
                if (newModel == null)
                {
                    return;
                }
                newModel.status = 2;
                messageDataInterface.updateGameStatus(newModel, message);
                //埋点
                AnalyticsTracker.trackBasicEvent("playgame_cancel_click", 0L, 0L, String.valueOf(gameModel.gameId), "", 0L, "");
            }
        }
        else if (view == refuseView) //拒绝邀请
        {
            if (gameModel != null && messageDataInterface != null)
            {
                ImGameMessageModel newModel = gameModel.clone();
                if (newModel == null)
                {
                    return;
                }
                newModel.status = 3;
                messageDataInterface.updateGameStatus(newModel, message);

                messageDataInterface.updateOppInviteGameMessage(String.valueOf(gameId), false);

                //埋点
                AnalyticsTracker.trackBasicEvent("playgame_refuse_click", 0L, 0L, String.valueOf(gameModel.gameId), "", 0L, "");
            }
        }
        else if (view == acceptView) //接受邀请
        {
            // Both listeners are dereferenced before the null guard below, so setListeners must
            // have supplied them before accept can be clicked.
            if (messageDataInterface.isInLiveRoom() && fragmentListener.isInLiveOtherGame())
            {
                ToastUtils.makeText(context, R.string.one_game_same_time).show();
                return;
            }

            if (gameModel != null && messageDataInterface != null)
            {
                //埋点
                AnalyticsTracker.trackBasicEvent("playgame_agree_click", 0L, 0L, String.valueOf(gameModel.gameId), "", 0L, "");

                if (fragmentListener != null)
                {
                    InteractionPresenter interactionPresenter = fragmentListener.getImGamePresenter();
                    if (interactionPresenter != null)
                    {
                        // The result arrives in onGameCheckRoom. By then the countdown has already
                        // been stopped at the end of onClick.
                        interactionPresenter.onCheckGameRoom(gameId, oppUid, new OnTorreNorClickListener()
                        {
                            @Override
                            public void onGameClick(InteractionListInfo interactionInfo, boolean forRoom)
                            {
                                OnTorreNorClickListener.super.onGameClick(interactionInfo, forRoom);
                            }

                            @Override
                            public void onGameClick(InteractionListInfo interactionInfo, boolean forRoom, OnTorreNorClickListener.OmGameClickCallback callback)
                            {
                                OnTorreNorClickListener.super.onGameClick(interactionInfo, forRoom, callback);
                            }

                            @Override
                            public void onGameCheckRoom(CheckGameRoomRsp gameRoomRsp)
                            {
                                // The row may have been recycled or detached by the time the room
                                // check returns.
                                if (itemView == null || itemView.getContext() == null)
                                {
                                    return;
                                }
                                if (messageDataInterface == null)
                                {
                                    return;
                                }

                                // A null response maps to -1, which takes the refusal branch and
                                // is logged as the code.
                                int code = gameRoomRsp == null ? -1 : gameRoomRsp.status;
                                if (code == 0) //可以接受邀请
                                {
                                    //此时需要判断是否需要更新资源
                                    if (gameModel.version < gameRoomRsp.version)
                                    {
                                        // The newer server version and zip replace the bound
                                        // model's values before the install check, so the check
                                        // and any download use the new version.
                                        gameModel.version = gameRoomRsp.version;
                                        gameModel.zipUrl = gameRoomRsp.zipUrl;
                                        HomeGameDownloadManager.getInstance().updateGameVersion(gameModel.gameId, gameModel.version, gameModel.zipUrl);
                                        KibanaLogBuilder.create("MeCatGame")
                                                        .addRootInfo("sub-flow", "accept button click need update zip resource ")
                                                        .addDetailInfo("oppUid", oppUid)
                                                        .addRootInfo("follow-detail", "game id " + gameId)
                                                        .send();
                                    }

                                    if (HomeGameDownloadManager.getInstance().isGameInstalled(gameModel.version, gameModel.gameId))
                                    {
                                        ImGameMessageModel newModel = gameModel.clone();
                                        if (newModel == null)
                                        {
                                            KibanaLogBuilder.create("MeCatGame")
                                                            .addRootInfo("sub-flow", " model clone error ")
                                                            .addDetailInfo("oppUid", oppUid)
                                                            .addRootInfo("follow-detail", "game id " + gameId)
                                                            .send();
                                            return;
                                        }
                                        // The accepted status goes on a clone. The game then opens
                                        // in the live room when inside one, otherwise as a
                                        // separate screen.
                                        newModel.status = 4;

                                        messageDataInterface.updateGameStatus(newModel, message);

                                        if (messageDataInterface.isInLiveRoom())
                                        {
                                            fragmentListener.openLiveGame(gameModel);
                                        }
                                        else
                                        {
                                            launchGame();
                                        }
                                    }
                                    else
                                    {
                                        if (fragmentListener != null)
                                        {
                                            fragmentListener.onCacheGameDownload(gameId, message);
                                        }

                                        // Unlike the other paths, this changes gameModel in place.
                                        // It gives the download a 20 s window: with now at
                                        // 1,000,000 ms, endTime becomes 1,020,000.
                                        gameModel.endTime = DateUtils2.getUtcTimeMillis() + 20 * 1000L;
                                        gameModel.status = 8;
                                        messageDataInterface.updateGameStatus(gameModel, message);

                                        if (messageDataInterface != null)
                                        {
                                            messageDataInterface.updateOppInviteGameMessage(message.convertToCompatModule());
                                        }

                                        // Redraws the row in status 8: buttons disabled, progress
                                        // bar shown.
                                        updateButtons();

                                        //直接开始下载
                                        final String url = HomeGameDownloadManager.getInstance().buildGameKey(gameModel.version,
                                                                                                              gameModel.gameId);

                                        // The game is marked as downloading before the download
                                        // call starts.
                                        HomeGameDownloadManager.getInstance().markDownloading(gameModel.version,
                                                                                              gameModel.gameId);

                                        HomeGameDownloadManager.getInstance().downloadGame(url, gameModel.gameId, gameModel.zipUrl, gameModel.version);
                                    }

                                }
                                else //不能接受邀请
                                {
                                    ToastUtils.makeText(itemView.getContext(),
                                                        R.string.interactive_during_nosend,
                                                        Toast.LENGTH_SHORT).show();

                                    KibanaLogBuilder.create("MeCatGame")
                                                    .addRootInfo("sub-flow", " onCheckGameRoom ")
                                                    .addDetailInfo("oppUid", oppUid)
                                                    .addRootInfo("follow-detail", "game id " + gameId)
                                                    .addDetailInfo("follow-detail2", code)
                                                    .send();
                                }
                            }
                        });
                    }
                }
            }
        }
        TimerManager.getInstance().removeTimers(message.convertToCompatModule().getUuid());
    }

    /**
     * Arguments passed to the game screen. A null gameModel yields an empty bundle, and the
     * attachment JSON is logged instead.
     */
    @NotNull
    private Bundle buildBundle()
    {
        Bundle bundle = new Bundle();
        if (gameModel != null)
        {
            bundle.putString("gameInfo", gameModel.toString());
            bundle.putInt("pos", 3);
            bundle.putLong("oppUid", message.getMsgTime());
            bundle.putBoolean("isFromChat", true);
            bundle.putBoolean("isFullScreen", true);
            bundle.putInt("game_type", 5);
        }
        else
        {
            String attachmentJson = "";
            try
            {
                if (message != null && message.getAttachment2() != null)
                {
                    GameAttachment gameAttachment = (GameAttachment) message.getAttachment2();
                    // Serialization failures are caught so the log is still sent with an empty
                    // string.
                    attachmentJson = gameAttachment.toJson(false);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            KibanaLogBuilder.create("MeCatGame")
                            .addRootInfo("sub-flow", " invite ImGameMessageModel is null")
                            .addDetailInfo("follow-msg", attachmentJson)
                            .send();
        }
        return bundle;
    }

    private void launchGame()
    {
        if (itemView.getContext() != null && gameModel != null && messageDataInterface != null)
        {
            String gameUrl = HomeGameDownloadManager.getInstance().getGameUrl(gameModel.gameId, gameModel.version);
            Bundle bundle = buildBundle();
            Bundle argument = BaseMeCocosFragment.buildGameBundle(gameUrl, MeCatRunJSBridge.class.getName(),
                                                                      "AppService",
                                                                      bundle);
            // Direction 0 opens the game in landscape; any other value opens it in portrait.
            if (gameModel.direction == 0)
            {
                IntentUtil.startLandscapeWrapper(StreamingApplication.getInstance2(), MeCatRunFragment.class.getName(), argument, true);
            }
            else
            {
                IntentUtil.startPortraitGame(StreamingApplication.getInstance2(), MeCatRunFragment.class.getName(), argument, true);
            }
        }
    }

    /**
     * Both values are read by bind and onClick, so set them before binding.
     */
    public void setListeners(ImMessageDataInterface messageDataInterface, OnImFragmentListener fragmentListener)
    {
        this.messageDataInterface = messageDataInterface;
        this.fragmentListener = fragmentListener;
    }

    public GlobalTimer.Callback timerCallback = new GlobalTimer.Callback()
    {
        @Override
        public boolean ignore()
        {
            return false;
        }

        @Override
        public void onTick(long l)
        {
            // Each tick moves the refresh onto the background executor instead of running it in
            // the timer callback.
            StreamingApplication.getInstance2().getExecutorHolder().getBackgroundExecutor().execute(this::runCountdownRefresh);
        }

        private void runCountdownRefresh()
        {
            refreshCountdown();
        }

        @Override
        public void onFinish()
        {
            markExpired();

        }
    };

    /**
     * Returns the whole seconds left, which go negative after endTime. The same number is passed
     * to the view as both progress and label.
     */
    public int refreshCountdown()
    {
        int showDownNum = (int) ((endTime - DateUtils2.getUtcTimeMillis()) / 1000);
        loadingView.updateProgress(showDownNum, String.valueOf(showDownNum));
        return showDownNum;
    }
}
