/*
 * Runs the screen of a one-to-one video call: it builds the overlay UI, creates and configures the
 * video engine, joins the channel, and handles text and image chat, gifts, camera, beauty and
 * audio controls, the call timer and the income label. The receiving side (isCalling false)
 * creates a WatchChatPresenter, starts the timer and joins the channel in onViewCreated. The
 * calling side waits until startCall, which creates a P2PChatPresenter2, joins, starts the timer
 * and swaps the video surfaces. The engine, the callController and the locked flag are shared by
 * the click handlers, the gesture listener and the lifecycle methods. onDestroyView tears down the
 * engine, the gift and beauty singletons and the controller.
 */
package chat.meme.inke.p2pchat.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.Insets;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.ViewCollections;

import api.InkeApi;
import app.p2pchat.P2PChatPresenter;
import app.p2pchat.P2PChatPresenter2;
import app.p2pchat.WatchChatPresenter;
import app.scheduler.Schedulers;
import app.util2.DisplayUtil;
import rx.android.schedulers.AndroidSchedulers;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.beauty.BeautyController;
import chat.meme.inke.beauty.BeautyPanelDialog;
import chat.meme.inke.beauty.ToolsBarPop;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.sender.TargetVm;
import chat.meme.inke.gift.show.GiftPendingQueue;
import chat.meme.inke.gift.show.GiftPlayerFragment;
import chat.meme.inke.gift.show.NodeManager;
import chat.meme.inke.gift.show.dock.GiftDockManager;
import chat.meme.inke.groupchat.presenter.TokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.P2PChatMessageAdapter;
import chat.meme.inke.p2pchat.model.ChatItemBase;
import chat.meme.inke.p2pchat.model.MediaChatItem;
import chat.meme.inke.p2pchat.model.SetStreamPushVideoRequestParams;
import chat.meme.inke.p2pchat.model.TextChatItem;
import chat.meme.inke.radio.live.LiveRoomImagePanelLayout;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.theme.skin.SkinHelper;
import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableSpan;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.WindowInsetsBridge;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.meelivevideo.p2pchat.engine.P2PEngine;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class P2PVideoChatFragment extends BaseP2PChatFragment implements
        LiveRoomImagePanelLayout.OnImageMessageSenderListener,
        BottomMessageInputLayout.OnTextMessageSenderListener,
        IBaseP2PChatView {

    /**
     * Created in initEngine during onViewCreated; the click handlers call it without a null check,
     * so they rely on the view having been set up first.
     */
    private P2PEngine engine;

    /**
     * The bottom control buttons, all hidden together while the beauty dialog is open and shown
     * again when it closes.
     */
    @BindViews({
            R.id.exit_view,
            R.id.comment_view,
            R.id.speaker_view,
            R.id.mute_view,
            R.id.more_view,
            R.id.gift_view,
    })
    List<View> bottomViews;
    /**
     * Butter Knife setter that applies the Integer value as the view visibility, used with
     * ViewCollections.set on bottomViews.
     */
    Setter<View, Integer> visibilitySetter = new Setter<View, Integer>() {
        @Override
        public void set(@NonNull View view, Integer value, int index) {
            view.setVisibility(value);
        }
    };

    @BindView(R.id.timer_view)
    TextView timerView;

    @BindView(R.id.interactive_container)
    View interactiveContainer;

    @BindView(R.id.message_recyclerView)
    RecyclerView messageRecyclerView;
    private P2PChatMessageAdapter messageAdapter;

    @BindView(R.id.avatar_draweeview)
    MeMeDraweeView avatarDraweeView;

    @BindView(R.id.speaker_view)
    ImageView speakerView;

    @BindView(R.id.mute_view)
    ImageView muteView;

    @BindView(R.id.full_screen_video_container)
    FrameLayout surfaceDecorContainer;

    @BindView(R.id.balance_warning_view)
    View balanceWarningView;

    @BindView(R.id.follow_view)
    View followView;

    @BindView(R.id.gesture_container)
    GestureContainer gestureContainer;

    @BindView(R.id.income_View)
    TextView incomeView;

    @BindView(R.id.gift_view)
    SimpleDraweeView giftButton;

    @BindView(R.id.message_input_layout)
    BottomMessageInputLayout bottomMessageInputLayout;

    @BindView(R.id.name_view)
    TextView nameView;

    @BindView(R.id.big_animation_container)
    FrameLayout bigAnimationRoot;

    @BindView(R.id.gift_panel_placeholder)
    FrameLayout giftPanelPlaceHolder;

    private GiftPlayerFragment giftPlayerFragment;

    private GiftPanelRoot giftPanelRoot;

    /**
     * Holds the receiver selected for gift sending.
     */
    private TargetVm targetVm;

    /**
     * Set to a WatchChatPresenter in onViewCreated on the receiving side, or to a
     * P2PChatPresenter2 in startCall on the calling side; it stays null on the calling side until
     * startCall runs.
     */
    private P2PChatPresenter callController;

    /**
     * True from onCreate on; it flips only after the server accepts the camera toggle request in
     * onMoreClick.
     */
    private boolean videoEnabled;
    private BeautyPanelDialog beautyDialog;
    /**
     * When true, taps on the video area, swaps of the small surface and the interactive overlay
     * are all suppressed; see setLocked for when it takes effect.
     */
    private boolean locked;
    /**
     * Last income passed to onIncomeUpdate, handed to the receive-finished screen in onRoomExit.
     */
    private long incomeAmount;
    /**
     * Built lazily on the first income update and reused for every later label.
     */
    private DrawableSpan beanIcon;

    /**
     * The caller shows the peer's avatar and name from callInfo, while the receiver shows its own
     * profile.
     */
    private void setupViews() {
        if (isCalling) {
            ImageLoader.with(avatarDraweeView).resize(DisplayUtil.dpToPx(86.0F)).load(callInfo.getAvatar());
            nameView.setText(callInfo.getNick());
        } else {
            UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
            ImageLoader.with(avatarDraweeView).resize(DisplayUtil.dpToPx(86.0F)).load(userInfo.getPortraitUrl());
            nameView.setText(userInfo.getNickName());
        }

        messageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Divider of colour 0 and size 8, with none after the last item, so it only spaces
        // messages apart.
        DividerDecoration dividerDecoration = DividerDecoration.newBuilder(getContext())
                .setColor(0)
                .setSize(8)
                .setDrawLastDivider(false)
                .build();
        messageRecyclerView.addItemDecoration(dividerDecoration);
        messageAdapter = new P2PChatMessageAdapter(getContext());
        messageRecyclerView.setAdapter(messageAdapter);
        // The marked welcome line is always the first chat item; the optional extra text follows
        // it.
        TextChatItem welcome = new TextChatItem();
        welcome.marked = true;
        welcome.text = getString(R.string.enrance_allcountry_bb);
        messageAdapter.addMessage(welcome);

        if (!TextUtils.isEmpty(extra)) {
            TextChatItem extraMsg = new TextChatItem();
            extraMsg.marked = true;
            extraMsg.text = extra;
            messageAdapter.addMessage(extraMsg);
        }

        scrollToLatest();

        // One tap both closes open input or gift panels and toggles the overlay, so onDown records
        // whether a panel was open and onUp uses that to decide.
        gestureContainer.setOnSimpleGestureListener(new GestureContainer.OnSimpleGestureListener() {
            boolean inputWasOpen = false;

            @Override
            public void onDown() {
                if (locked) {
                    return;
                }
                // dismissPanels closes the input panels and reports whether one was open; a
                // visible gift panel counts as open too.
                inputWasOpen = bottomMessageInputLayout.dismissPanels() ||
                        giftPanelPlaceHolder.getVisibility() == View.VISIBLE;
                toggleGiftPanel(false);
                // Immersive mode is applied again on every touch, because opening the keyboard or
                // panels can bring the system bars back.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    DisplayUtil.setActivityImmersive(getActivity());
                }
            }

            @Override
            public void onUp() {
                if (locked) {
                    return;
                }
                // A tap that only closed an open panel does not toggle the overlay
                if (!inputWasOpen) {
                    if (interactiveContainer.getVisibility() == View.VISIBLE) {
                        // Fade out over 200 ms; visibility becomes GONE only when the fade ends,
                        // and the running gift animation is stopped at the same moment.
                        interactiveContainer.animate()
                                .alpha(0f).setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (giftPlayerFragment != null) {
                                            giftPlayerFragment.stopCurrentAnimation();
                                        }
                                        interactiveContainer.setVisibility(View.GONE);
                                    }
                                }).start();
                    } else {
                        // Visible first, so the fade-in can be seen. setListener(null) is needed
                        // because a ViewPropertyAnimator keeps its listener, and the earlier
                        // fade-out listener would otherwise set the view GONE again at the end.
                        interactiveContainer.setVisibility(View.VISIBLE);
                        interactiveContainer.animate()
                                .alpha(1f)
                                .setListener(null)
                                .setDuration(200).start();
                    }
                }
                // Reset after each tap so the next tap starts clean.
                inputWasOpen = false;
            }
        });


        // The follow button is shown only to the caller, and only when the peer is not already
        // followed.
        boolean follow = PersonalInfoHandler.isFollowing(callInfo.getUid()) || !isCalling;
        followView.setVisibility(follow ? View.GONE : View.VISIBLE);
        if (isCalling) {
            incomeView.setVisibility(View.GONE);
        }
        // Sets the initial "0" income label on the receiving side; on the calling side
        // onIncomeUpdate returns at once.
        onIncomeUpdate(0);
    }

    /**
     * Only called from onViewCreated and startCall, so a later setLocked change does not update
     * the overlay until one of these runs.
     */
    private void updateInteractiveVisibility() {
        if (locked) {
            interactiveContainer.setVisibility(View.INVISIBLE);
        } else {
            interactiveContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The gift panels need a country. The receiver uses its own cached profile; the caller fetches
     * the peer's profile, falling back to a null country when the reply is null, the object is
     * missing or the request fails.
     */
    private void loadUserCountry(@NonNull View view) {
        final long uid = isCalling ? callInfo.getUid() : UserManager.getUid();
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (!isCalling) {
            UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
            showGiftPanels(uid, userInfo != null ? userInfo.country : null);
            return;
        }
        UserInfoParams params = new UserInfoParams(callInfo.getUid());
        FpnnClient.getUserLiteInfo(baseActivity,
                BaseActivity.LifecycleStage.ON_STOP,
                Schedulers.computation(),
                AndroidSchedulers.mainThread(),
                params, new SimpleSubscriber<ObjectReturn<UserLiteInfo>>(null) {
                    @Override
                    public void onNext(ObjectReturn<UserLiteInfo> userLiteInfoReturn) {
                        super.onNext(userLiteInfoReturn);
                        if (userLiteInfoReturn == null) {
                            showGiftPanels(uid, null);
                        } else {
                            // If the activity is gone by the time the reply arrives, no panels are
                            // added at all.
                            if (getActivity() == null || getActivity().isFinishing() ||
                                    getActivity().isDestroyed()) {
                                return;
                            }
                            UserLiteInfo info = userLiteInfoReturn.getReturnObject(UserLiteInfo.class);
                            if (info != null) {
                                showGiftPanels(uid, info.country);
                            } else {
                                showGiftPanels(uid, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showGiftPanels(uid, null);
                    }
                });
    }

    /**
     * isAgora comes from callInfo.getSdk() == 1. It selects the engine mode here, and its inverse
     * is passed to the token request.
     */
    private void initEngine(boolean isAgora) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        engine = P2PEngine.Factory.create();
        engine.init(context.getApplicationContext(), isAgora);
        // 30/255 ≈ 0.118 for each of the three channels, so both local and remote backgrounds are
        // the same dark gray.
        engine.setLocalColor(30f / 255f, 30f / 255f, 30f / 255f);
        engine.setRemoteColor(30f / 255f, 30f / 255f, 30f / 255f);
        engine.videoMode(true);
        engine.setOnRequestTokenListener(new P2PEngine.OnRequestTokenListener() {
            private TokenPresenter presenter;

            // The TokenPresenter is created once per listener, on the first request, and is tied
            // to this fragment's lifecycle; the new token reaches the engine only through the
            // callback.
            @Override
            public void onRequestToken(final TokenCallback callback) {
                if (presenter == null) {
                    presenter = new TokenPresenter(P2PVideoChatFragment.this.getLifecycle());
                }
                presenter.requestNewToken(true, !isAgora, chatRoomId, new ITokenPresenter.OnTokenRefreshListener() {
                    @Override
                    public void onRefreshAgoraToken(String agoraToken) {
                        if (callback != null) {
                            callback.onTokenGot(agoraToken);
                        }
                    }
                });
            }
        });
        engine.setOnUserOfflineListener(this);
        // The large surface spans the short side by the long side of the display, a portrait full
        // screen.
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(DisplayUtil.getShortSide(), DisplayUtil.getLongSide());
        // The small surface is 84×112 dp at the top right, 24 dp plus the status bar height from
        // the top and 12 dp from the right. getView() is already set here because this runs from
        // onViewCreated.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(84.0F), DisplayUtil.dpToPx(112.0F));
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.topMargin = DisplayUtil.dpToPx(24.0F) + WindowInsetsHelper.getStatusBarHeight(getView());
        params.rightMargin = DisplayUtil.dpToPx(12.0F);
        engine.setSurfaceLayoutParams(P2PEngine.SurfaceParams.create(llp, false),
                P2PEngine.SurfaceParams.create(params, true));
        engine.setSurfaceDecor(surfaceDecorContainer);
    }

    /**
     * Does nothing when no controller has been created yet. Otherwise it wires the activity, this
     * view, the call info, the room id, the uid as room key and room type 512, and attaches last,
     * after every setter.
     */
    private void initCallController() {
        if (callController != null) {
            callController.setActivity(getActivity());
            callController.setChatView(this);
            callController.setCallInfo(callInfo);
            callController.setRoomId(chatRoomId);
            callController.setChatRoomKey(uid);
            callController.setRoomType(512);
            callController.attach();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoEnabled = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_p2p_video_chat, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    /**
     * The engine is released before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        super.onDestroyView();
        if (bottomMessageInputLayout != null) {
            bottomMessageInputLayout.hideImagePanel();
        }
        // These managers are process-wide singletons, so gift docks, queued gifts, animation nodes
        // and beauty listeners from this call are cleared so they do not carry over.
        GiftDockManager.getInstance().clearDocks();
        NodeManager.getInstance().reset();
        GiftPendingQueue.getInstance().clearPending();
        BeautyController.getInstance().clearListeners();
        if (callController != null) {
            callController.detach();
        }
        if (engine != null) {
            engine.destroy();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View p2pBottomSpace = view.findViewById(R.id.p2pBottomSpace);
        final View topLayout = view.findViewById(R.id.top_layout);
        final View smallScreenVideoMask = view.findViewById(R.id.small_screen_video_mask);
        final int smallScreenTopMargin = DisplayUtil.dpToPx(24.0F);
        final int topLayoutTopMargin = DisplayUtil.dpToPx(26.0F);
        // Pushes the top bar and the small-video mask down by the top inset and lifts the bottom
        // spacer by the bottom inset; for example, with a 24 px status bar, the mask margin
        // becomes 24 dp in pixels plus 24.
        WindowInsetsHelper.applyInsetsListeners(view, false, null, new WindowInsetsHelper.OnWindowInsetsListener() {
            @Override
            public void onTargetSize(int insetsTop, int insetsBottom) {
                ViewGroup.MarginLayoutParams smallParams = (ViewGroup.MarginLayoutParams) p2pBottomSpace.getLayoutParams();
                ViewGroup.MarginLayoutParams maskParams = (ViewGroup.MarginLayoutParams) smallScreenVideoMask.getLayoutParams();
                ViewGroup.MarginLayoutParams topLayoutParams = (ViewGroup.MarginLayoutParams) topLayout.getLayoutParams();
                maskParams.topMargin = smallScreenTopMargin + insetsTop;
                topLayoutParams.topMargin = topLayoutTopMargin + insetsTop;
                smallParams.bottomMargin = insetsBottom;
            }

            @Override
            public void onOriginalInsets(Insets insets) {
                WindowInsetsBridge.onApplyWindowInsets(this, insets);
            }
        });

        // Scoped to the activity, so the gift panel child fragments see the same target that
        // onGiftClick sets.
        targetVm = new ViewModelProvider(getActivity()).get(TargetVm.class);
        initTimer();
        if (!isCalling) {
            startTimer();
        }
        bottomMessageInputLayout.setFragment(this);
        bottomMessageInputLayout.setOnImageMessageSenderListener(this);
        bottomMessageInputLayout.setOnTextMessageSenderListener(this);
        LiveRoomImagePanelLayout imagePanel = bottomMessageInputLayout.getLiveRoomImagePanelLayout();
        imagePanel.setPhotoTakeVisible(false);
        setupViews();
        updateInteractiveVisibility();

        // Worked out again in startCall. The same flag picks peerId or channelName as the channel
        // to join.
        boolean chatWithChat3 = callInfo != null && callInfo.getSdk() == 1;
        initEngine(chatWithChat3);
        // The receiving side joins the channel right away; the caller joins in startCall()
        if (!isCalling) {
            callController = new WatchChatPresenter();
            initCallController();
            // The long uid is narrowed to int here, and startCall does the same. onUserOffline
            // compares the int uid it receives against UserManager.getUid().
            engine.join(chatWithChat3 ? peerId : channelName, "" + chatRoomId, (int) UserManager.getUid());
        }
        // Runs after the engine setup; on the calling side its network reply adds the gift panels
        // later and asynchronously.
        loadUserCountry(view);

        if (giftButton != null) {
            updateGiftButtonIcon();
        }
    }

    /**
     * Shows the picked image locally right away. selected and position 1 are the same flags other
     * local items use, and the message UUID is kept on the item as its title.
     */
    @Override
    public void onAddLocalImageMessage(RTMMessage msg) {
        MediaChatItem message = new MediaChatItem();
        message.title = msg.messageUUID;
        message.width = msg.chatImageWidth;
        message.height = msg.chatImageHeight;
        message.path = message.summary = msg.chatThumbnailImageUrl;
        message.imageUri = msg.localPath;
        message.selected = true;
        message.position = 1;
        messageAdapter.addMessage(message);
        scrollToLatest();
    }

    @Override
    public void onImageMessageUpdate(String messageUUID, int status) {
        messageAdapter.updateMessageStatus(messageUUID, status);
    }

    @Override
    public void onSendImageMessageToServer(RTMMessage imageMessage) {
        // The outgoing byte type is taken from the message's own type field.
        sendChatMessage(imageMessage, (byte) imageMessage.type);
    }

    private void scrollToLatest() {
        int count = messageAdapter.getItemCount();
        // Scrolls to the last index, or to 0 when the list is empty; with 5 items the target is 4.
        int targetPosition = count > 0 ? (count - 1) : count;
        messageRecyclerView.smoothScrollToPosition(targetPosition);
    }

    private void toggleGiftPanel(boolean show) {
        if (giftPanelRoot != null) {
            if (show) {
                giftPanelRoot.showPanel();
            } else {
                giftPanelRoot.hide();
            }
        }
    }

    @OnClick(R.id.gift_view)
    void onGiftClick() {
        if (giftPanelRoot != null) {
            giftPanelRoot.showPanel();
        }
        // Sets the peer as the single gift receiver through the shared TargetVm. This runs even
        // when the panel has not been created yet.
        targetVm.setSingleTarget(callInfo.getUid(), callInfo.getNick());
    }

    @OnClick(R.id.more_view)
    void onMoreClick(View view) {
        ToolsBarPop pop = ToolsBarPop.create(getContext());
        final int screenVideoOffIndex = 0;
        final int beautyIndex = 1;
        final int cameraReverseIndex = 2;
        // The camera on/off item is only added for the caller, with its icon and label showing the
        // current videoEnabled state.
        if (isCalling) {
            pop.addItem(new ToolsBarPop.ToolsBarItem(
                    videoEnabled ? R.drawable.live_btn_xcamera_n : R.drawable.live_btn_ocamera_n,
                    -1, getString(videoEnabled ? R.string.close : R.string.chat_call_shutdown1), true));
        }
        pop.addItem(new ToolsBarPop.ToolsBarItem(R.drawable.live_setting_beautify_icon,
                -1, getString(R.string.beautify), true));
        pop.addItem(new ToolsBarPop.ToolsBarItem(R.drawable.live_setting_reverse_icon,
                -1, getString(R.string.turncamera), true));
        pop.setItemClickListener(new ToolsBarPop.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only the caller has the camera on/off item, so shift the index otherwise
                if (!isCalling) {
                    // Example: a receiver tapping the first item, "beautify", gets position 0,
                    // which becomes 1 and matches beautyIndex.
                    position++;
                }
                switch (position) {
                    case screenVideoOffIndex: {
                        final boolean newState = !videoEnabled;
                        // Asks the server to change the pushed video first. The local camera and
                        // videoEnabled change only in onNext, so a failed request leaves both as
                        // they were.
                        InkeApi.getInstance().setStreamPushVideo2(SetStreamPushVideoRequestParams.create(chatRoomId, newState),
                                new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                                    @Override
                                    public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                                        super.onNext(response);
                                        engine.enableLocalVideo(newState);
                                        videoEnabled = newState;
                                    }
                                });

                        break;
                    }
                    case beautyIndex: {
                        beautyDialog = new BeautyPanelDialog();
                        beautyDialog.show(getChildFragmentManager(), null);
                        // The bottom buttons are hidden while the dialog is open and restored
                        // through this dismiss listener.
                        beautyDialog.setDismissListener(this::restoreBottomViews);
                        ViewCollections.set(bottomViews, visibilitySetter, View.INVISIBLE);
                        break;
                    }
                    case cameraReverseIndex: {
                        engine.switchCamera();
                        break;
                    }
                }
            }

            private void restoreBottomViews(DialogInterface di) {
                ViewCollections.set(bottomViews, visibilitySetter, View.VISIBLE);
            }
        });
        pop.show(view, 1, 0,
                DisplayUtil.dpToPx(40.0F),
                -DisplayUtil.dpToPx(10.0F));
    }

    @OnClick(R.id.mute_view)
    void onMuteClick() {
        // The icon is set to show the new state before the engine is muted or unmuted.
        if (engine.isLocalAudioMuted()) {
            muteView.setImageResource(R.drawable.live_private_btn_mute_n);
            engine.muteLocalAudio(false);
        } else {
            muteView.setImageResource(R.drawable.live_btn_mute_s);
            engine.muteLocalAudio(true);
        }
    }

    @OnClick(R.id.speaker_view)
    void onSpeakerClick() {
        // Same toggle for the peer's audio, switching between the normal and selected speaker
        // icons.
        if (engine.isRemoteAudioMuted()) {
            speakerView.setImageResource(R.drawable.live_private_btn_xvoice_n);
            engine.muteRemoteAudio(false);
        } else {
            speakerView.setImageResource(R.drawable.live_private_btn_xvoice_s);
            engine.muteRemoteAudio(true);
        }
    }

    @OnClick(R.id.exit_view)
    void onExitClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.chat_call_sure)
                .setMessage(R.string.chat_call_over)
                .setPositiveButton(R.string.radio_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the stream through the controller, if one exists, and then closes
                        // the activity; the negative button only dismisses the dialog.
                        if (callController != null) {
                            callController.finishStream();
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    @Override
    protected void onTimeTextChanged(final String text) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        timerView.post(new Runnable() {
            @Override
            public void run() {
                timerView.setText(text);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bottomMessageInputLayout.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * isCalling true builds the caller screen, which waits for startCall; false builds the
     * receiver screen, which joins at once.
     */
    public static P2PVideoChatFragment newInstance(boolean isCalling) {
        P2PVideoChatFragment fragment = new P2PVideoChatFragment();
        fragment.setCalling(isCalling);
        return fragment;
    }

    /**
     * Uses the skin's gift icon URL when there is one, keeping the bundled drawable as
     * placeholder; otherwise it shows the bundled drawable.
     */
    private void updateGiftButtonIcon() {
        if (giftButton == null) {
            return;
        }
        SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
        if (skinRes == null || TextUtils.isEmpty(skinRes.getGiftIc())) {
            giftButton.setImageResource(R.drawable.gift_btn_layer);
        } else {
            ImageLoader.with(giftButton)
                    .placeholder(R.drawable.gift_btn_layer).load(skinRes.getGiftIc());
        }
    }

    /**
     * Called on the caller side once the call is accepted: joins the channel and starts the timer.
     */
    public void startCall() {
        updateInteractiveVisibility();
        // The null check makes repeated calls join only once, and the receiving side never enters
        // this branch.
        if (isCalling && callController == null) {
            callController = new P2PChatPresenter2();
            initCallController();
            startTimer();
            boolean chatWithChat3 = callInfo != null && callInfo.getSdk() == 1;
            engine.join(chatWithChat3 ? peerId : channelName, "" + chatRoomId, (int) UserManager.getUid());
            if (!TextUtils.isEmpty(extra)) {
                TextChatItem extraMsg = new TextChatItem();
                extraMsg.marked = true;
                extraMsg.text = extra;
                messageAdapter.addMessage(extraMsg);
                scrollToLatest();
            }
            // Swaps which stream fills the screen once the call is live.
            engine.switchSurface();
        }
    }

    /**
     * Each call makes new gift player and gift panel fragments that replace any earlier ones.
     * commitAllowingStateLoss lets this run from an async reply even after the state has been
     * saved.
     */
    public void showGiftPanels(long uid, String country) {
        giftPlayerFragment = new GiftPlayerFragment();
        giftPlayerFragment.setRoomType(512);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.big_animation_container, giftPlayerFragment)
                .commitAllowingStateLoss();
        giftPanelRoot = GiftPanelRoot.newInstance(uid, 512, country);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.gift_panel_placeholder, giftPanelRoot)
                .commitAllowingStateLoss();
    }

    @Override
    public void onReceiveChatMessage(List<ChatItemBase> messages) {
        messageAdapter.addMessages(messages);
        scrollToLatest();
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);
        // The other side quit (0) or dropped (1): end the call
        if (uid != UserManager.getUid()) {
            // Only the peer's reasons 0 and 1 end the call here; other reasons and this user's own
            // offline events are ignored.
            if (reason == 0 || reason == 1) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callController != null) {
                            callController.finishStream();
                        }
                    }
                });
            }
        }
    }

    /**
     * Only stores the flag. Gestures and the mask click read it right away, but the overlay
     * visibility changes only on the next updateInteractiveVisibility.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void onBalanceWarningVisibleChange(boolean visible) {
        balanceWarningView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.follow_view)
    void onFollowClick() {
        // Hidden at once for quick feedback and shown again only if following fails.
        followView.setVisibility(View.GONE);
        PersonalInfoHandler.followWithListener(new FollowParams(callInfo.getUid()), new PersonalInfoHandler.FollowListener() {
            @Override
            public void onActionResult(FollowAnimView view, boolean isSuccess) {
                if (!isSuccess) {
                    followView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(2131296636)
    public void showMyAccountBalance() {
        launchMainActivity();
    }

    @OnClick(R.id.small_screen_video_mask)
    void onSmallScreenVideoMaskClick() {
        if (!locked) {
            engine.switchSurface();
        }
    }

    @Override
    public void onIncomeUpdate(long income) {
        if (isCalling) {
            return;
        }
        incomeAmount = income;
        if (beanIcon == null) {
            beanIcon = new DrawableSpan(getContext().getResources().getDrawable(R.drawable.cmn_ic_bbbean_small));
        }
        SpanBuilder builder = new SpanBuilder();
        builder.appendString(getString(R.string.chat_call_earnings));
        builder.appendChar(' ');
        builder.openSpan(beanIcon);
        builder.appendChar('.');
        builder.closeSpan();
        builder.appendString(" ");
        builder.appendString(CommonUtils.formatLong(income));
        incomeView.setText(builder.build());
    }

    @Override
    public void onSendTextMessage(String text) {
        // The local copy is added and shown before sending, flagged selected like the other local
        // items.
        TextChatItem localMessage = new TextChatItem();
        localMessage.selected = true;
        localMessage.text = text;
        messageAdapter.addMessage(localMessage);
        scrollToLatest();

        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        // The sender fields come from the cached own profile; the message is sent with type byte
        // 61.
        RTMMessage<String> msg = new RTMMessage<>(
                userInfo.getUid(),
                userInfo.getNickName(),
                userInfo.getLevel(),
                userInfo.getCustomId(),
                userInfo.getUserRole(),
                text
        );
        sendChatMessage(msg, (byte) 61);
    }

    @Override
    public void onRoomExit() {
        if (isCalling) {
            P2PChatCallerFinishedActivity.launch(
                    getActivity(), callInfo, timerView.getText().toString(),
                    chatRoomId, callInfo.getUid(), callInfo.getAvatar());
        } else {
            P2PChatReceiveFinishedActivity.start(
                    getActivity(), callInfo, timerView.getText().toString(),
                    incomeAmount
            );
        }
    }

    @OnClick(R.id.comment_view)
    void onCommentClick() {
        bottomMessageInputLayout.showInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread, and only events whose type equals 5 refresh the gift button icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinHelper.SkinEvent event) {
        if (event.type == 5) {
            updateGiftButtonIcon();
        }
    }
}
