package chat.meme.inke.im.chat;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.feedback.FeedbackEntryActivity;
import chat.meme.inke.game.chat.ChatBottomGamePanel;
import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.game.chat.TorreNorInviteVm;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.sender.TargetVm;
import chat.meme.inke.gift.sender.TransData;
import chat.meme.inke.game.home.InteractionPresenter;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.im.ImMessager;
import chat.meme.inke.im.OnImFragmentListener;
import chat.meme.inke.im.adapter.FastReplyAdapter;
import chat.meme.inke.im.adapter.ImChatAdapter;
import chat.meme.inke.im.base.ImCallback;
import chat.meme.inke.im.base.ImBaseFragment;
import chat.meme.inke.im.chat.game.ChatBottomGameAnimFragment;
import chat.meme.inke.im.chat.game.ChatTopGameCardFragment;
import chat.meme.inke.im.chat.game.OnTorreNorListener;
import chat.meme.inke.im.chat.gift.ChatGiftPlayerFragment;
import chat.meme.inke.im.chat.gift.ImGiftPresenter;
import chat.meme.inke.im.emoji.ChatEmojiPannel;
import chat.meme.inke.im.group.JoinTeamInfoDialog;
import chat.meme.inke.im.mdouleImpl.ImGiftMessage;
import chat.meme.inke.im.paid.model.PayChatCheckResp;
import chat.meme.inke.im.paid.model.PayChatConfigResp;
import chat.meme.inke.im.paid.presenter.IPayChatPresenter;
import chat.meme.inke.im.paid.presenter.PayChatPresenter;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.moments.view.HeartAnimView;
import chat.meme.inke.im.settings.IMSettingActivity;
import chat.meme.inke.p2pchat.P2PChatNavigator;
import chat.meme.inke.p2pchat.model.CertifyInfoResponse;
import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;
import chat.meme.inke.p2pchat.presenter.P2PCertifyPresenter;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.PortraitPicker;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.party.live.model.PartyEmojResListResp;

import com.chika.live.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chat.ImFragmentListenerKt;
import app.chat.ReflectUtils;
import app.envelope.SendRedEnvelopeDialog;
import app.model.StringHolderD;
import events.gift.RedEnvelopeClickEvent;
import scheme.SchemeRouter;
import app.chat.gift.GiftPanelVisibilityListener;
import app.media2.VideoClip;
import app.chat.PaidMessageSender;
import app.chat.ImageCompressor;
import app.im.model.UserProfile;
import app.user.info.UserInfoModule;
import app.user.info.ProfileUserInfo;
import app.model.TeamInviteEvent;
import event.GameRecommendCloseEvent;
import app.im.model.NimMessageModel;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import logging.Logger2;

import toast.ToastUtils;

/**
 * One-to-one chat with the user named by "im_user_uid" / "im_user_name" (arguments, or the hosting
 * activity's intent): the history and new messages, a text box, emoji, images from the album or
 * camera, gifts and a red envelope, the partner's games, follow, report and a video call; opened
 * with "auto_sender_text" (a nearby user's say-hi) it sends that greeting. In a live room (inRoom)
 * it is shown over the room.
 */
public class ChatFragment extends ImBaseFragment {
    private static final int REQUEST_CODE_ALBUM = 1000;
    /**
     * The camera result PortraitPicker.takePhoto starts; ChatActivity hands it to this fragment.
     */
    private static final int REQUEST_CODE_CAMERA = 10001;
    private static final int REQUEST_CODE_SETTINGS = 10002;

    TextView imSendBtn;
    ViewGroup feedbackTv;
    EditText mSendEdt;
    ViewGroup subPanelEmoji;
    ViewGroup subPanelFunction;
    ViewGroup subPanelGift;
    ViewGroup subPanelGame;
    ImageView imAddImageBtn;
    ImageView imSendGiftBtn;
    ImageView imEmojiIv;
    ImageView editBottom;
    RecyclerView imChatRecycler;
    ImageView paidBgView;
    ConstraintLayout sendBar;
    FollowAnimView followAnimView;
    ViewGroup followAnimViewLayout;
    TextView followNotice;
    ProgressBar freshProgress;
    ImageView p2pChatCallEnterView;
    FrameLayout topCardPanel;
    ViewStub communityViewStub;
    LinearLayout fastReplyLayout;
    RecyclerView fastReplyRecyclerView;
    HeartAnimView heartAnimView;
    ImageView inputBackView;
    ImageView gameIconView;
    FrameLayout gameAnimGroup;

