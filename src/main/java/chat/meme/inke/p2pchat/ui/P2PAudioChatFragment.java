/*
 * Runs the screen of a one-to-one voice call. On creation it either resumes from a floating panel
 * that is already showing, taking its elapsed time and hint text, or sets up the shared P2PEngine
 * with token refresh and joins the channel. View setup then picks a presenter by isCalling and
 * attaches it. The presenter reports back through the IP2PAudioChatView callbacks (income, balance
 * warning, messages, room exit), and timer ticks drive the clock and the free-minute notice.
 * Leaving goes through startOrFinish, and the connected flag set before handing the call to the
 * overlay keeps releaseAndFinish and onDestroyView from ending the stream and engine.
 */
package chat.meme.inke.p2pchat.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.sender.TargetVm;
import chat.meme.inke.gift.show.GiftPlayerFragment;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.gift.show.dock.GiftDockManager;
import chat.meme.inke.groupchat.presenter.TokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.P2PChatMessageAdapter;
import chat.meme.inke.p2pchat.P2PChatNavigator;
import chat.meme.inke.p2pchat.model.ChatItemBase;
import chat.meme.inke.p2pchat.model.TextChatItem;
import chat.meme.inke.pip.P2pPipPanel;
import chat.meme.inke.pip.PictureInPictureService;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.pip.PipPanel;
import chat.meme.inke.radio.live.LiveRoomImagePanelLayout;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.theme.skin.SkinHelper;
import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableSpan;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.meelivevideo.p2pchat.engine.P2PEngine;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.ui.DividerDecoration;

import rx.android.schedulers.AndroidSchedulers;
import app.p2pchat.P2PChatLivePresenter;
import app.p2pchat.P2PChatPresenter;
import app.p2pchat.P2PCertifyLivePresenter;
import app.p2pchat.P2PEngineProxy;
import app.scheduler.Schedulers;
import toast.ToastUtils;
import app.util2.DisplayUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the listener for the input layout's text and image messages and for the engine's
 * user-offline events.
 */
public class P2PAudioChatFragment extends BaseP2PChatFragment implements IP2PAudioChatView, LiveRoomImagePanelLayout.OnImageMessageSenderListener, BottomMessageInputLayout.OnTextMessageSenderListener{


    @BindView(R.id.income_View)
    TextView incomeView;

    @BindView(R.id.name_view)
    TextView nameView;

    @BindView(R.id.timer_view)
    TextView timerView;

    @BindView(R.id.mute_view)
    ImageView muteView;

    @BindView(R.id.speaker_view)
    ImageView speakerView;

    @BindView(R.id.avatar_draweeview)
    MeMeDraweeView avatarAraweeview;

    @BindView(R.id.bg_draweeview)
    MeMeDraweeView bgDraweeView;

    @BindView(R.id.avatar_anim_draweeview)
    MeMeDraweeView avatarAnimDraweeview;

    @BindView(R.id.follow_view)
    View followView;
    @BindView(R.id.gift_view)
    SimpleDraweeView giftButton;

    @BindView(R.id.message_recyclerView)
    RecyclerView messageRecyclerView;

    @BindView(R.id.root_layout)
    ConstraintLayout rootConstraintLayout;

    @BindView(R.id.gift_panel_placeholder)
    FrameLayout giftPanelPlaceHolder;

    @BindView(R.id.p2p_chat_room_coupon_notice)
    TextView mCouponNoticeTv;

    @BindView(R.id.message_input_layout)
    BottomMessageInputLayout bottomMessageInputLayout;

    @BindView(R.id.balance_warning_view)
    View balanceWarningView;

    /**
     * Created in initViews; holds the fixed entrance hint, the optional extra hint and every
     * message later passed to onReceiveChatMessage.
     */
    private P2PChatMessageAdapter messageAdapter;