    /**
     * True when the chat is opened inside a live room.
     */
    public boolean inRoom;

    private long targetUid;
    private String targetName;
    private ImMessager messager;
    private ImChatAdapter adapter;
    private GiftPanelRoot giftPanel;
    private FastReplyAdapter fastReplyAdapter;
    /**
     * The partner's chat config (paychat/getotherconfig): the paid-chat state, the quick replies
     * and the games the game panel and the recommendation card offer; null until it arrives.
     */
    private PayChatConfigResp chatConfig;
    /** The red envelope being written, opened from this chat's gift panel; null until then. */
    private SendRedEnvelopeDialog envelopeDialog;
    private ObjectAnimator gameIconShake;
    /** The greeting a nearby user's "say hi" opens the chat with, sent once it shows; else null. */
    private String autoSendText;

    /**
     * Shows or hides the gift panel; the gift panel's visibility listener calls this.
     */
    public static void updateGiftPanel(ChatFragment fragment, boolean visible) {
        if (fragment != null && fragment.subPanelGift != null) {
            fragment.subPanelGift.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null && getActivity() != null) {
            args = getActivity().getIntent().getExtras();
        }
        if (args != null) {
            targetUid = args.getLong("im_user_uid", 0);
            targetName = args.getString("im_user_name");
            inRoom = inRoom || args.getBoolean("in_room", false);
            autoSendText = args.getString("auto_sender_text");
        }
    }

    @Override
    protected void initView() {
        setDefaultNavigation();
        if (!TextUtils.isEmpty(targetName)) {
            setTitleText2(targetName);
        }
        // The chat's settings (block, report, message notice, clear history), as the group chat's.
        setRightText2(getString(R.string.settings));
        setRightTextClickListener2(v -> openSettings());
        TorreNorInviteVm inviteVm = new ViewModelProvider(this).get(TorreNorInviteVm.class);
        messager = new ImMessager(this, String.valueOf(targetUid), targetName, inviteVm);
        portraitPicker = new PortraitPicker(getActivity());
        // The adapter's session is the partner: the recommendation card shows the partner and is
        // kept in this conversation.
        adapter = new ImChatAdapter(targetUid, messager);
        messager.setUiCallback(adapter);
        adapter.setFragmentListener(createGameListener());
        adapter.setGameClickListener(gameClickListener);
        adapter.bindSession(null);
        imChatRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        imChatRecycler.setAdapter(adapter);
        // Gifts received in this chat are recorded and played over it; over a live room, whose own
        // player plays the room's gifts, they are only recorded.
        ImGiftPresenter giftPresenter = new ImGiftPresenter(getLifecycle(), !inRoom);
        messager.setReceiveCallback(giftPresenter);
        giftPresenter.initRecord(targetUid);
        if (!inRoom) {
            getChildFragmentManager().beginTransaction().replace(R.id.big_animation_container, new ChatGiftPlayerFragment()).commitNowAllowingStateLoss();
        }
        fastReplyAdapter = new FastReplyAdapter();
        fastReplyAdapter.setOnItemClick(this::sendText);
        fastReplyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        fastReplyRecyclerView.setAdapter(fastReplyAdapter);
        imEmojiIv.setOnClickListener(v -> togglePanel(subPanelEmoji));
        imAddImageBtn.setOnClickListener(v -> togglePanel(subPanelFunction));
        imSendGiftBtn.setOnClickListener(v -> toggleGiftPanel());
        gameIconView.setOnClickListener(v -> toggleGamePanel());
        followAnimViewLayout.setVisibility(View.GONE);
        messager.queryRelationship(targetUid);
        loadChatConfig();
        loadCallState();
        ChatEmojiPannel emojiPanel = ChatEmojiPannel.newInstance();
        emojiPanel.setEmojiItemClick(new ChatEmojiPannel.OnEmojiItemClick() {
            @Override
            public void onEmojiconBackspaceClicked() {
                mSendEdt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onEmojiSelected(Emojicon content) {
                mSendEdt.getText().insert(mSendEdt.getSelectionStart(), content.getEmoji());
            }

            @Override
            public void onMemetEmojiClick(PartyEmojResListResp.EmojiPanelRes content, int tabId) {
                messager.doSendMessageTask(messager.createEmojiMessage(content.name, tabId, content.id), null);
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.sub_panel_emoji, emojiPanel).commitAllowingStateLoss();
        ChatBottomGameAnimFragment gameTip = new ChatBottomGameAnimFragment();
        gameTip.setOnTorreNorListener(torreNorListener);
        getChildFragmentManager().beginTransaction().replace(R.id.game_btm_anim_group, gameTip).commitAllowingStateLoss();
        sendText(autoSendText);
    }

    /**
     * The game strip's and the game tip's hooks: the tip shows while the game panel is closed and
     * shakes the game button; closing the strip removes it.
     */
    private final OnTorreNorListener torreNorListener = new OnTorreNorListener() {
        @Override
        public void stopGameIconAnim() {
            if (gameIconShake != null) {
                gameIconShake.cancel();
                gameIconView.setRotation(0);
            }
        }

        @Override
        public void shakeGameIcon() {
            stopGameIconAnim();
            gameIconShake = ObjectAnimator.ofFloat(gameIconView, View.ROTATION, 0, -15, 15, -15, 15, 0).setDuration(600);
            gameIconShake.start();
        }

        @Override
        public boolean checkIsShowGameTipAnim() {
            return isResumed() && subPanelGame.getVisibility() != View.VISIBLE;
        }

        @Override
        public void onCloseGameCard() {
            Fragment card = getChildFragmentManager().findFragmentById(R.id.top_card_item_view);
            if (card != null) {
                getChildFragmentManager().beginTransaction().remove(card).commitAllowingStateLoss();
            }
        }

        @Override
        public void onCloseGameRecommend() {
            // The recommendation card leaves the chat through GameRecommendCloseEvent.
        }
    };

    /** The strip of the partner's chat config's games, between the user's and the partner's pictures. */
    private void showGameCard(PayChatConfigResp config, UserInfoModule partner) {
        if (!isAdded() || getChildFragmentManager().findFragmentById(R.id.top_card_item_view) != null) {
            return;
        }
        ChatTopGameCardFragment card = ChatTopGameCardFragment.newInstance();
        card.setGameData(config.gameInfo, partner);
        card.setListeners(torreNorListener, gameClickListener);
        getChildFragmentManager().beginTransaction().replace(R.id.top_card_item_view, card).commitAllowingStateLoss();
    }

    /**
     * The game hooks the message holders call: an accepted invitation checks the game room
     * through its own presenter; the rest keep the listener's default behaviour.
     */
    private OnImFragmentListener createGameListener() {
        final InteractionPresenter gamePresenter = new InteractionPresenter(null, getLifecycle());
        return new OnImFragmentListener() {
            @Override
            public boolean isInLiveOtherGame() {
                return ImFragmentListenerKt.hasGameEntrance(this);
            }

            @Override
            public InteractionPresenter getImGamePresenter() {
                return gamePresenter;
            }

            @Override
            public void openLiveGame(ImGameMessageModel message) {
                ImFragmentListenerKt.onGameMessageReceived(this, message);
            }

            @Override
            public void againGame(ImGameMessageModel message) {
                ImFragmentListenerKt.handleGameMessage(this, message);
            }

            @Override
            public void onCacheGameDownload(String gameId, NimMessageModel item) {
                ImFragmentListenerKt.onCustomAttachment(this, gameId, item);
            }

            @Override
            public List getRecommendGame() {
                return chatConfig != null && chatConfig.gameInfo != null ? chatConfig.gameInfo.list : ImFragmentListenerKt.getMessageList(this);
            }
        };
    }

    /** A game picked in the game panel or on the recommendation card opens it. */
    private final OnTorreNorClickListener gameClickListener = new OnTorreNorClickListener() {
        @Override
        public void onGameClick(InteractionListInfo game, boolean forRoom) {
            if (messager != null) {
                messager.goToMeCatRunFragment(game);
            }
        }

        @Override
        public void onGameClick(InteractionListInfo game, boolean forRoom, OmGameClickCallback callback) {
            onGameClick(game, forRoom);
        }
    };

    /**
     * The partner's chat config: while the partner takes paid messages the chat shows the paid
     * background; its quick replies show above the text box; its games fill the game panel and
     * the recommendation card.
     */
    private void loadChatConfig() {
        new PayChatPresenter(getLifecycle()).getOtherPayChatConfig(targetUid, new IPayChatPresenter.ViewCallBack() {
            @Override
            public void callBackError(int code) {
            }

            @Override
            public void callBackConfig(PayChatConfigResp config) {
                if (config == null || paidBgView == null) {
                    return;
                }
                chatConfig = config;
                paidBgView.setVisibility(config.payChat != null && config.payChat.payStatus ? View.VISIBLE : View.GONE);
                List<String> replies = config.chatBubbles == null ? Collections.emptyList() : config.chatBubbles;
                fastReplyAdapter.setItems(replies);
                fastReplyAdapter.notifyDataSetChanged();
                fastReplyLayout.setVisibility(replies.isEmpty() ? View.GONE : View.VISIBLE);
                adapter.checkGameRecommend();
                if (config.gameInfo != null && config.gameInfo.list != null && !config.gameInfo.list.isEmpty()) {
                    FollowedUserRepository.fetchFollowUserInfo(String.valueOf(targetUid), new FollowedUserRepository.UserInfoCallback() {
                        @Override
                        public void onUserLoaded(@NonNull UserInfoModule user) {
                            showGameCard(config, user);
                        }
                    });
                }
            }

            @Override
            public void callBackLike() {
            }

            @Override
            public void callBackCheck(PayChatCheckResp payChatCheckResp) {
            }
        });
    }

    /** The call button shows, as the profile's 1v1 panel, while the partner takes 1v1 calls. */
    private void loadCallState() {
        p2pChatCallEnterView.setVisibility(View.GONE);
        if (!ControlConfigManager.getInstance().isOpen("1V1")) {
            return;
        }
        new P2PCertifyPresenter().loadCertifyInfo(targetUid, new P2PCertifyPresenter.OnP2pCertifyListener() {
            @Override
            public void onCallCertifyResponse(CertifyInfoResponse response) {
                if (p2pChatCallEnterView != null) {
                    p2pChatCallEnterView.setVisibility(response != null && response.isOpen() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onCallOpenCertify(boolean isOpen) {
            }
        });
    }

    /**
     * The gift button opens the gift panel, the first time made for the partner; a gift sent from
     * it goes to the partner as a gift message.
     */
    private void toggleGiftPanel() {
        boolean shown = giftPanel != null && giftPanel.isPanelShown();
        hidePanels();
        if (shown) {
            return;
        }
        new ViewModelProvider(requireActivity()).get(TargetVm.class).setSingleTarget(targetUid, targetName);
        if (giftPanel == null) {
            giftPanel = GiftPanelRoot.newOfflineInstance(1, 0, targetUid);
            giftPanel.addVisibleChangeListener(new GiftPanelVisibilityListener(this));
            giftPanel.setGiftSendListener(new GiftPanelRoot.OnGiftSendListener() {
                @Override
                public void onSendSuccess(IGiftItem gift, int actualGiftType, int batchSize, TransData data) {
                    sendGiftMessage(gift, batchSize, data);
                }

                @Override
                public void onSendSuccess(IGiftItem gift, int actualGiftType, int batchSize) {
                    sendGiftMessage(gift, batchSize, null);
                }
            });
            getChildFragmentManager().beginTransaction().replace(R.id.sub_panel_gift, giftPanel).commitNowAllowingStateLoss();
        }
        // Showing it loads the balance the panel pays from.
        giftPanel.showPanel();
    }

    private void sendGiftMessage(IGiftItem gift, int count, @Nullable TransData data) {
        if (messager == null) {
            return;
        }
        ImGiftMessage giftMessage = new ImGiftMessage();
        giftMessage.giftId = String.valueOf(gift.getId());
        giftMessage.giftNum = String.valueOf(count);
        giftMessage.giftvalue = String.valueOf(gift.getPrice() * count);
        giftMessage.currencyType = gift.getCurrency();
        if (data != null && data.getRewardGiftId() > 0) {
            giftMessage.returnGiftId = String.valueOf(data.getRewardGiftId());
        }
        if (data != null && !TextUtils.isEmpty(data.getInputText())) {
            giftMessage.giftWords = Collections.singletonList(data.getInputText());
        }
        messager.sendTyped(messager.createGiftMessage(gift.getTitle(), giftMessage), 3, data == null ? "" : data.getTransId(), null);
    }

    /** The game button opens the game panel, filled with the partner's chat config's games. */
    private void toggleGamePanel() {
        if (getChildFragmentManager().findFragmentById(R.id.sub_panel_game) == null) {
            ChatBottomGamePanel games = ChatBottomGamePanel.newInstance(targetUid);
            games.setClickListener(gameClickListener);
            if (chatConfig != null && chatConfig.gameInfo != null) {
                games.setGameMoreList(chatConfig.gameInfo);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.sub_panel_game, games).commitAllowingStateLoss();
        }
        togglePanel(subPanelGame);
    }

    private void togglePanel(ViewGroup panel) {
        boolean show = panel.getVisibility() != View.VISIBLE;
        if (giftPanel != null && panel != subPanelGift && giftPanel.isPanelShown()) {
            giftPanel.hide();
        }
        subPanelEmoji.setVisibility(View.GONE);
        subPanelFunction.setVisibility(View.GONE);
        subPanelGift.setVisibility(View.GONE);
        subPanelGame.setVisibility(View.GONE);
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean hidePanels() {
        boolean shown = false;
        if (giftPanel != null && giftPanel.isPanelShown()) {
            giftPanel.hide();
        }
        for (ViewGroup panel : new ViewGroup[]{subPanelEmoji, subPanelFunction, subPanelGift, subPanelGame}) {
            if (panel != null && panel.getVisibility() == View.VISIBLE) {
                panel.setVisibility(View.GONE);
                shown = true;
            }
        }
        return shown;
    }

    @Override
    protected void onShow() {
        if (messager != null) {
            messager.restoreChattingAccount();
            // The partner's paid messages are read now that the chat shows them.
            new PayChatPresenter(getLifecycle()).readPayChat(System.currentTimeMillis(), targetUid, "", null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (messager != null) {
            messager.clearChattingAccount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messager != null) {
            messager.release();
            messager = null;
        }
    }

    public boolean isInRoom() {
        return inRoom;
    }

    /**
     * The personal-page entry of the chat partner; the live-room chat turns it off.
     */
    public boolean canShowPersonalEntry() {
        return true;
    }

    /**
     * A back key press closes an open panel first.
     */
    public boolean handleBackKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hidePanels();
    }

    /**
     * Game invitations of this chat are answered by the partner in the chat itself: leaving keeps
     * the pending ones, so there is nothing to confirm.
     */
    public boolean confirmLeaveGameInvite() {
        return false;
    }

    /**
     * Refreshes the state of the game messages when the live-room chat closes.
     */
    public void checkGameInviteState() {
        if (messager != null) {
            messager.refreshGameResultStates();
        }
    }

    /**
     * After each change of the shown messages: the newest shows, and the recommendation card is
     * offered once the conditions it checks hold (posted, so that a card just added has been
     * recorded for the day).
     */
    public void scrollToBottom() {
        if (imChatRecycler != null && adapter != null && adapter.getItemCount() > 0) {
            imChatRecycler.post(() -> {
                if (adapter != null) {
                    imChatRecycler.scrollToPosition(adapter.getItemCount() - 1);
                    adapter.checkGameRecommend();
                }
            });
        }
    }

    public void setFreshProgressVisible(boolean visible) {
        if (freshProgress != null) {
            freshProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void clickSendMessage() {
        if (sendText(mSendEdt.getText().toString().trim())) {
            mSendEdt.setText("");
        }
    }

    /** Sends a text typed or picked among the quick replies; false when nothing went out. */
    private boolean sendText(String text) {
        if (TextUtils.isEmpty(text) || messager == null) {
            return false;
        }
        if (messager.isSameAsLastThree(text)) {
            ToastUtils.makeText(getContext(), R.string.im_so_much_messages, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The pay check first: to a user who takes paid messages, a text goes out with the paid
        // transaction id (its price taken from the sender), or not at all when the check refuses it.
        // What passes is sent by this chat's messager, so it shows in the chat.
        try {
            new PaidMessageSender(getContext(), getLifecycle(), String.valueOf(targetUid), targetName) {
                @Override
                public void sendMessageToNim(IMMessage message, String transId, SoftReference<ImCallback<Object>> sendCallback) {
                    if (messager != null) {
                        messager.doSendMessageTask(message, null);
                    }
                }
            }.sendTextMessage(text, true);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return true;
    }

    /** The partner's recommendation card closed: it leaves the chat. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameRecommendClose(GameRecommendCloseEvent event) {
        if (messager != null && event.message != null) {
            messager.deleteMessage(event.message);
        }
    }

    /** The receiver taps a team invite card in this chat: the team's card offers to join it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamInvite(TeamInviteEvent event) {
        NIMClient.getService(TeamService.class).searchTeam(event.teamId).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable exception) {
                if (team != null && isAdded()) {
                    new JoinTeamInfoDialog(false, team, String.valueOf(targetUid)).show(getChildFragmentManager(), "join_team");
                }
            }
        });
    }

    /**
     * The gift panel's red-envelope tile, in this chat's panel (the room's panel shares the tile):
     * the envelope dialog, within the amount range the panel's gift list gave.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedEnvelopeClick(RedEnvelopeClickEvent event) {
        if (!isResumed()) {
            return;
        }
        SharedPreferences prefs = SettingsHandler.getPersistPrefs();
        envelopeDialog = new SendRedEnvelopeDialog(requireContext(), R.style.BottomDialogStyle);
        envelopeDialog.setAmountRange(prefs.getInt("MIN_AMOUNT", 0), prefs.getInt("MAX_AMOUNT", 0));
        envelopeDialog.show();
    }

    /** The envelope dialog's send: the envelope goes to the partner as a message of this chat; the panel stays as a gift's send leaves it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendRedEnvelope(ReflectUtils.TextCountPair envelope) {
        if (messager == null || envelopeDialog == null || !envelopeDialog.isShowing()) {
            return;
        }
        messager.doSendMessageTask(messager.createRewardMessage(envelope.text, envelope.count), null);
        envelopeDialog.dismiss();
    }

    /** A link tapped in a message of the open chat opens as the app's links do. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageLinkClick(StringHolderD link) {
        if (isResumed()) {
            SchemeRouter.handleUrlOnMain(getContext(), link.text);
        }
    }

    public void clickFeedback() {
        if (getContext() != null) {
            startActivity(new Intent(getContext(), FeedbackEntryActivity.class));
        }
    }

    public void followPerson(View view) {
        PersonalInfoHandler.follow(targetUid, (animView, success) -> {
            if (success && followAnimViewLayout != null) {
                followAnimViewLayout.setVisibility(View.GONE);
            }
        }, "chat", followAnimView);
    }

    public void clickP2pChatCall() {
        P2PChatPriceInfo info = new P2PChatPriceInfo();
        info.setUid(targetUid);
        P2PChatNavigator.startVideoCall(getContext(), info);
    }

    public void clickOpenCamera() {
        requestPermission();
    }

    private void openSettings() {
        UserProfile profile = new UserProfile();
        profile.uid = targetUid;
        profile.nickName = targetName;
        startActivityForResult(IMSettingActivity.createIntent(getContext(), new ProfileUserInfo(profile)), REQUEST_CODE_SETTINGS);
    }

    public void clickSelectImage() {
        openAlbum(this, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && messager != null
                && portraitPicker != null && portraitPicker.cameraUri != null) {
            // The camera wrote the photo into the picker's MediaStore entry; it is sent as a
            // compressed copy in the IM cache.
            File photo = ImageCompressor.instance.compressToFile(getContext(), portraitPicker.cameraUri);
            if (photo != null) {
                messager.doSendMessageTask(messager.createImageMessage(photo, photo.getName()), null);
            }
            subPanelFunction.setVisibility(View.GONE);
            return;
        }
        if (requestCode != REQUEST_CODE_ALBUM || resultCode != Activity.RESULT_OK || data == null || messager == null) {
            return;
        }
        VideoClip video = data.getParcelableExtra("checked_video");
        if (video != null && video.videoPath != null) {
            sendVideo(video.videoPath);
        }
        ArrayList<Uri> images = data.getParcelableArrayListExtra("checked_image");
        for (Uri image : images == null ? new ArrayList<Uri>() : images) {
            String path = FileHelper.getPathFromUri(getContext(), image);
            if (path != null) {
                File file = new File(path);
                IMMessage message = messager.createImageMessage(file, file.getName());
                messager.doSendMessageTask(message, null);
            }
        }
        subPanelFunction.setVisibility(View.GONE);
    }

    /** Sends the album's video, its file, length and size read from the media store. */
    private void sendVideo(Uri video) {
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DISPLAY_NAME};
        try (Cursor cursor = requireContext().getContentResolver().query(video, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                File file = new File(cursor.getString(0));
                String name = cursor.getString(4) == null ? file.getName() : cursor.getString(4);
                messager.doSendMessageTask(messager.createVideoMessage(file, cursor.getLong(1), cursor.getInt(2), cursor.getInt(3),
                        name, name.substring(name.lastIndexOf('.') + 1)), null);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * What the messager hands the screen: the partner's account (268435457, whose name titles a
     * chat opened without one), messages being sent
     * (268435458), a send refusal with its text (268435460), the follow state (268435461), and
     * changes of the shown messages (268435464, 268435465, 268435472).
     */
    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage3(Message msg) {
        // The messager also hands messages over from its requests' and observers' threads: they
        // reach the screen through the fragment's handler, on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (msg.getTarget() != null) {
                msg.sendToTarget();
            }
            return;
        }
        switch (msg.what) {
            case 268435457:
                if (TextUtils.isEmpty(targetName) && msg.obj != null) {
                    FollowedUserRepository.fetchFollowUserInfo((String) msg.obj, new FollowedUserRepository.UserInfoCallback() {
                        @Override
                        public void onUserLoaded(@NonNull UserInfoModule user) {
                            if (isAdded() && TextUtils.isEmpty(targetName)) {
                                targetName = user.getName();
                                setTitleText2(targetName);
                            }
                        }
                    });
                }
                break;
            case 268435458:
                if (adapter != null) {
                    adapter.sendMyMessage((List<NimMessageModel>) msg.obj, msg.arg1 == 1);
                    scrollToBottom();
                }
                break;
            case 268435460:
                if (getContext() != null) {
                    ToastUtils.makeText(getContext(), msg.arg1, Toast.LENGTH_SHORT).show();
                }
                break;
            case 268435461:
                if (followAnimViewLayout != null) {
                    followAnimViewLayout.setVisibility(msg.arg1 == 1 || targetUid == UserManager.getUid() ? View.GONE : View.VISIBLE);
                }
                break;
            case 268435464:
            case 268435465:
            case 268435472:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        handleMessage3(msg);
        return true;
    }

    @Override
    public boolean handleUIMessage(Message msg) {
        handleMessage3(msg);
        return true;
    }
}