    /**
     * Taken from the proxy singleton in onCreate; onDestroyView destroys it only when the call is
     * not being kept alive by the floating panel.
     */
    private P2PEngine engine;

    /**
     * Live presenter for the caller, certify presenter for the receiver; stays null when callInfo
     * is missing, because view setup then finishes the activity instead.
     */
    private P2PChatPresenter chatController;

    /**
     * Both gift fragments are created only by showGiftPanels, so giftPanel is null until the
     * country lookup completes and showOrHideGiftPanel must check it.
     */
    private GiftPlayerFragment bigAnimationFragment;
    private GiftPanelRoot giftPanel;

    /**
     * Scoped to the activity rather than the fragment; onGiftClick sets the call peer as its
     * single target.
     */
    private TargetVm targetVm;

    /**
     * true means this side placed the call: it gets the mute button, coupon notice and live
     * presenter, while false gets the income view and certify presenter.
     */
    public static P2PAudioChatFragment newInstance(boolean isCalling) {
        P2PAudioChatFragment fragment = new P2PAudioChatFragment();
        fragment.setCalling(isCalling);
        return fragment;
    }

    /**
     * Always true here, so isUserEnterPipMode reduces to the connected flag and startOrFinish
     * always takes the overlay path.
     */
    protected boolean canEnterPip() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = P2PEngineProxy.getInstance();

        // Must run before the isFromPipMode branch, since it records through setFromPip whether a
        // showing panel belonged to this room.
        releasePipSession(chatRoomId);

        engine.setOnUserOfflineListener(this);
        // When resuming from the panel the engine is not initialised or joined again; only the
        // elapsed time and hint text are carried over, and a panel of another type leaves both
        // unchanged.
        if (isFromPipMode()) {
            PipPanel panel = PipManager.getInstance().getPanel();
            if (panel instanceof P2pPipPanel) {
                P2pPipPanel p2pPanel = (P2pPipPanel) panel;
                setStartTime(p2pPanel.getElapsedMillis());
                extra = p2pPanel.getEnterHintText();
            }
        } else {
            Context context = getContext();
            if (context != null) {
                // A null callInfo counts as false; the flag then chooses the join target (peerId
                // or channelName), the init mode and the inverted second argument of
                // requestNewToken.
                boolean isAgora = this.callInfo != null && (1 == this.callInfo.getSdk());
                engine.setOnRequestTokenListener(new P2PEngine.OnRequestTokenListener() {
                    // Created lazily on the first token request and reused for every later one,
                    // bound to this fragment's lifecycle.
                    private TokenPresenter tokenPresenter;

                    @Override
                    public void onRequestToken(@Nullable TokenCallback tokenCallback) {
                        if (tokenPresenter == null) {
                            tokenPresenter = new TokenPresenter(getLifecycle());
                        }
                        tokenPresenter.requestNewToken(true, !isAgora, chatRoomId, new ITokenPresenter.OnTokenRefreshListener() {
                            @Override
                            public void onRefreshAgoraToken(String agoraToken) {
                                // A null callback means the refreshed token is simply dropped.
                                if (tokenCallback != null) {
                                    tokenCallback.onTokenGot(agoraToken);
                                }
                            }
                        });
                    }
                });

                // The long-lived engine gets the application context rather than the fragment's,
                // and audio-only mode is set before joining.
                engine.init(context.getApplicationContext(), isAgora);
                engine.videoMode(false);
                // The room id is turned into a string by concatenation and the user id is narrowed
                // to int for the engine.
                engine.join(isAgora ? peerId : channelName, chatRoomId + "", (int) UserManager.getUid());
            }
        }

        // Only prepares the timer; it is started in onViewCreated once the views exist.
        initTimer();
    }

    /**
     * 释放Pip会话，如果是当前房间进入的Pip，则隐藏Pip，否则就销毁旧的Pip
     *
     * @param roomId 房间Id
     */
    private void releasePipSession(long roomId) {
        // Two different PipManager classes are involved: the app.pip.util one is closed whenever
        // active, independently of the check below.
        app.pip.util.PipManager.getInstance().closeIfActive();

        if (PipManager.getInstance().isShowing()) {
            if (PipManager.getInstance().getRoomId() == roomId) {
                // 如果是从当前房间进入的Pip模式，就隐藏Pip
                PipManager.getInstance().hide();
                setFromPip(true);
            } else {
                // 如果是从其它房间进入的Pip模式，就先销毁之前的Pip
                setFromPip(false);
                PipManager.getInstance().dismiss();
            }
        }
    }

    /**
     * Last value from onIncomeUpdate, kept only on the receiving side and passed to the finished
     * screen in onRoomExit.
     */
    private long income;
    /**
     * Built once on the first income update and reused for every later one.
     */
    private DrawableSpan incomeSpan;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_p2p_audio_chat, container, false);
        // Binding must happen here, before onViewCreated reads any of the @BindView fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowInsetsHelper.applyBottomMargin(view, view.findViewById(R.id.p2pBottomSpace), true);

        startTimer();

        targetVm = new ViewModelProvider(getActivity()).get(TargetVm.class);

        bottomMessageInputLayout.setFragment(this);
        bottomMessageInputLayout.setOnImageMessageSenderListener(this);
        bottomMessageInputLayout.setOnTextMessageSenderListener(this);

        // Without callInfo nothing is initialised and the activity is finished, so no presenter or
        // gift panel exists.
        if (callInfo != null) {
            initViews();

            if (isCalling) {
                chatController = new P2PChatLivePresenter();
            } else {
                chatController = new P2PCertifyLivePresenter();
            }
            chatController.setActivity(getActivity());
            chatController.setChatView(this);
            chatController.setCallInfo(callInfo);
            chatController.setRoomId(chatRoomId);
            chatController.setChatRoomKey(channelName);
            // Uses the same room type value as the gift player and panel in showGiftPanels.
            chatController.setRoomType(256);
            chatController.attach();

            loadCallerCountry(view);

            // callType is a count of free minutes: with 3, the caller sees the voucher notice
            // filled with "3", while the receiver only gets a toast.
            if (callType > 0) {
                if (isCalling) {
                    mCouponNoticeTv.setVisibility(View.VISIBLE);
                    mCouponNoticeTv.setText(getString(R.string.free_voucher_useing_msg, String.valueOf(callType)));
                } else {
                    ToastUtils.makeText(getContext(), R.string.free_voucher_useing_anchor_msg).show();
                }
            }
            if (giftButton != null) {
                refreshGiftButtonIcon();
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Skin events of other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinHelper.SkinEvent event) {
        if (event.type == 5) {
            refreshGiftButtonIcon();
        }
    }

    /**
     * Falls back to the bundled drawable when there is no skin or its gift icon URL is empty;
     * otherwise the remote icon loads with that drawable as placeholder.
     */
    private void refreshGiftButtonIcon() {
        if (giftButton == null) {
            return;
        }
        SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
        if (skinRes == null || TextUtils.isEmpty(skinRes.getGiftIc())) {
            giftButton.setImageResource(R.drawable.gift_btn_layer);
        } else {
            ImageLoader.with(giftButton).placeholder(R.drawable.gift_btn_layer).load(skinRes.getGiftIc());
        }
    }

    private void initViews() {
        // Background and avatar share the peer's avatar URL; the background is sized to the
        // screen's short side.
        ImageLoader.with(bgDraweeView).resize(DisplayUtil.getShortSide()).cornerRadius(10).load(callInfo.getAvatar());
        ImageLoader.with(avatarAnimDraweeview).resize(DisplayUtil.dpToPx(114.0F)).cornerRadius(10).loadResource(R.drawable.webp_group_chat_voice);
        ImageLoader.with(avatarAraweeview).resize(DisplayUtil.dpToPx(86.0F)).load(callInfo.getAvatar());
        nameView.setText(callInfo.getNick());
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The color is fully transparent, so the divider only adds 8dp of spacing, including after
        // the last message.
        DividerDecoration decoration = DividerDecoration.newBuilder(getContext())
                .setColor(0x00000000)
                .setSizeDp(8)
                .setDrawLastDivider(true)
                .build();
        messageRecyclerView.addItemDecoration(decoration);

        messageAdapter = new P2PChatMessageAdapter(getContext());
        messageRecyclerView.setAdapter(messageAdapter);
        // The entrance hint is always the first item; the extra hint becomes the second only when
        // non-empty.
        TextChatItem textChatItem = new TextChatItem();
        textChatItem.marked = true;
        textChatItem.text = getString(R.string.enrance_allcountry_bb);
        messageAdapter.addMessage(textChatItem);
        if (!TextUtils.isEmpty(extra)) {
            textChatItem = new TextChatItem();
            textChatItem.marked = true;
            textChatItem.text = extra;
            messageAdapter.addMessage(textChatItem);
        }
        scrollToLatestMessage();
        // Any touch-down on the root closes the input and gift panels and restores immersive mode;
        // returning false leaves the touch unconsumed for other handlers.
        rootConstraintLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    bottomMessageInputLayout.dismissPanels();
                    showOrHideGiftPanel(false);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DisplayUtil.setActivityImmersive(getActivity());
                    }
                }
                return false;
            }
        });

        // The caller hides the income view and the receiver hides the mute button.
        if (!isCalling) {
            muteView.setVisibility(View.GONE);
        } else {
            incomeView.setVisibility(View.GONE);
        }
        followView.setVisibility(PersonalInfoHandler.isFollowing(callInfo.getUid()) ? View.GONE : View.VISIBLE);

        // Icons are taken from the engine's current state, which may already be set when resuming
        // from the floating panel.
        if (engine.isLocalAudioMuted()) {
            muteView.setImageResource(R.drawable.live_btn_mute_s);
        } else {
            muteView.setImageResource(R.drawable.live_private_btn_mute_n);
        }
        if (engine.isSpeakerphoneEnabled()) {
            speakerView.setImageResource(R.drawable.live_private_btn_handsfree_s);
        } else {
            speakerView.setImageResource(R.drawable.live_private_btn_handsfree_n);
        }

        // 在没有数据的情况下更新一下UI
        onIncomeUpdate(0);
    }

    /**
     * Five items scroll to position 4; an empty list scrolls to position 0.
     */
    private void scrollToLatestMessage() {
        int count = messageAdapter.getItemCount();
        int lastIndex = count > 0 ? count - 1 : count;
        messageRecyclerView.smoothScrollToPosition(lastIndex);
    }

    private void showOrHideGiftPanel(boolean show) {
        if (giftPanel != null) {
            if (show) {
                giftPanel.showPanel();
            } else {
                giftPanel.hide();
            }
        }
    }

    private void startPictureInPicture() {
        // Set first so that the releaseAndFinish following this call, and onDestroyView, keep the
        // stream and engine alive.
        connected = true;
        String avatarUrl = null;
        String nick = null;
        if (callInfo != null) {
            avatarUrl = callInfo.getAvatar();
            nick = callInfo.getNick();
        }

        // The dispatch intent and the stored callInfo let the panel return to this same room.
        Intent intent = P2PChatNavigator.buildDispatchIntent(getContext(), chatRoomId, isCalling, callType);

        HashMap<String, String> map = new HashMap<>();
        // Elapsed time is sent in whole seconds: 125,400 ms becomes "125".
        map.put("time_cost", String.valueOf(getElapsedMillis() / 1000));
        map.put("is_caller", String.valueOf(isCalling));
        map.put("enter_hint_text", extra);
        map.put("free_minutes", String.valueOf(callType));

        TransactionStore.getInstance().putIntoIntent(callInfo, intent);

        PictureInPictureService.startPip(BaseApplication.getAppContext(), 3, true, chatRoomId, avatarUrl, avatarUrl, null, nick, intent, map);
    }

    /**
     * replace swaps any earlier fragments in both containers instead of stacking them; commit runs
     * the transaction asynchronously.
     */
    public void showGiftPanels(long uid, String country) {
        bigAnimationFragment = new GiftPlayerFragment();
        bigAnimationFragment.setRoomType(256);
        getChildFragmentManager().beginTransaction().replace(R.id.big_animation_container, bigAnimationFragment).commit();
        giftPanel = GiftPanelRoot.newInstance(uid, 256, country);
        getChildFragmentManager().beginTransaction().replace(R.id.gift_panel_placeholder, giftPanel).commit();
    }

    private void startOrFinish() {
        if (canEnterPip()) {
            enterPipWithOverlayCheck();
        } else {
            releaseAndFinish();
        }
    }

    private void enterPipWithOverlayCheck() {
        try {
            boolean permissionGot = true;
            // Before Android M there is no runtime overlay check, so permission is taken as
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionGot = Settings.canDrawOverlays(getContext());
            }

            if (permissionGot) {
                startPictureInPicture();
                releaseAndFinish();
            } else {
                // Without the permission the system settings page for this package opens and the
                // call stays on screen; leaving must be retried.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                startActivityForResult(intent, 7003);
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseAndFinish();
        }

    }


    /**
     * The stream is finished only when the call is not being handed to the floating panel.
     */
    private void releaseAndFinish() {
        if (!isUserEnterPipMode()) {
            chatController.finishStream();
        }
        getActivity().finish();
    }

    @Override
    public boolean isFromPipMode() {
        return super.isFromPipMode();
    }

    @Override
    public boolean isUserEnterPipMode() {
        return canEnterPip() && connected;
    }

    /**
     * The current engine state decides the toggle; the icon is set to the new state before the
     * engine call.
     */
    @OnClick(R.id.speaker_view)
    void onSpeakerClick() {
        if (engine.isSpeakerphoneEnabled()) {
            speakerView.setImageResource(R.drawable.live_private_btn_handsfree_n);
            engine.setEnableSpeakerphone(false);
        } else {
            speakerView.setImageResource(R.drawable.live_private_btn_handsfree_s);
            engine.setEnableSpeakerphone(true);
        }
    }

    /**
     * Same toggle pattern as the speaker button, driven by the engine's mute state.
     */
    @OnClick({R.id.mute_view})
    void onMuteClick() {
        if (engine.isLocalAudioMuted()) {
            muteView.setImageResource(R.drawable.live_private_btn_mute_n);
            engine.muteLocalAudio(false);
        } else {
            muteView.setImageResource(R.drawable.live_btn_mute_s);
            engine.muteLocalAudio(true);
        }
    }


    /**
     * Hides the button at once and shows it again only if the follow fails.
     */
    @OnClick(R.id.follow_view)
    void onFollowClick() {
        followView.setVisibility(View.GONE);
        FollowParams params = new FollowParams(callInfo.getUid());
        PersonalInfoHandler.followWithListener(params, new PersonalInfoHandler.FollowListener() {
            @Override
            public void onActionResult(FollowAnimView followAnimView, boolean isSuccess) {
                if (!isSuccess) {
                    followView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.minimize)
    void onMinimizeClick() {
        startOrFinish();
    }

    /**
     * The positive button takes the minimize path, keeping the call in the floating panel; the
     * negative one ends the call; cancelling leaves everything unchanged.
     */
    @OnClick(R.id.exit)
    void onExitClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.chat_call_sure);
        builder.setMessage(R.string.chat_call_over);
        builder.setCancelable(true)
                .setPositiveButton(R.string.radio_close1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onMinimizeClick();
                    }
                })
                .setNegativeButton(R.string.radio_close2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        releaseAndFinish();
                    }
                }).show();
    }

    @OnClick(R.id.gift_view)
    void onGiftClick() {
        showOrHideGiftPanel(true);
        targetVm.setSingleTarget(callInfo.getUid(), callInfo.getNick());
    }

    @OnClick(R.id.message_view)
    void onCommentClick() {
        bottomMessageInputLayout.showInput();
    }

    /**
     * Only the peer going offline, with reason 0 or 1, ends the stream; the work is posted to the
     * UI thread and skipped once the activity is finishing.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);
        if (uid != UserManager.getUid()) {
            if (reason == 0 || reason == 1) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatController != null) {
                                chatController.finishStream();
                            }
                        }
                    });
                }
            }
        }
    }



    /**
     * Gift node and dock singletons are reset and the presenter detached in every case; only the
     * engine survives a hand-off to the floating panel.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (!isUserEnterPipMode() && engine != null) {
            engine.destroy();
        }

        NodeManager.getInstance().reset();
        GiftDockManager.getInstance().clearDocks();
        if (bottomMessageInputLayout!=null){
            bottomMessageInputLayout.hideImagePanel();
        }
        if (chatController != null) {
            chatController.detach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both finished screens get the duration text currently shown by the timer view; the caller's
     * also gets the peer's id and avatar, the receiver's the income.
     */
    @Override
    public void onRoomExit() {
        if (isCalling) {
            P2PChatCallerFinishedActivity.launch(getActivity(), callInfo, timerView.getText().toString(), chatRoomId, callInfo.getUid(), callInfo.getAvatar());
        } else {
            P2PChatReceiveFinishedActivity.start(getActivity(), callInfo, timerView.getText().toString(), income);
        }
    }

    @Override
    protected void onTimeTextChanged(String timeText) {
        // Posted to the timer view so the text is set on its thread; skipped once the activity is
        // finishing or destroyed.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            timerView.post(new Runnable() {
                @Override
                public void run() {
                    timerView.setText(timeText);
                }
            });
        }
    }

    /**
     * Ignored on the caller side, where the income view is hidden.
     */
    @Override
    public void onIncomeUpdate(long income) {
        if (isCalling) {
            return;
        }
        this.income = income;
        if (incomeSpan == null) {
            incomeSpan = new DrawableSpan(getContext().getResources().getDrawable(R.drawable.cmn_ic_bbbean_small));
        }
        // The span covers a single '.' so the drawable is drawn in its place, giving label, icon,
        // then the formatted amount.
        SpanBuilder builder = new SpanBuilder();
        builder.appendString(getString(R.string.chat_call_earnings));
        builder.appendChar(' ');
        builder.openSpan(incomeSpan);
        builder.appendChar('.');
        builder.closeSpan();
        builder.appendString(" ");
        builder.appendString(CommonUtils.formatLong(income));
        incomeView.setText(builder.build());
    }

    /**
     * With free minutes, the warning is suppressed while more than a minute remains: callType 3
     * after 100,000 ms leaves 80,000 ms and returns, after 130,000 ms leaves 50,000 ms and
     * applies.
     */
    @Override
    public void onBalanceWarningVisibleChange(boolean show) {
        if (callType > 0) {
            long used = getElapsedMillis();

            if ((callType * 60 * 1000 - used) > 60 * 1000) {
                return;
            }
        }
        balanceWarningView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * New messages are appended and the list scrolls to the newest.
     */
    @Override
    public void onReceiveChatMessage(List<ChatItemBase> chatItemBases) {
        messageAdapter.addMessages(chatItemBases);
        scrollToLatestMessage();
    }

    // 免费时长即将结束的提示是否已显示
    private volatile boolean pipEnded;

    /**
     * The caller looks up the peer's country over the network; the receiver uses its own cached
     * info.
     */
    private void loadCallerCountry(@NonNull View view) {
        long uid;
        if (isCalling) {
            uid = callInfo.getUid();
        } else {
            uid = UserManager.getUid();
        }

        if (isCalling) {
            UserInfoParams params = new UserInfoParams(callInfo.getUid());
            long finalUid = uid;
            // The request is tied to the activity's ON_STOP stage and delivers on the main thread;
            // a null response still opens the panels, but a live response after the activity is
            // gone opens nothing.
            FpnnClient.getUserLiteInfo((BaseActivity) getActivity(), BaseActivity.LifecycleStage.ON_STOP, Schedulers.computation(), AndroidSchedulers.mainThread(), params, new SimpleSubscriber<ObjectReturn<UserLiteInfo>>(null) {
                @Override
                public void onNext(ObjectReturn<UserLiteInfo> userLiteInfoObjectReturn) {
                    super.onNext(userLiteInfoObjectReturn);
                    if (userLiteInfoObjectReturn == null) {
                        showGiftPanels(finalUid, null);
                        return;
                    }
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        UserLiteInfo item = userLiteInfoObjectReturn.getReturnObject(UserLiteInfo.class);
                        if (item != null) {
                            showGiftPanels(finalUid, item.country);
                        } else {
                            showGiftPanels(finalUid, null);
                        }
                    }
                }
            });
        } else {
            UserLiteInfo item = PersonalInfoHandler.getUserInfo();
            showGiftPanels(uid, item != null ? item.country : null);
        }
    }

    /**
     * Runs only for a caller with free minutes: callType 3 at 120 s leaves 60 s, showing the
     * ending notice once and checking the balance; at 180 s it reaches 0, clears callType and
     * hides the notice.
     */
    @Override
    protected void onTimeTick(long seconds) {
        super.onTimeTick(seconds);
        if (callType > 0 && isCalling) {
            long expire = callType * 60 - seconds;
            if (expire <= 0) {
                // 免费时长到了，不需要显示了
                callType = 0;
                mCouponNoticeTv.post(new Runnable() {
                    @Override
                    public void run() {
                        mCouponNoticeTv.setVisibility(View.GONE);
                    }
                });
            } else {
                if (expire <= 60 && !pipEnded) {
                    pipEnded = true;
                    mCouponNoticeTv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (chatController instanceof P2PChatLivePresenter) {
                                ((P2PChatLivePresenter) chatController).checkBalance();
                            }
                            mCouponNoticeTv.setText(R.string.free_voucher_useing_msg2_bb);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the input layout can handle results of its own image picking.
        bottomMessageInputLayout.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSendTextMessage(String text) {
        // Sender fields come from the cached user info; the message is sent with type 61 and then
        // queued through TextRTMManager.
        UserLiteInfo info = PersonalInfoHandler.getUserInfo();
        RTMMessage<String> textMessage = new RTMMessage<>(info.getUid(), info.getNickName(), info.getLevel(), info.getCustomId(), info.getUserRole(), text);
        sendChatMessage(textMessage, (byte) 61);
        TextRTMManager.getInstance().enqueueMessage(textMessage);
    }

    @Override
    public void onAddLocalImageMessage(RTMMessage rtmMessage) {
        TextRTMManager.getInstance().enqueueMessage(rtmMessage);
    }

    /**
     * The message's own type is narrowed to a byte for sending.
     */
    @Override
    public void onSendImageMessageToServer(RTMMessage rtmMessage) {
        sendChatMessage(rtmMessage, (byte) rtmMessage.type);
    }

    @Override
    public void onImageMessageUpdate(String portrait, int status) {
        // The image message is matched by its portrait string for the status update.
        messageAdapter.updateMessageStatus(portrait, status);
    }

    /**
     * A click on the core_rootview view leaves for the main activity through the base class.
     */
    @OnClick(R.id.core_rootview)
    public void showMyAccountBalance() {
        launchMainActivity();
    }
}
