/*
 * Runs the caster's side of a live room, from camera preview through the count-down to the running
 * broadcast and its end. Before the cast, a LiveShareController collects the start parameters and
 * calls onShareSkipped. The server's start response reaches onStartCastResponse, which starts a
 * three-step count-down on CountDownHandler; at "1", setupCastUi builds the room for its type:
 * party voice, radio, party video, or normal/PK video. While live, EventBus subscribers, RTM gift
 * messages and heart-beat match callbacks update the views and the shared casterVarVM and
 * globalVarViewModel. finish and exitLive stop the broadcast only while casterVarVM reports it
 * started, then clear timers and release the capture.
 */
package chat.meme.inke.activity;

import live.ui.CastActivityInsetsListener;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.AutoQueueReq;
import chat.meme.inke.bean.parameter.CastNotificationParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.beauty.BeautyController;
import chat.meme.inke.beauty.BeautyPanelDialog;
import chat.meme.inke.beauty.CustomBeautyDialog;
import chat.meme.inke.beauty.sticker.TextStickerContainer;
import chat.meme.inke.beauty.sticker.TextStickerDialog;
import chat.meme.inke.cache.GiftReactionMessageCache;
import chat.meme.inke.china_real_name.RealNameChooseActivity;
import chat.meme.inke.databinding.CastHeatBeatFragmentBinding;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.cocos_game.ludo.LudoWebFragment;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.ui.BottomPartyJoinView;
import chat.meme.inke.groupchat.ui.GroupChatJoinDialog;
import chat.meme.inke.handler.StreamActionHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.image.ImagePicker;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.biz_layers.AddHotRankBizLayer;
import chat.meme.inke.live.biz_layers.CastLivePkLBizLayer;
import chat.meme.inke.live.biz_layers.HeartInvitedBizLayer;
import chat.meme.inke.live.biz_layers.LivePublishBizLayer;
import chat.meme.inke.live.biz_layers.NewCasterLayer;
import chat.meme.inke.live.biz_layers.NewPkInviteBizLayer;
import chat.meme.inke.live.capture.LiveCapture;
import chat.meme.inke.live.choose.CastLevelRestrictDialog;
import chat.meme.inke.live.core.vm.CasterGlobalVarVM;
import chat.meme.inke.live.finish_page.GarleTraActivity;
import chat.meme.inke.live.guest.GuestAdapter;
import chat.meme.inke.live.heartbeat.alive.AliveCheckBizLayer;
import chat.meme.inke.live.public_message.fans.LiveRoomFansManager;
import chat.meme.inke.live.pwd.ChangePwdBizLayer;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.live.reaction.res.ReactionResourceCfg;
import chat.meme.inke.live.sound_effect.SoundEffectListener;
import chat.meme.inke.live.sound_effect.SoundEffectPanel;
import chat.meme.inke.live.stream.BitrateOption;
import chat.meme.inke.live.stream.StreamOptionChangedEvent;
import chat.meme.inke.live.stream.StreamOptionManager;
import chat.meme.inke.live.youtube.bizlayer.YoutubeSearchBizLayer;
import chat.meme.inke.live.youtube.ui.YoutubePlayFragment;
import chat.meme.inke.log.IKibana;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.manager.PreLoadImageHelper;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.moments.publish.LocationPresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.operate_activity.op_presenter.LiveRoomOperatePresenter;
import chat.meme.inke.party.live.PartyChooseSeatDialog;
import chat.meme.inke.party.live.PartyLiveChangeBgDialog;
import chat.meme.inke.party.live.PartyLiveFragment;
import chat.meme.inke.party.live.PartyLiveRoomInfoDialog;
import chat.meme.inke.partyVideo.PartyVideoChooseSeatDialog;
import chat.meme.inke.partyVideo.PartyVideoFragment;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.PKUtils;
import chat.meme.inke.pk.model.MatchedModel;
import chat.meme.inke.pk.reserve.ModifyLevelLimitReq;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.pk2.heart.WelnoRaDialogFragment;
import chat.meme.inke.pk2.heart.model.WelnoRaRsp;
import chat.meme.inke.pk2.main.BottomPkOperationView;
import chat.meme.inke.pk2.main.PkNewOperationView;
import chat.meme.inke.pk2.presenter.WelnoRaPresenter;
import chat.meme.inke.pk2.presenter.OnWelnoRaListener;
import chat.meme.inke.pk2.tab.PkTabDialogFragment;
import chat.meme.inke.radio.live.RadioLayoutHelper;
import chat.meme.inke.radio.live.RadioRoomBgUpdateHelper;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.rtm.LiveControlMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.theme.skin.SkinHelper;
import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.party.karaoke.media.KtvMediaCenterFragment;
import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.CastButton;
import chat.meme.inke.view.GiftReactionView;
import chat.meme.inke.view.IMEEditTextView;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.SoftKeyboardStateHelper;
import chat.meme.inke.view.dialog.LiveControlDialog;
import chat.meme.videosdk.rtc.IRtc;
import chat.meme.videosdk.video.FaceEffectManager;

import com.chika.live.R;
import com.facebook.CallbackManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.fenvonor.meme.capture.StandaloneCapture;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;
import com.fenvonor.meme.common.utils.permission.PermissionRequest;

import config2.ResourceItem;
import app.room.operate.RoomBottomOperateManager;
import app.live.share.CameraManager2;
import app.live.share.LiveShareController;
import app.click.ThrottledClickListener;
import app.util2.DisplayUtil;
import app.util2.LocationUtil;
import app.util2.PreferenceStore2;
import effectsession.EffectSessionTracker;
import events.CoverUpdatedEvent;
import app.model.JoinChatAcceptedEvent;
import app.model.OpenHeartBeatEvent;
import events.MainTabEvent;
import events.MuteStateEvent;
import events.PartyVideoMuteClickEvent;
import app.model.BoolHolderB;
import events.PasteClipboardEvent;
import app.model.LongStringHolder;
import events.UserCardEvent;
import app.model.LongHolderB;
import app.model.StringLongPair;
import events.TranslateEvent;
import app.model.UserInfoHolder;
import app.model.StreamActionEvent;
import api.GiftDownloadConfig;
import api.GiftDownloadDialog;
import api.InkeApi;
import gift.download.GiftDownloadManager;
import app.audience.guide.HeadPicGuide;
import imaging.ImageRequestOptions;
import incomeevents.PerformerIncomeEvent;
import logging.KibanaFactory;
import app.room.layer.LayerManager;
import layout.RectUtils;
import liveevents.LiveFinishEvent;
import liveevents.YoutubeOpenEvent;
import app.cache2.WeakCache;
import logging.Logger2;
import noble.NobleManager;
import app.party.PartyRoomManager;
import party.video.control.PartyVideoManager;
import codes.ResultCodes;
import app.redpacket.RedPackageManager;
import app.liveroom.type.RoomTypeUpdate;
import app.config.AppState;
import app.rtc.JoinParams;
import app.rtc.RtcManager;
import app.scheduler.Schedulers;
import scheme.SchemeUri;
import sticker.model.ZalraDor;
import toast.ToastUtils;
import finder.ViewFinder;
import app.view3.ViewUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Besides the base live screen, it takes five roles: consumer of the gift reaction cache, radio
 * background upload callback, sound effect listener, radio mute listener and party background
 * change listener. Each role is one of the override methods below.
 */
public class CastActivity extends LiveShowActivity implements GiftReactionMessageCache.MessageConsumer,
        RadioRoomBgUpdateHelper.OnRoomBgUploadListener, SoundEffectListener, RadioWavePanelView.OnMuteChangeListener, PartyLiveChangeBgDialog.OnRoomBgChangeListener {
    /**
     * Blocks a second start while one is in flight. onShareSkipped sets it true and returns early
     * while it is set. Every refusal branch of onStartCastResponse sets it back to false; a
     * successful start leaves it true for the rest of the activity.
     */
    private boolean castStarting = false;

    /**
     * Runs the start count-down and the once-a-minute broadcasting report, and the online-time
     * ticker also posts its runnable here. hideCountDown, exitLive, finish, onDestroy and
     * onLiveStop all call removeCallbacksAndMessages(null), which stops all three together.
     */
    public CountDownHandler countDownHandler = new CountDownHandler();
    /**
     * Room type chosen on the choose screen and updated by onUpdateLiveRoomType. initVideoSdk and
     * onUpdateLiveRoomType put 64 back whenever the value is not positive; initVideoSdk's log
     * calls this the common room. updateCountDownBackground, showInputEditor and
     * onRoomBgUploadFinished read this field rather than getRoomType().
     */
    private int roomType = 64;
    public long pkOppUid;
    private long streamId;
    private long casterUid;
    private String casterNickName;
    private String casterPortraitUrl;
    private String coverUrl;
    private long accumulatedBeans;
    /**
     * Viewer level filter for the room. It is copied from the start parameters in onShareSkipped.
     * modifyLevelLimit changes it only after the server answers with code 0, and
     * CastLevelRestrictDialog is opened with the current value.
     */
    private int levelLimit;
    private boolean isPaidRoom;
    private boolean hasPassword;
    private boolean manageUserShown;
    private boolean closedByCaster;
    private VipAnimManager vipViewerManager;
    private SoftKeyboardStateHelper keyboardStateHelper;
    private TextWatcher clearTextWatcher;
    SimpleDraweeView giftOpenButton;
    SimpleDraweeView partySongButton;
    ImageView partyVideoMicButton;
    ImageView castVideoMicButton;
    ImageView snapButton;
    ImageView youtubePlayButton;
    ImageView moreButton;
    View moreRedPoint;
    BottomPartyJoinView partyJoinView;
    /**
     * Sent as a text field in the live_room_start analytics event when the start succeeds.
     */
    public long liveSessionCount = 0L;
    /**
     * Makes showRealNameDialog do its checks once per activity. The flag is set before the config
     * and pending-size checks, so a later call returns at once even when the first call showed
     * nothing.
     */
    private boolean guardDialogShown = false;
    /**
     * The text "default" marks the case where no custom party background is chosen. onRoomBgChange
     * stores it for an empty url, and onPageSwitched turns it back into an empty url so
     * setPageBackground keeps the current cover.
     */
    private String roomBgUrl = "default";
    /**
     * Mirrors the radio wave panel's mute state through onMuteChanged. While it is true, more-menu
     * item 18 (the sound effect panel) does nothing.
     */
    private boolean radioMuted = false;
    /**
     * Copied from the start parameters in onShareSkipped and passed to loadStreamInfo in
     * initStreamInfo, so the caster loads a locked room with its own password.
     */
    private String roomPassword = "";
    /**
     * Created in onCreate with this activity as its consumer and stopped in onDestroy.
     * cacheGiftMessage and sendGiftItem offer messages to it, and the queued messages come back
     * through processMessages.
     */
    private GiftReactionMessageCache messageCache;

    private RadioRoomBgUpdateHelper radioBgHelper;
    public CallbackManager callbackManager;
    /**
     * Beauty resources filled asynchronously by the fetchBeautyData call in onShareSkipped.
     * CustomBeautyDialog is built from both lists on the first showFaceUnityMagicSticker call and
     * then reused, so it keeps the lists it was given at that moment.
     */
    private List<ResourceItem> magicDataList;
    private List<ResourceItem> stickerDataList;
    private SoundEffectPanel soundEffectPanel;
    /**
     * Label sticker layer, looked up through ViewFinder under the label_container id that
     * bindViewStubs registers. It stays null until a sticker is chosen or a room tap looks it up,
     * so every user checks for null.
     */
    @Nullable
    TextStickerContainer textStickerContainer;
    /**
     * Found in bindViewClicks. updatePkIconVisibility logs and returns while it is null, and
     * showBottomPkOperation gives it a new ClickOperationHandler each time it is shown.
     */
    BottomPkOperationView bottomPkView;

    /**
     * Kept after showPartyBgDialog so onActivityResult can pass picked images back to the dialog.
     */
    private PartyLiveChangeBgDialog changeBgDialog;
    public LiveShareController castController;
    /**
     * Set from castController.castParams in onShareSkipped and saved in onSaveInstanceState.
     * getRoomType falls back to its room type when neither a start response nor stream info exists
     * yet.
     */
    private StartCastParams startCastParams;
    public String castTopic;
    public String shareText;
    /**
     * Set only by the success branch of onStartCastResponse. Before that, isNormalOrPkRoom and
     * isNormalRoom return false and getRoomType and getStreamFeedId use their fallbacks.
     */
    private StartCastResponse startCastResponse;

    /**
     * Read from the "live_cast_heart_beat" intent extra, defaulting to 0. onCleanup acts on the
     * values 1 and 2 only.
     */
    private int heartBeatType;
    /**
     * Created on the first onShowPKPanelClick with startTime and streamId.
     * showHeartBeatParentDialog does nothing until then.
     */
    private PkTabDialogFragment pkTabDialog;
    private CasterGlobalVarVM casterVarVM;
    /**
     * Camera capture created in initLiveCapture. It is attached to localVideoContainer only with
     * camera permission, and releaseCaptureAsync releases it on the main handler and sets it to
     * null, after which startPreview and switchCamera skip it.
     */
    private LiveCapture liveCapture;
    /**
     * Exit-PK dialog kept by onExitPKClick so the dismiss event from casterVarVM can close it.
     */
    private AlertDialog alertDialog;
    LiveControlDialog liveControlDialog;
    /**
     * Wall-clock milliseconds at which the start was accepted. It is passed to the heart-beat
     * dialog and to the PK tab dialog.
     */
    private long startTime;

    /**
     * Cover behind the room. It is hidden while the camera preview shows; otherwise it holds
     * black, a party or game drawable, the radio background, or a blurred portrait or room
     * background.
     */
    @BindView(R.id.cover_placeholder)
    @Nullable
    MeMeDraweeView blurImageView;

    @BindView(R.id.bottom_btns)
    View bottomButtons;

    @BindView(R.id.btn_cast_leave)
    View btn_cast_leave;
    @BindView(R.id.cast_root)
    ViewGroup castRootView;

    @BindView(R.id.casterGamingStub)
    @Nullable
    ViewStub casterGamingStub;

    @BindView(R.id.label_clear)
    ImageView clearTextView;

    /**
     * Shows the count-down digits "3", "2" and "1" with a one-second scale animation each.
     */
    @BindView(R.id.count_down_view)
    CastButton countDownView;

    /**
     * Background chosen by room type in updateCountDownBackground. It fades out at "1" and is
     * reset to alpha 1 afterwards, so the next count-down starts fully visible.
     */
    @BindView(R.id.count_down_viewgroup)
    ViewGroup countDownViewgroup;

    /**
     * Input row. onPanelTap, doHideInput and onBackPressed use its visibility to tell whether the
     * message editor is open.
     */
    @BindView(R.id.cast_input_ll)
    View editTextGroup;

    @BindView(R.id.include_gift_reaction_view)
    View giftReactionPanel;

    @BindView(R.id.gift_reaction_view)
    GiftReactionView giftReactionView;

    @BindView(R.id.head_pic_point)
    @Nullable
    View headPicPoint;

    @BindView(R.id.label_container_view_stub)
    @Nullable
    ViewStub labelContainerViewStub;

    @BindView(R.id.local_video_view_container)
    FrameLayout localVideoContainer;

    /**
     * Registered with ViewFinder as video_heart_beat_root_view. The heart-beat code looks it up
     * under that id when a match starts.
     */
    @BindView(R.id.cast_heat_beat_fragment_stub)
    @Nullable
    ViewStub mHeartBeatFragmentStub;

    @BindView(R.id.open_transform_img)
    View mOpenTransformImg;

    /**
     * Limited to 400 characters on one line by initMessageInput.
     */
    @BindView(R.id.send_message)
    public IMEEditTextView messageText;
    @BindView(R.id.remote_video_view_container)

    FrameLayout remoteVideoContainer;

    @BindView(R.id.root_view)
    ViewGroup rootView;


    @BindView(R.id.upload_head_pic_layout)
    ConstraintLayout uploadHeadPicLayout;

    /**
     * Heart-beat match window. It is looked up through ViewFinder when a match starts and stays
     * null until then, so resetHeartBeatView checks it.
     */
    @Nullable
    ConstraintLayout heartBeatVideoRoot;
    @Nullable
    FrameLayout heartBeatVideoLayout;

    @Nullable
    MeMeDraweeView heartBeatWindowBg;
    /**
     * A fresh instance is made by each showBottomPkOperation and set on bottomPkView.
     */
    private ClickOperationHandler operationHandler;
    private int pkMode;

    protected long initialBeans;

    private BeautyPanelDialog beautyPanelDialog;
    private CustomBeautyDialog customBeautyDialog;

    /**
     * One listener shared with PartyRoomManager.init, the party voice and party video fragments
     * and the video-play fragment. Each callback acts only for the room types it checks.
     */
    public IGroupChatInitListener groupChatInitListener = new IGroupChatInitListener() {
        @Override
        public boolean isAllMute() {
            // With no party fragment, for example in a normal video room, the room counts as not
            // all-muted.
            PartyLiveFragment fragment = CastActivity.this.partyLiveFragment;
            if (fragment == null) {
                return false;
            }
            return fragment.isAllMuted();
        }

        @Override
        public void onChatClick(ChatRoomResp.ChatRoomData data, boolean showUserInfo) {
            // Only type-8 and 4096-group rooms react. A user-info tap posts the uid as a
            // LongHolderB; any other tap stores the tapped seat in chatRoomVm's room data and then
            // opens the gift panel.
            if (AppState.FlagMatchers.isType8(CastActivity.this.getRoomType())
                    || AppState.FlagMatchers.isType4096Group(CastActivity.this.getRoomType())) {
                if (showUserInfo) {
                    EventBus.getDefault().post(new LongHolderB(data.uid));
                } else {
                    CastActivity.this.chatRoomVm.getRoomData().setValue(data);
                    CastActivity.this.showGiftPanel(true);
                }
            }
        }

        @Override
        public void onEmptyChatClick() {
            // A tap on an empty seat closes the join dialog and the gift panel when either is
            // showing; it opens nothing.
            if (AppState.FlagMatchers.isType8(CastActivity.this.getRoomType())
                    || AppState.FlagMatchers.isType4096Group(CastActivity.this.getRoomType())) {
                GroupChatJoinDialog dialog = CastActivity.this.groupChatJoinDialog;
                if (dialog != null) {
                    dialog.hideIfVisible();
                }
                GiftPanelRoot root = CastActivity.this.giftPanelRoot;
                if (root != null && root.isPanelShown()) {
                    CastActivity.this.giftPanelRoot.hide();
                }
            }
        }

        @Override
        public void onGetGroupChatHeight(int height) {
            // Party rooms with a fragment resize the seat view and stop there; 4096-group rooms
            // show the group chat seat view at the given height; other rooms ignore the height.
            if (CastActivity.this.isPartyRoom() && CastActivity.this.partyLiveFragment != null) {
                CastActivity.this.resizeSeatView(height);
                return;
            }
            if (AppState.FlagMatchers.isType4096Group(CastActivity.this.getRoomType())) {
                CastActivity.this.showGroupChatSeatView(height);
            }
        }

        @Override
        public void onJoinVoice(boolean isUpper, long uid) {
            // Only radio rooms show the guest, and the voicer log is sent only once streamInfo has
            // loaded, because it needs the stream id.
            if (CastActivity.this.isRadioRoom()) {
                GroupChatManager.getInstance().showRadioGuest(uid, true, isUpper);
                if (CastActivity.this.streamInfo != null) {
                    KibanaLogBuilder.create("agora_voicer").addDetailInfo("isUpper", isUpper)
                            .addDetailInfo("uid", uid).addDetailInfo("mid", PersonalInfoHandler.getUserInfo().getUid())
                            .addDetailInfo("streamID", CastActivity.this.streamInfo.getStreamId())
                            .addDetailInfo("channel", "normal").addDetailInfo("cast", true).send();
                }
            }
        }

        @Override
        public void onPartyRoomInfo(RadioRoomInfoResponse info, boolean isLocal) {
            // Info marked local is ignored. Remote info replaces radioRoomInfo and updates the
            // cover and title; outside party video rooms the topic is set and then hidden by
            // showPartyTopic(false).
            if (!isLocal) {
                CastActivity.this.radioRoomInfo = info;
                if (info != null) {
                    CastActivity.this.updateRoomCover(info.roomCoverUrl, info.title);
                    if (!CastActivity.this.isPartyVideoRoom()) {
                        PartyRoomManager.getInstance().showTopic(CastActivity.this.partyTopicAnimView, info.title);
                        CastActivity.this.showPartyTopic(false);
                    }
                }
            }
        }

        @Override
        public void onSeatViewLocationChange(int topMargin) {
            // The seat view may not exist yet, in which case the new margin is dropped; the cast
            // assumes the seat view sits in a ConstraintLayout.
            View view = ViewFinder.getInstance().findView(R.id.group_chat_seat_view);
            if (view == null) {
                return;
            }
            ((ConstraintLayout.LayoutParams) view.getLayoutParams()).topMargin = topMargin;
        }

        @Override
        public void onKaraokeOpened(boolean opened) {}
    };

    /**
     * Static entry for callers that hold the activity; it only forwards both insets to
     * adjustCastAccountMargin.
     */
    public static void adjustAccountView(CastActivity activity, int topInset, int bottomInset) {
        activity.adjustCastAccountMargin(topInset, bottomInset);
    }

    private void adjustCastAccountMargin(int topInset, int bottomInset) {
        // The account row sits 42 dp below the top inset: with density 2 and a 24 px inset, the
        // top margin is 84 + 24 = 108 px. Only the top margin changes.
        ViewUtils.setMargins(castAccountViewRoot, null, DisplayUtil.dpToPx(42.0F) + topInset, null, null);
    }

    /**
     * Observer of casterVarVM's dismiss-dialog event. Any posted value closes the exit-PK dialog
     * when it is showing.
     */
    private void dismissAlertDialog(Integer integer) {
        Dialog dialog = alertDialog;
        if (dialog != null && dialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Deprecated
    private void applyBitrateOption() {
        if (StreamOptionManager.getInstance().isOptionOpen("bitrateOption", "bitrate-event")) {
            BitrateOption option = (BitrateOption) StreamOptionManager.getInstance().getOption("bitrateOption", "bitrate-event");
        }
    }

    /**
     * Observer of the cloud link switch. Only a true value triggers a new check, so a false value
     * leaves the PK button as it is until something else calls updatePkIconVisibility.
     */
    private void onPkIconCheck(Boolean aBoolean) {
        if (aBoolean) {
            updatePkIconVisibility();
        }
    }

    /**
     * Uses the roomType field, so it reflects the type chosen before the start: 128 gets the radio
     * background, 8 the party one, Ludo rooms the game one, and any other type none.
     */
    private void updateCountDownBackground() {
        if (roomType == 128) {
            countDownViewgroup.setBackgroundResource(R.drawable.bg_radio);
        } else if (roomType == 8) {
            countDownViewgroup.setBackgroundResource(R.drawable.bg_party);
        } else if (isLudoRoomType()) {
            countDownViewgroup.setBackgroundResource(R.drawable.bg_game_live);
        } else {
            countDownViewgroup.setBackground(null);
        }
    }

    /**
     * Called on the UI thread after an agent change, through onAgentOk. It refreshes the live
     * control dialog's state if the dialog is showing and does nothing once the activity is
     * finishing.
     */
    private void dismissLiveControlDialog() {
        if (isFinishing()) {
            return;
        }
        Dialog dialog = liveControlDialog;
        if (dialog != null && dialog.isShowing()) {
            liveControlDialog.refreshState();
        }
    }

    /**
     * The guide is attached with the start response. Party rooms hide the head-picture point, and
     * other rooms let the guide decide whether to show it.
     */
    private void updateHeadPicGuide() {
        HeadPicGuide.Companion.getInstance().attach(startCastResponse, this, uploadHeadPicLayout);
        if (isPartyRoom()) {
            headPicPoint.setVisibility(View.GONE);
        } else {
            HeadPicGuide.Companion.getInstance().showHeadPicPoint(headPicPoint, true);
        }
    }

    /**
     * Any button closes the dialog, but only the positive button runs the confirm action.
     */
    private static void runOnConfirm(Runnable onConfirm, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE)  onConfirm.run();
    }

    /**
     * The finish page is started first. finish() then sees casterVarVM still started and stops the
     * broadcast through exitLive.
     */
    private void exitAfterFinish() {
        showGarleTraPage();
        super.onBackPressed();
        finish();
    }

    /**
     * Only runs when the reaction panel has layout params, and it assumes they are
     * ConstraintLayout params. The top margin becomes 50 dp, for example 100 px at density 2.
     */
    private void adjustReactionPanelMargin() {
        if (reactionPanel != null && reactionPanel.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = reactionPanel.getLayoutParams();
            if (layoutParams != null)
                ((ConstraintLayout.LayoutParams) layoutParams).topMargin = DisplayUtil.dpToPx(50.0F);
        }
    }

    /**
     * Reads the engine's mute flag and sets the opposite. The icon is picked from the old flag:
     * muted before gives the mic-on icon, unmuted before gives mic-off. With no engine the flag
     * stays false, so the icon shows mic-off.
     */
    private void toggleLocalAudioMute() {
        IRtc currentEngine = RtcManager.getInstance().getCurrentEngine();
        boolean isMute = false;
        if (currentEngine != null) {
            isMute = currentEngine.isLocalAudioMuted();
            currentEngine.muteLocalAudioStream(!isMute, true);
        }
        if (castVideoMicButton != null) {
            int imageResId = isMute ? R.drawable.live_icon_party_video_mic : R.drawable.live_icon_party_video_mic_off;
            castVideoMicButton.setImageResource(imageResId);
        }
    }

    /**
     * Setting the field to null makes a second call harmless and stops startPreview and
     * switchCamera from touching a released capture.
     */
    private void releaseLiveCapture() {
        if (liveCapture != null) {
            liveCapture.release();
            liveCapture = null;
        }
    }

    /**
     * The switcher's bottom edge is turned from px into dp and stored as a view tag that
     * stopPkNewUi reuses: a bottom of 300 px at density 2 is stored as 150. A bottom of 0 means
     * not laid out yet, so the PK background goes on without a margin.
     */
    private void updatePkSurfaceMargin() {
        int bottom = mViewSwitcherRoot.getBottom();
        if (bottom > 0) {
            int marginTopPx = DisplayUtil.pxToDp(getApplicationContext(), bottom);
            mViewSwitcherRoot.setTag(R.id.pk_surface_top_margin, marginTopPx);
            RectUtils.setPkBackground(this, localVideoContainer, R.drawable.bg_pk, marginTopPx);
        } else {
            RectUtils.setPkBackground(this, localVideoContainer, R.drawable.bg_pk);
        }
    }

    /**
     * Does nothing until joinRtcChannel has set rtcEngine.
     */
    private void onPartyMuteClick(View view) {
        if (rtcEngine != null) {
            // MuteStateEvent carries the mute state before the toggle, while BoolHolderB
            // carries the new state.
            boolean localAudioMuted = rtcEngine.isLocalAudioMuted();
            rtcEngine.muteLocalAudioStream(!localAudioMuted, true);
            EventBus.getDefault().post(new MuteStateEvent(UserManager.getUid(), localAudioMuted));
            onPartyVideoMuteOutEvent(new BoolHolderB(!localAudioMuted));
        }
    }

    /**
     * Observer of the cloud gift switch; only true shows the button, and false does not hide it.
     */
    private void onGiftPanelFlag(Boolean aBoolean) {
        if (aBoolean) {
            showGiftButton();
        }
    }

    /**
     * Commits the chosen effects, then shows the reactions and bottom buttons that
     * showFaceUnityMagicSticker hid.
     */
    private void onBeautyDialogDismiss(DialogInterface dialogInterface) {
        customBeautyDialog.commitEffects();
        reactionView.setShown(true);

        bottomButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Marks PK as closed and refreshes the PK layout, then, once stream info exists, asks
     * operatePresenter to refresh the operations for the caster's stream with code 64.
     */
    private void refreshPkOperate() {
        updatePkState(false);
        LiveRoomOperatePresenter presenter = operatePresenter;
        if (presenter != null && streamInfo != null) {
            long uid = casterUid;
            long id = streamId;
            streamInfo.isAgoraPKRoom();
            presenter.doRefreshOperate(uid, id, 64);
        }
    }

    /**
     * Either cloud switch is enough to show the PK entry even when linking itself is off.
     */
    private boolean hasVideoChatOrCloseMatch() {
        boolean showByVideoChat = ControlConfigManager.getInstance().isOpen("VideoChat");
        boolean showByCloseMatch = ControlConfigManager.getInstance().isOpen("RCloseMatch");
        return showByVideoChat || showByCloseMatch;
    }

    /**
     * Decides whether the bottom PK button shows. Non normal/PK rooms always hide it. An already
     * visible button is left alone, so showBottomPkOperation is not run twice. Otherwise the link
     * switch, or either switch in hasVideoChatOrCloseMatch, shows it: link false with VideoChat on
     * still shows it.
     */
    private void updatePkIconVisibility() {
        IKibana kibana = KibanaFactory.createKibana("pk");
        kibana.rootSubFlow("checkIfHasPKIcon");
        if (bottomPkView == null) {
            kibana.rootFlowMsg("checkIfHasPKIcon , bottomBtnPkView is null");
            kibana.send();
            return;
        }
        if (isNormalOrPkRoom()) {

            if (bottomPkView.getVisibility() == View.VISIBLE) {
                return;
            }
            // Before the link switch has a value, only the two extra switches decide.
            LiveData pkEnabledFeed = cloudControlVm.getLinkEnabledData();
            if (pkEnabledFeed != null && pkEnabledFeed.getValue() != null) {
                Boolean pkEnabled = (Boolean) pkEnabledFeed.getValue();
                if (pkEnabled || hasVideoChatOrCloseMatch()) {
                    showBottomPkOperation();
                } else {
                    bottomPkView.setVisibility(View.GONE);
                }
            } else {
                if (hasVideoChatOrCloseMatch()) {
                    showBottomPkOperation();

                } else {
                    bottomPkView.setVisibility(View.GONE);
                }
            }
        } else {
            bottomPkView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the new level filter for the current stream. On code 0, a positive limit gives the
     * "filter set" toast and zero or less the "filter removed" toast, and only then is the field
     * updated. Any other answer shows the setup-failed toast and keeps the old value.
     */
    private void modifyLevelLimit(int limit) {
        ModifyLevelLimitReq req = new ModifyLevelLimitReq(getStreamFeedId(), limit);
        InkeApi.getInstance().modifyLevelLimit2(req, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> streamFeedObjectReturn) {
                super.onNext(streamFeedObjectReturn);
                CodeFpnnResponse obj = streamFeedObjectReturn.getReturnObject(CodeFpnnResponse.class);
                // A null object, for example an empty return, counts as a failure.
                if (obj != null && obj.code == 0) {
                    if (limit > 0) {
                        ToastUtils.makeText(CastActivity.this, R.string.startlive_filter_successful, Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.makeText(CastActivity.this, R.string.startlive_filter_removed, Toast.LENGTH_LONG).show();
                    }
                    CastActivity.this.levelLimit = limit;
                } else {
                    ToastUtils.makeText(CastActivity.this, R.string.golf_live_setupfailed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Handles the server's answer to the start request. Refusals are checked in order: no
     * response, real-name check, start not allowed, invisible noble, ban. Each refusal resets
     * castStarting. Only the last branch starts the live, and the caster uid is set before any
     * branch runs.
     */
    private void onStartCastResponse(StartCastResponse response) {
        long perform_level = PersonalInfoHandler.getUserInfo().perform_level;
        updatePerformLevel(perform_level);
        long level = PersonalInfoHandler.getUserInfo().getLevel();

        casterUid = PersonalInfoHandler.getUserInfo().getUid();
        if (response != null) {
            // The real-name check applies only when AppUtils reports mainland China. posting is
            // cleared so onResume does not call onShareSkipped again when the caster returns from
            // the certification screen, which is opened with request code 12222.
            if (AppUtils.isChinaMainland() && response.isNeedRealNameAuth()) {
                castController.posting = false;
                RealNameChooseActivity.start(this, response.sesame_cert_url, 12222);
                castStarting = false;
            } else if (!response.isCanStart()) {
                ToastUtils.makeText(this, R.string.radio_level).show();
                castStarting = false;
            } else if (response.isInvisible()) {
                ToastUtils.makeText(this, R.string.noble_hidesetting_live2).show();
                castStarting = false;
            } else if (response.isBanned()) {
                // banned by an administrator.
                String msg = String.format(getString(R.string.block_permission3), response.getDescription(), DateUtils2.formatRemainingText(StreamingApplication.getAppContext(), response.remain));
                ToastUtils toast = ToastUtils.makeText(this, msg);
                toast.show();
                // A ban shows the description with the remaining time and closes the activity;
                // casterVarVM is not started yet, so finish() takes its leave-room path.
                finish();
                castStarting = false;
            } else {
                // Success: the response is stored, both the caster view model and the app-wide
                // flag mark the live as publishing, and the choose-screen fragments are removed
                // before the count-down appears.
                this.startTime = System.currentTimeMillis();
                this.startCastResponse = response;
                casterVarVM.setStartCastResponse(response);
                casterVarVM.setStarted(true);
                app.config.AppState.isLivePublishing = true;
                countDownViewgroup.setVisibility(View.VISIBLE);
                castController.removeFragments();
                countDownView.setTextSize(getResources().getDimension(R.dimen.count_down_text_size));

                // The count-down starts at 3. The handler shows "3", "2" and "1" one second apart,
                // so setupCastUi runs about two seconds after this message is sent.
                Message msg = countDownHandler.obtainMessage();

                msg.what = CountDownHandler.WHAT_COUNT_DOWN;
                msg.obj = 3;
                countDownHandler.sendMessage(msg);

                AnalyticsTracker.trackFullEvent("live_room_start", casterUid, 0L, this.startCastResponse.isGroupChat() ? "many" : "one",
                        String.valueOf(liveSessionCount), perform_level, "scc", "", "" + level, "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
                // setAutoQueue sends only in party and party video rooms; other rooms ignore the
                // controller's queue choice here.
                setAutoQueue(castController.isAutoQueue(), null);

                GuardManager.getInstance().fetchGuardInfo(CastActivity.this, casterUid, true);

                startVideoSdk();
                // Guest video goes into the small video container, or the radio container in radio
                // rooms.
                GroupChatManager.getInstance().bindActivity(CastActivity.this, !isRadioRoom() ? smallGroupVideoContainer : smallGroupRadioContainer);
            }
        } else {
            // A null response shows a plain platform Toast, not ToastUtils, and lets the caster
            // try again.
            Toast.makeText(this, getString(R.string.failed_start_live), Toast.LENGTH_LONG).show();
            castStarting = false;
        }
    }

    private void checkNetworkState() {
        if (!NetworkUtils.isEnabled()) {
            new ToastUtils(this, getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
        }
    }

    /**
     * Gives the cache its own copy of the message; if cloning fails, the original is offered
     * instead.
     */
    private void cacheGiftMessage(GiftSendMessage message) {
        try {
            message = (GiftSendMessage) message.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageCache.offer(message);

        // Each boom adds one more copy, so boom 2 puts three entries in the cache. A copy whose
        // clone fails is skipped and the loop goes on.
        int boomCount = message.boom;
        if (boomCount > 0) {
            for (int i = 0; i < boomCount; ++i) {
                try {
                    GiftSendMessage message1 = (GiftSendMessage) message.clone();
                    messageCache.offer(message1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setRadioContainerVisibility(int visibility) {
        if (smallGroupRadioContainer != null) {
            smallGroupRadioContainer.setVisibility(visibility);
        }
    }

    /**
     * Puts the remote and local containers back to their non-PK shape, then restoreNormalLayout
     * runs initVideoSdk again for the camera or cover.
     */
    private void resetVideoContainers() {
        RectUtils.resetContainers(remoteVideoContainer, localVideoContainer, true);
        restoreNormalLayout();
    }

    /**
     * Without camera permission neither the effect index nor the session tracker is touched.
     */
    private void openCameraEffects() {
        if (!LegacyPermissionRequest.create().hasPermissions(this, "android.permission.CAMERA")) return;
        FaceEffectManager.getInstance(StreamingApplication.getInstance()).setEffectIndex(0);
        EffectSessionTracker.getInstance().start(casterUid, streamId);
    }

    /**
     * Runs only while a heart-beat match is in progress. resetHeartBeatView clears the matching
     * flag, so a second call returns at the first line.
     */
    private void destroyHeartBeat() {
        if (!globalVarViewModel.isHeartBeatMatching()) return;

        HeartBeatManagerNew.Companion.getInstance().clearVideoSdkCallback();

        resetHeartBeatView();

        globalVarViewModel.matchedModel.setValue(null);

        restoreNormalLayout();
        Log.d("HeartBeatManager", "destroy: finish");
    }

    /**
     * The buttons live in the bottom bar that addBtmButtonToContainer puts into rootView, so
     * setupCastUi calls that first. Most buttons are optional and checked for null.
     */
    private void bindViewClicks() {
        // message.
        View view = rootView.findViewById(R.id.btn_message);
        if (view != null) {
            view.setOnClickListener(this::onMessageClick);
        }
        // gift.
        giftOpenButton = (SimpleDraweeView) rootView.findViewById(R.id.gift_open_btn);
        if (giftOpenButton != null) {
            giftOpenButton.setOnClickListener(this::onGiftOpenClick);
        }

        // song
        partySongButton = (SimpleDraweeView) rootView.findViewById(R.id.btn_party_song);
        if (partySongButton != null) {
            partySongButton.setOnClickListener(this::onPartySongClick);
        }

        partyVideoMicButton = (ImageView) rootView.findViewById(R.id.btn_party_video_mic);
        // The room's mic icon (onPartyVideoMuteOutEvent) follows the mute on this button.
        firstImageView = partyVideoMicButton;
        castVideoMicButton = (ImageView) rootView.findViewById(R.id.btn_cast_video_mic);
        updateVideoMicIcon();
        if (castVideoMicButton != null) {
            castVideoMicButton.setOnClickListener(this::onVideoMicClick);
        }
        // video snap.
        snapButton = (ImageView) rootView.findViewById(R.id.btn_snap);

        if (snapButton != null) {
            snapButton.setOnClickListener(this::onSnapClick);
        }
        // youtube
        youtubePlayButton = (ImageView) rootView.findViewById(R.id.bottom_yt_play_btn);
        if (youtubePlayButton != null) {
            youtubePlayButton.setOnClickListener(this::onYoutubeClick);
        }

        // Radio and Ludo rooms have no camera frame to snap, so the snap button is hidden there.
        if (isRadioRoom() || isLudoRoomType()) {
            snapButton.setVisibility(View.GONE);
        }

        bottomPkView = (BottomPkOperationView) rootView.findViewById(R.id.pk_operation_view);
        // more.
        moreButton = (ImageView) rootView.findViewById(R.id.btn_more);
        // Throttled so quick repeat taps do not open the operation dialog twice.
        moreButton.setOnClickListener(new ThrottledClickListener(this::onMoreClick));
        this.moreRedPoint = rootView.findViewById(R.id.new_more_point);
        // The base activity's field and this one refer to the same join view.
        this.bottomPartyJoinView = this.partyJoinView = (BottomPartyJoinView) rootView.findViewById(R.id.btn_party_join_container);
    }

    /**
     * Order matters: initLiveCapture must create liveCapture before initVideoSdk can start its
     * preview, and startPreview runs last to attach and resume the capture.
     */
    private void initCastViews() {
        initLayout();
        initLiveCapture();
        initVideoSdk();
        initLiveWidgets();
        startPreview();
    }

    /**
     * Picks what the camera area shows for the current roomType. A non-positive type is first
     * repaired from getRoomType, and if that is also non-positive, set to 64. Example: roomType 0
     * with params type 128 becomes 128 and takes the blurred portrait branch.
     */
    @Deprecated
    public void initVideoSdk() {
        if (roomType <= 0) {
            IKibana kibana = KibanaFactory.createKibana(tag).addRootInfo("sub-flow", "initVideoSdk");
            kibana.detailSubFlow("fix-room-type");
            int actualRoomType = getRoomType();
            if (actualRoomType > 0) {
                roomType = actualRoomType;
                kibana.addRootInfo("flow-msg", "fix roomType = " + roomType + " to " + actualRoomType + " via startCastResponse");
            } else {
                kibana.addDetailInfo("responseRoomType", actualRoomType);
            }
            if (roomType <= 0) {
                roomType = 64;
                kibana.addRootInfo("flow-msg", "fix roomType = " + roomType + " to 64 via COMMON_ROOM");
            }
            kibana.send();
        }
        // Camera rooms hide the cover and start the preview. Without camera permission the cover
        // turns black and no preview starts.
        if (roomType == 64 || AppState.FlagMatchers.isType4096Group(roomType)) {
            blurImageView.setVisibility(View.GONE);
            if (!PermissionRequest.create().hasPermissions(this, "android.permission.CAMERA")) {
                KibanaFactory.createKibana("CastActivity").addRootInfo("sub-flow", "initVideoSdk").addRootInfo("flow-msg", "no permission").send();
                blurImageView.setVisibility(View.VISIBLE);
                blurImageView.setBackgroundResource(R.color.black);
                return;
            }
            KibanaFactory.createKibana(tag).addRootInfo("sub-flow", "initVideoSdk")
                    .addDetailInfo("isMirror", isMirrorEnabled())
                    .addDetailInfo("sdk", getViewerLimit(getRoomType()))
                    .send();
            StandaloneCapture capture = liveCapture;
            if (capture != null) {
                capture.startPreview();
            }
        } else if (roomType == 8) {
            // Party voice rooms show the party cover drawable instead of a camera.
            KibanaFactory.createKibana(tag).addRootInfo("sub-flow", "initVideoSdk")
                    .addRootInfo("flow-msg", "roomType = " + roomType).send();
            blurImageView.setVisibility(View.VISIBLE);
            blurImageView.setBackgroundResource(R.drawable.bg_cast_party_corver);
        } else {
            // Any other type shows the caster's portrait blurred with radius 10.
            KibanaFactory.createKibana(tag).addRootInfo("sub-flow", "initVideoSdk")
                    .addRootInfo("flow-msg", "roomType = " + roomType).send();
            blurImageView.setVisibility(View.VISIBLE);
            ImageLoader.with(blurImageView).blur(10)
                    .load(PersonalInfoHandler.getUserInfo().getPortraitUrl());
        }
    }

    /**
     * Passes the engine's own current flag back to it, so the mute state is re-applied and not
     * toggled. Without an engine it does nothing.
     */
    private void muteLocalAudioOnly() {
        IRtc engine = RtcManager.getInstance().getCurrentEngine();
        if (engine != null) {
            engine.muteLocalAudioStream(engine.isLocalAudioMuted(), true);
        }
    }

    /**
     * Only party rooms use the broadcast cover; an empty cover keeps the current one. The cached
     * room info is updated so later reads see the new cover.
     */
    @Override
    protected void onRoomBroadcast(long roomStreamId, String nickname, String portraitUrl, String roomCover) {
        super.onRoomBroadcast(roomStreamId, nickname, portraitUrl, roomCover);
        if (!isPartyRoom()) return;
        if (TextUtils.isEmpty(roomCover)) return;
        RadioRoomInfoResponse info = radioRoomInfo;
        if (info != null) {
            info.roomCoverUrl = roomCover;
        }
        loadPortrait(roomCover);
    }

    /**
     * An empty cover falls back to the caster's own cover, and an empty title to the caster's
     * nickname; the account line is refreshed afterwards.
     */
    private void updateRoomCover(String roomCover, String roomTitle) {
        String name = TextUtils.isEmpty(roomTitle) ? PersonalInfoHandler.getUserInfo().getNickName() : roomTitle;
        showPortraitInfo(TextUtils.isEmpty(roomCover) ? PersonalInfoHandler.getUserInfo().getCoverUrl() : roomCover, name);
        updateNickname();
    }

    /**
     * Sent on the io scheduler and bound to ON_DESTROY, so the request is not tied to the screen
     * after it is destroyed.
     */
    private void sendBroadcastNotification(CastNotificationParams params) {
        OldResponseSubscriber responseSubscriber = new OldResponseSubscriber<chat.meme.inke.responsep.JavaBaseResponse>("rest/users/{uid}/streaming/notify");
        bindUntilEvent(ConfigClient.getInstance().broadcastNotification(UserManager.getUid(), params)
                        .subscribeOn(Schedulers.io())
                        .subscribe(responseSubscriber),
                BaseActivity.LifecycleStage.ON_DESTROY);
    }

    /**
     * Party rooms show the room cover instead, so they skip this. The portrait is drawn as a
     * circle, and an empty url falls back to the default head drawable.
     */
    private void loadHostPortrait() {
        if (isPartyRoom()) return;
        UserLiteInfo user = PersonalInfoHandler.getUserInfo();
        ImageRequestOptions options = new ImageRequestOptions();
        options.setRoundAsCircle(true);
        if (!TextUtils.isEmpty(user.getPortraitUrl())) {
            ImageLoader.with(portraitView)
                    .options(options)
                    .load(user.getPortraitUrl());
        } else {
            ImageLoader.with(portraitView)
                    .options(options).loadResource(R.drawable.default_head);
        }
        setCasterName(user.getNickName());
    }

    /**
     * Needs startCastResponse, so it runs only from setupCastUi after a successful start. It sets
     * the stream ids, loads stream info with the room password, reports the location and starts
     * the once-a-minute broadcasting report.
     */
    private void initStreamInfo() {
        this.streamId = this.startCastResponse.getStreamId();
        this.casterUid = PersonalInfoHandler.getUserInfo().getUid();

        RtmRoomManager.setStreamId(this.streamId);
        casterVarVM.setStarted(true);
        loadStreamInfo(startCastResponse.getStreamId(), this.roomPassword);

        // Static flags shared with the base live screen; onDestroy clears isStreamer again.
        LiveShowActivity.isStreamer = true;
        LiveShowActivity.castExitFlag = true;

        this.casterNickName = PersonalInfoHandler.getUserInfo().getNickName();
        this.casterPortraitUrl = PersonalInfoHandler.getUserInfo().getPortraitUrl();

        reportLocation();
        vipViewerView.setVisibility(View.VISIBLE);

        countDownHandler.sendEmptyMessage(CountDownHandler.WHAT_REPORT_LIVE_STATE);
    }

    /**
     * Loads the hour-rank config, refreshes the viewer list, keys the fans manager and shows the
     * income. A negative bean count is shown as 0.
     */
    private void startVideoSdk() {
        loadHoursRankConfig(UserManager.getUid());
        refreshViewerList();
        loadFansList(UserManager.getUid(), 0L);
        long l = accumulatedBeans;
        updateIncomeValue(AppUtils.formatNumber(l > 0L ? l : 0L), true);
    }

    /**
     * A custom id replaces the numeric uid: an empty custom id shows the uid, a non-empty one
     * shows the custom id with the custom flag set.
     */
    private void updateNickname() {
        UserLiteInfo user = PersonalInfoHandler.getUserInfo();
        String roomId = user.getCustomId();
        boolean isCustomId = !TextUtils.isEmpty(roomId);
        setCastAccountText(!isCustomId ? String.valueOf(user.getUid()) : roomId, isCustomId);
    }

    private void initPagedView() {
        if (pagedView == null) return;
        pagedView.setPageSwitchListener(this::onPageSwitched);
    }

    /**
     * isCast always returns true here, so a level picked in the dialog is always sent. Errors
     * while opening the dialog are only printed.
     */
    private void showLevelRestrictDialog() {
        try {
            CastLevelRestrictDialog dialog = new CastLevelRestrictDialog(this, levelLimit);
            dialog.show();
            dialog.setCallback(new CastLevelRestrictDialog.Callback() {
                @Override
                public void setLevelCallback(int level) {
                    if (isCast()) {
                        modifyLevelLimit(level);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the room once the count-down reaches "1". Party voice, radio, party video and all
     * other rooms are checked in that order, and the steps after the branches apply to every type.
     */
    private void setupCastUi() {
        // Must come before bindViewClicks, which looks its buttons up in rootView.
        addBtmButtonToContainer(rootView);
        bindViewClicks();
        initStreamInfo();
        updateMedalView();

        // Clears any selected seat so the gift panel does not start with an earlier target.
        chatRoomVm.getRoomData().setValue(null);

        countDownViewgroup.setBackground(null);
        // Party voice rooms: the camera capture is released, the RTC channel is joined, masks and
        // both video containers are hidden, and the party fragment takes the party container.
        if (startCastResponse.isGroupChat()) {
            blurImageView.setVisibility(View.VISIBLE);
            blurImageView.setBackgroundResource(R.drawable.bg_cast_party_corver);
            releaseCaptureAsync();
            joinRtcChannel();
            if (topMaskView != null) topMaskView.setVisibility(View.GONE);
            if (bottomMaskView != null) {
                bottomMaskView.setVisibility(View.GONE);
            }
            giftReactionPanel.setVisibility(View.GONE);
            localVideoContainer.setVisibility(View.GONE);
            remoteVideoContainer.setVisibility(View.GONE);
            setPartyVisibility(View.VISIBLE);

            partyLiveFragment = getPartyLiveFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.party_container, partyLiveFragment).commitAllowingStateLoss();

            partyVideoMicButton.setVisibility(View.VISIBLE);
            partyVideoMicButton.setOnClickListener(this::onPartyMuteClick);
            PartyRoomManager.getInstance().init(true, getRoomType(), groupChatInitListener);
            PartyRoomManager.getInstance().requestRadioRoomInfo(streamId, false);

        } else if (startCastResponse.isRadioRoom()) {
            // Radio rooms: the host portrait, the radio background and a background upload helper
            // are set up, the capture is released and the RTC channel is joined.
            loadHostPortrait();

            blurImageView.setVisibility(View.VISIBLE);
            releaseCaptureAsync();
            ImageLoader.with(blurImageView).placeholder(new ColorDrawable(getResources().getColor(R.color.black_30)))
                    .loadResource(R.drawable.radio_live_bg);

            radioBgHelper = new RadioRoomBgUpdateHelper(CastActivity.this);
            radioBgHelper.setUploadListener(this);

            joinRtcChannel();
            if (topMaskView != null) topMaskView.setVisibility(View.GONE);
            if (bottomMaskView != null) {
                bottomMaskView.setVisibility(View.GONE);
            }
            giftReactionPanel.setVisibility(View.GONE);
            localVideoContainer.setVisibility(View.GONE);
            remoteVideoContainer.setVisibility(View.GONE);
            // The stub can be inflated only once, because it replaces itself in the layout; a
            // second lookup returns null and the panel setup is skipped.
            ViewStub viewStub = (ViewStub) findViewById(R.id.radio_wave_stub);
            if (viewStub != null) {
                radioWavePanel = (RadioWavePanelView) viewStub.inflate();
                radioWavePanel.setVisibility(View.VISIBLE);
                radioWavePanel.startTimer();
                radioWavePanel.setOnMuteChangeListener(this);
                if (this.startCastParams != null) {
                    radioWavePanel.setNoticeTitle(this.startCastParams.getTitle());
                }
            }
            adjustLeftWrapperHeight();
            RadioLayoutHelper.adjustReactionPanel(this.reactionPanel);
            setRadioContainerVisibility(View.VISIBLE);

            PartyRoomManager.getInstance().init(true, getRoomType(), groupChatInitListener);
            PartyRoomManager.getInstance().requestChatRoomInfo(getLifecycle());
        } else if (startCastResponse.isPartyVideoChat()) {
            // Party video rooms publish through PartyVideoManager with the push url and the
            // converted room code, not through joinRtcChannel.
            int partyVideoType = ResultCodes.toResultCode(startCastResponse.roomType);
            blurImageView.setVisibility(View.GONE);

            PartyVideoManager.getInstance().setStreamConfig(true, startCastResponse.getPushUrl(), partyVideoType);

            if (bottomMaskView != null) {
                bottomMaskView.setVisibility(View.VISIBLE);
                updateBottomMask();
            }
            if (topMaskView != null) {
                topMaskView.setVisibility(View.VISIBLE);
                updateTopMask();
            }

            giftReactionPanel.setVisibility(View.GONE);
            partyVideoMicButton.setVisibility(View.VISIBLE);
            partyVideoMicButton.setOnClickListener(CastActivity::onPartyVideoMuteClick);
            localVideoContainer.setVisibility(View.GONE);
            remoteVideoContainer.setVisibility(View.GONE);
            setPartyVisibility(View.VISIBLE);

            partyVideoFragment = PartyVideoFragment.newInstance();
            // pageIndex was set in startCast from the SDK payload; it picks both the fragment's
            // RTC type and the manager's role.
            partyVideoFragment.setRtcType(pageIndex);

            PartyVideoManager.getInstance().setRole(pageIndex);
            PartyVideoManager.getInstance().setCapture(liveCapture);
            partyVideoFragment.setPartyInfo(true, this.startCastResponse.getStreamId(),
                    partyVideoType,
                    this.startCastResponse.zegoToken,
                    this.startCastResponse.agoraToken,
                    UserManager.getUid(), isMirrorEnabled());
            partyVideoFragment.setGroupChatListener(groupChatInitListener);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.party_container, partyVideoFragment).commitAllowingStateLoss();

            PartyRoomManager.getInstance().init(true, getRoomType(), groupChatInitListener);
            PartyRoomManager.getInstance().requestRadioRoomInfo(streamId, false);
        } else {
            // Normal, PK and Ludo rooms: Ludo gets the game background, the others get the top and
            // bottom masks.
            if (isLudoRoomType()) {
                blurImageView.setVisibility(View.VISIBLE);
                blurImageView.setBackgroundResource(R.drawable.bg_game_live);
            } else {
                if (topMaskView != null) {
                    updateTopMask();
                    topMaskView.setVisibility(View.VISIBLE);
                }
                if (bottomMaskView != null) {
                    bottomMaskView.setVisibility(View.VISIBLE);
                    updateBottomMask();
                }

            }
            loadHostPortrait();

            PartyRoomManager.getInstance().init(true, getRoomType(), groupChatInitListener);
            PartyRoomManager.getInstance().requestChatRoomInfo(getLifecycle());


            // A capture that was marked released beforehand is released again here; otherwise the
            // camera effects start.
            if (casterVarVM.isCaptureReleased()) {
                releaseCaptureAsync();
            } else {
                openCameraEffects();
            }
            // The invite timers run only in these rooms.
            startInviteTimers();
        }
        // One cloud switch controls the noble list in both the guest adapter and the activity
        // config.
        boolean showNobleList = ControlConfigManager.getInstance().isOpen("Noble");
        GuestAdapter adapter = guestAdapter;
        if (adapter != null)
            adapter.setNobleVisible(showNobleList);
        NobleManager helper = activityConfig;
        if (helper != null)
            helper.setShowNoble(showNobleList);
        // A tap on an empty part of the root closes whatever is open, through onPanelTap.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPanelTap();
            }
        });

        agentManager.scheduleFetch();

        onRoomReady();

        // The beauty red point is shown only in normal or PK rooms, and only while the beauty
        // controller still flags it.
        if (isNormalOrPkRoom() && BeautyController.getInstance().isBeautyRedDotShown()) {
            RoomBottomOperateManager.getInstance().putRedPoint("BEAUTY", 1);
        } else {
            RoomBottomOperateManager.getInstance().putRedPoint("BEAUTY", 0);
        }

        // Normal, PK and Ludo rooms show the account id; other rooms get the online-time ticker,
        // which shows the id itself when its switch is off.
        if (isNormalOrPkRoom() || isLudoRoomType()) {
            updateNickname();
        } else {
            startOnlineTimer();
        }
        // Observing and then checking the current flag covers both a later switch and a value that
        // is already set.
        cloudControlVm.getGiftEnabledData().observe(this, this::onGiftPanelFlag);
        updatePkIconVisibility();
        if (cloudControlVm.isGiftEnabled()) {
            showGiftButton();
        }
        updateHeadPicGuide();
        showGuideBubbles();
    }


    private void initWindow() {
        // The screen stays on while the caster is on this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The reaction view, drag-scale view and touch delegate are set up before the message input.
     */
    private void initLayout() {
        setupReactionView();
        initDragScaleView();
        setTouchDelegateListener();
        initMessageInput();
    }

    /**
     * Only the guest list needs setting up before the start.
     */
    private void initLiveWidgets() {
        initGuestList();
    }

    private void initPanels() {
        // The agent (live control) manager and the hour-rank switcher that the caster's panels use.
        initPresenter();
        initHoursRankCallback();
    }

    private void initGuide() {
        // A head-picture guide left from an earlier live is dropped; setupCastUi attaches this one.
        HeadPicGuide.Companion.getInstance().release();
    }

    /**
     * The red point on the More button shows while any bottom operation (beauty, task) has one.
     */
    private void showGuideBubbles() {
        activeGameView = moreRedPoint;
        refreshTaskPip();
        updateSeatViewVisibility(false);
    }

    /** The caster's gift button takes the skin's gift icon, as the viewers' button does. */
    private void onGiftButtonShown() {
        // Without skin resources the plain gift drawable set by showGiftButton stays.
        SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
        if (skinRes != null) {
            ImageLoader.with(giftOpenButton).placeholder(R.drawable.gift_btn_layer).load(skinRes.getGiftIc());
        }
    }

    /**
     * Called when page 1, the camera page, is shown.
     */
    private void onCameraPageShown() {
        startPreview();
    }

    /** The cover behind the camera page; an empty url keeps the current one. */
    private void setPageBackground(String url) {
        // Nothing happens while the cover is missing or hidden, as in camera rooms.
        if (blurImageView == null || blurImageView.getVisibility() != View.VISIBLE || TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.with(blurImageView).blur(10).load(url);
    }

    /** The caster sees the new room title in the room info; its slide-in is for the viewers. */
    private void showPartyTopic(boolean visible) {
        if (!visible) {
            PartyRoomManager.getInstance().hideTopic(partyTopicAnimView);
        }
    }

    /**
     * Only refreshes the adapter that already exists; nothing is fetched here.
     */
    private void refreshViewerList() {
        GuestAdapter adapter = guestAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The room's fans manager is keyed by this live's stream; the fan messages come over RTM. */
    private void loadFansList(long uid, long offset) {
        LiveRoomFansManager manager = fansManager;
        if (manager != null) {
            manager.setRoomId(String.valueOf(streamId));
        }
    }

    /**
     * Sends a live_finish log with the reason as its sub-flow, plus the caster uid and stream id.
     */
    private void logLiveEnd(String reason) {
        KibanaLogBuilder.create("live_finish").addRootInfo("sub-flow", reason)
                .addDetailInfo("uid", casterUid).addDetailInfo("streamID", streamId).send();
    }

    /** Paging is off while the PK layout is open; the PK exit click turns it back on. */
    private void onPkLayoutOpened() {
        // Stays disabled until onExitPKClick enables paging again.
        if (pagedView != null) {
            pagedView.setEnabled(false);
        }
    }

    /**
     * A visible PK bar is rebuilt with a fresh handler before the visibility check runs again.
     */
    private void refreshPkLayout() {
        if (bottomPkView != null && bottomPkView.getVisibility() == View.VISIBLE) {
            showBottomPkOperation();
        }
        updatePkIconVisibility();
    }

    /**
     * Opens a new media center each time under the "ktv" tag.
     */
    private void showMusicPanel() {
        new KtvMediaCenterFragment().show(getSupportFragmentManager(), "ktv");
    }

    /**
     * The button gets the plain drawable first, so it has an icon even when no skin icon loads.
     */
    private void showGiftButton() {
        if (giftOpenButton != null) {
            giftOpenButton.setImageResource(R.drawable.gift_btn_layer);
            giftOpenButton.setVisibility(View.VISIBLE);
            onGiftButtonShown();
        }
    }

    /**
     * Shows the gift download dialog at most once per activity. That happens only when gift
     * download is not already enabled in its config and the download manager has pending sizes.
     */
    private void showRealNameDialog() {
        if (isFinishing()) {
            return;
        }
        if (guardDialogShown) {
            return;
        }
        // Set before the checks below, so a call that ends on them still counts as the one
        // attempt.
        guardDialogShown = true;
        if (GiftDownloadConfig.getInstance().isEnabled()) {
            return;
        }

        if (!GiftDownloadManager.getInstance().hasPendingSizes()) {
            return;
        }
        GiftDownloadDialog dialog = new GiftDownloadDialog(CastActivity.this, R.style.Theme_Dialog);
        dialog.show();
    }

    /**
     * Errors while dismissing are ignored, so a positive answer still closes the live.
     */
    private void onLeaveConfirm(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            closeCastLive();
        }
    }

    /**
     * The translate button needs both the saved TRANSLATE_INPUT_OPEN preference and a special room
     * type from the start response.
     */
    private void updateTranslateIcon() {
        boolean isOpenTranslateInput = PreferenceStore2.getInstance().getBoolean("TRANSLATE_INPUT_OPEN");
        if (mOpenTransformImg != null) {
            boolean isSpecialRoomType = CommonUtils.isSpecialRoomType(startCastResponse);
            if (isOpenTranslateInput && isSpecialRoomType) {
                mOpenTransformImg.setVisibility(View.VISIBLE);
            } else {
                mOpenTransformImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the reactions and bottom buttons that item 4 of onMoreItemClick hid.
     */
    private void onBeautyPanelDismiss(DialogInterface dialogInterface) {
        reactionView.setShown(true);

        bottomButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Only visibility changes here: type-64 and Ludo rooms show the caster mic button, and other
     * rooms hide it.
     */
    private void updateVideoMicIcon() {
        if (castVideoMicButton != null) {
            if (AppState.FlagMatchers.isType64(getRoomType()) || isLudoRoomType()) {
                castVideoMicButton.setVisibility(View.VISIBLE);
            } else {
                castVideoMicButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the reactions and bottom buttons that item 6 of onMoreItemClick hid.
     */
    private void onTextStickerDismiss(DialogInterface dialogInterface) {
        reactionView.setShown(true);

        bottomButtons.setVisibility(View.VISIBLE);
    }

    /**
     * The container is looked up again on each pick and tagged with the stream id before the
     * sticker is added.
     */
    private void onTextStickerChange(ZalraDor label) {
        textStickerContainer = (TextStickerContainer)
                ViewFinder.getInstance().findView(R.id.label_container);
        if (textStickerContainer != null) {
            textStickerContainer.setVisibility(View.VISIBLE);
            textStickerContainer.setStreamId(streamId);
            textStickerContainer.addSticker(label);
        }
    }

    /**
     * Runs only with the VFriendInvit switch on. Its payload gives a level ceiling and two delays
     * in seconds; casters above the ceiling get no timers. The values are cast to double, so the
     * payload must hold numbers stored as Double.
     */
    private void startInviteTimers() {
        if (ControlConfigManager.getInstance().isOpen("VFriendInvit")) {
            HeartBeatManagerNew.Companion.getInstance().setMatchId(streamId);
            Map<String, Object> inviteConfig = ControlConfigManager.getInstance().getPayload("VFriendInvit");
            if (inviteConfig != null && !inviteConfig.isEmpty()) {
                double levelLimit = (double) inviteConfig.get("levelLimit");
                if (PersonalInfoHandler.getUserInfo().perform_level > levelLimit) {
                    return;
                }
                double chatTime = (double) inviteConfig.get("chatTime");
                double liveTime = (double) inviteConfig.get("liveTime");

                // Seconds become milliseconds: a chatTime of 30 posts the invite chat after 30000
                // ms. A delay of zero or less leaves that timer off.
                if (chatTime > 0) {
                    StreamingApplication.getInstance().getExecutors().mainThread().postDelayed(inviteChatRunnable, (long) (chatTime * 1000));
                }

                if (liveTime > 0) {
                    StreamingApplication.getInstance().getExecutors().mainThread().postDelayed(welnoRaRunnable, (long) (liveTime * 1000));
                }
            }
        }
    }

    /**
     * Both runnables are cancelled whether or not they were posted.
     */
    private void stopLiveTimers() {
        StreamingApplication.getInstance().getExecutors().mainThread().cancel(inviteChatRunnable);
        StreamingApplication.getInstance().getExecutors().mainThread().cancel(welnoRaRunnable);
    }

    /**
     * With the ShowAnchorOnlineTime switch off, the icon is removed and the account id is shown.
     * With it on, the account line shows the time since this call, refreshed every second.
     */
    private void startOnlineTimer() {
        if (!ControlConfigManager.getInstance().isOpen("ShowAnchorOnlineTime")) {
            if (castAccountView != null) {
                castAccountView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            updateNickname();
            return;
        } else {
            if (castAccountView != null) {
                castAccountView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.live_ic_cast_online_time, 0, 0, 0);
            }
        }
        // elapsedRealtime keeps counting through clock changes, so wall-clock changes do not bend
        // the count. After 3,725,000 ms that value is passed to formatHms.
        final long startElapsed = SystemClock.elapsedRealtime();
        final Runnable timer = new Runnable() {
            @Override
            public void run() {
                if (castAccountView != null) {
                    castAccountView.setText(DateUtils2.formatHms(SystemClock.elapsedRealtime() - startElapsed));
                }
                // The text is updated once more before the finishing check. After that the ticker
                // stops rescheduling itself; clearing countDownHandler stops it too.
                if (isFinishing()) {
                    return;
                }
                countDownHandler.postDelayed(this, 1000);
            }
        };
        countDownHandler.post(timer);
    }

    /**
     * Clears the heart-beat window and the matching flag. The caster type then returns to 3 in PK
     * mode or 1 otherwise.
     */
    private void resetHeartBeatView() {
        if (heartBeatVideoLayout != null) {
            heartBeatVideoLayout.removeAllViews();
        }

        if (heartBeatVideoRoot != null) {
            heartBeatVideoRoot.setVisibility(View.GONE);
        }

        // Same event and value that restoreNormalLayout dispatches, undoing the FALSE sent when
        // the match started.
        LayerManager.getInstance().dispatchEvent(10, Boolean.TRUE);
        globalVarViewModel.setHeartBeatMatching(false);
        casterVarVM.setType(globalVarViewModel.isPkMode() ? 3 : 1);
    }

    /**
     * YouTube cannot open during a Zego Cocos game, while karaoke is not idle (state 1) in a party
     * room, or while Ludo is playing.
     */
    private void onYoutubeClick(View v) {
        // GlobalBizMgr key 5 holds the Cocos game state; only a playing game on the Zego engine
        // blocks the click.
        Object playingData = GlobalBizMgr.getInstance().get(5);
        if (playingData instanceof CocosPlayingData) {
            CocosPlayingData cocosPlayingData = (CocosPlayingData) playingData;
            if (cocosPlayingData.isGamePlaying && cocosPlayingData.isZegoGame) {
                ToastUtils.makeText(this, R.string.party_toast_only).show();
                return;
            }
        }
        AnalyticsTracker.trackPage("youtube_click");
        PartyLiveFragment fragment = partyLiveFragment;
        // A party fragment whose karaoke state is anything but 1 blocks the click.
        if (fragment != null && fragment.getKaraokeState() != 1) {
            new ToastUtils(this, getString(R.string.party_toast_only)).show();
            return;
        }
        if (isLudoPlaying()) {
            new ToastUtils(this, getString(R.string.party_toast_only)).show();
            return;
        }
        EventBus.getDefault().post(new YoutubeOpenEvent());
    }

    /**
     * The slide statistic names page 1 "left" and any other page "right".
     */
    private void onPageSwitched(View view, int page) {
        LiveShowActivity.sendStatistic("live_room_slide（", "", "", 0L, 1 == page ? "left" : "right");
        if (page == 1) { // camera page
            onCameraPageShown();
        }

        // Page 1 shows the camera page cover: party rooms use the chosen background, or keep the
        // current one when it is "default"; other rooms use the caster's cover.
        if (page == 1) {
            if (isPartyRoom()) {
                setPageBackground(TextUtils.equals(roomBgUrl, "default") ? "" : roomBgUrl);
            } else {
                setPageBackground(PersonalInfoHandler.getUserInfo().getCoverUrl());
            }
        }
    }

    /**
     * Party rooms hide the medal; other rooms load the caster's medal image, and a missing user
     * stops the load.
     */
    protected void updateMedalView() {
        if (isPartyRoom()) {
            if (medal_view != null) {
                medal_view.setVisibility(View.GONE);
                return;
            }
        }
        UserLiteInfo user = PersonalInfoHandler.getUserInfo();
        if (user == null) {
            return;
        }
        PreLoadImageHelper.showPrettyImage(user.getMedalId(), medal_view);
    }

    /**
     * Always true, since this activity is only the caster side; showLevelRestrictDialog relies on
     * it.
     */
    @Override
    public boolean isCast() {
        return true;
    }

    /**
     * False until bindViewClicks has found the PK bar.
     */
    @Override
    protected boolean isPkOperationShowing() {
        if (bottomPkView != null) {
            return bottomPkView.isOperationActive();
        }
        return false;
    }

    /**
     * While the editor is open, the keyboard listener is told the keyboard closed, so the input
     * layout drops back behind the card.
     */
    @Override
    public void showUserInfoDialog(UserInfoParams userInfo, boolean clear) {
        super.showUserInfoDialog(userInfo, clear);
        if (keyboardStateListener != null && editTextGroup != null && editTextGroup.getVisibility() == View.VISIBLE) {
            keyboardStateListener.onSoftKeyboardClosed();
        }
    }

    /**
     * Mode 2 with guest views on screen keeps the current layout and only logs; every other case
     * leaves the PK UI through stopPkNewUi.
     */
    @Override
    public void onGuestJoined(int mode) {
        if (mode == 2
                && GroupChatManager.getInstance().hasGuestViews()) {
            Logger2.info("joinAgora(%d) , GroupChatManager.get().isHasVideoPeople() = %s", mode, Boolean.TRUE);
        } else {
            stopPkNewUi();
        }
    }

    /**
     * Created once in caster mode with the shared listener attached, and reused by setupCastUi.
     */
    @Override
    protected PartyLiveFragment getPartyLiveFragment() {
        if (this.partyLiveFragment == null) {
            this.partyLiveFragment = PartyLiveFragment.newInstance(true);
            this.partyLiveFragment.setGroupChatListener(groupChatInitListener);
        }
        return this.partyLiveFragment;
    }

    /**
     * Looks up the current room type as a string key in the SDK payload and truncates a Double
     * value to int; a missing key, a missing payload or a non-Double value gives 0. Example:
     * {"64": 1.0} gives 1 for type 64, which makes isZegoRtc true.
     */
    @Override
    protected int getViewerLimit(int roomType) {
        final Map<String, Object> configMap = ControlConfigManager.getInstance().getPayload("SDK");
        if (configMap != null) {
            Object configObject = configMap.get(String.valueOf(roomType));
            if (configObject != null) {
                if (configObject instanceof Double) {
                    Double configDouble = (Double) configObject;
                    return configDouble.intValue();
                }
            }
        }
        return 0;
    }

    /**
     * Opens the editor, then puts in the text of the first clipboard item with the cursor at its
     * end. An empty clipboard leaves the field as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(PasteClipboardEvent event) {
        if (event != null) {
            showInputEditor();
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboard.getPrimaryClip();
                String textClip = "";
                if (clipData != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null && !TextUtils.isEmpty(item.getText())) {
                        textClip = item.getText().toString();
                    }
                }

                if (!TextUtils.isEmpty(textClip)) {
                    messageText.setText(textClip);
                    messageText.setSelection(textClip.length());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Uses EventBus's default POSTING mode, so it runs on whichever thread posts the event. Party
     * rooms show the new path through loadPortrait; others load it as a circle.
     */
    @Subscribe
    public void OnEventMainThread(CoverUpdatedEvent event) {
        if (portraitView != null && !TextUtils.isEmpty(event.path)) {
            ImageRequestOptions options = new ImageRequestOptions();
            options.setRoundAsCircle(true);
            if (isPartyRoom()) {
                loadPortrait(event.path);
            } else {
                ImageLoader.with(portraitView)
                        .options(options)
                        .load(event.path);
            }
        }

        // The cached user's cover is updated too, so page switches and fallbacks use the new
        // image.
        if (!TextUtils.isEmpty(event.path)) {
            coverUrl = event.path;
            UserLiteInfo user = PersonalInfoHandler.getUserInfo();
            user.setCoverUrl(event.path);
        }

        if (headPicPoint != null) {
            headPicPoint.setVisibility(View.GONE);
        }
        ToastUtils.makeText(this, getString(R.string.live_upload_photo_toast), Toast.LENGTH_LONG).show();

    }
    /**
     * A root tap runs the base handling and then the caster's close-in-order logic.
     */
    @Override
    public void onRootTap() {
        super.onRootTap();
        onPanelTap();
    }

    /**
     * Closes one thing per tap, in order: the editor, then the gift panel, then the join dialog,
     * and finally the sticker editor.
     */
    public void onPanelTap() {
        if (editTextGroup.getVisibility() == View.VISIBLE) {
            hideSoftInput(messageText);
            hideInputPanel();
        } else {
            if (dismissGiftPanel()) {
                return;
            }
            if (groupChatJoinDialog != null) { // close group chat dialog if opened.
                if (groupChatJoinDialog.hideIfVisible()) {
                    return;
                }
            }

            if (textStickerContainer == null) {
                textStickerContainer =
                        (TextStickerContainer) ViewFinder.getInstance().findView(R.id.label_container, false);
            }
            if (textStickerContainer != null) {
                textStickerContainer.dismissEditor();
            }
        }
    }
    /**
     * The dialog starts with the current background and reports changes back through
     * onRoomBgChange.
     */
    public void showPartyBgDialog() {
        changeBgDialog = PartyLiveChangeBgDialog.newInstance(streamId, roomBgUrl);
        changeBgDialog.setListener(this); // for background upload listener
        changeBgDialog.show(getSupportFragmentManager(), "PartyLiveChangeBgDialog");
    }

    /**
     * A new fragment is built on each call in caster mode, replacing the stored one.
     */
    @Override
    protected YoutubePlayFragment getYoutubeFragment() {
        youtubePlayFragment = YoutubePlayFragment.newInstance(true);
        youtubePlayFragment.setGroupChatListener(groupChatInitListener);
        return youtubePlayFragment;
    }
    /**
     * Only radio rooms have a background helper; elsewhere this does nothing.
     */
    public void refreshRadioBgHelper() {
        if (this.radioBgHelper != null) {
            this.radioBgHelper.showBackgroundOptionsDialog();
        }
    }

    /**
     * Created once and reused, with this activity as its listener.
     */
    public void showSoundEffectPanel() {
        if (soundEffectPanel == null) {
            soundEffectPanel = SoundEffectPanel.newInstance();
            soundEffectPanel.setSoundEffectListener(this);
        }
        soundEffectPanel.show(getSupportFragmentManager(), "sound_effect_panel");
    }

    /**
     * Clears all of countDownHandler's work, which also stops the broadcasting report and the
     * online-time ticker.
     */
    public void hideCountDown() {
        this.countDownViewgroup.setVisibility(View.GONE);
        this.countDownViewgroup.setAlpha(1f);
        countDownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * In party rooms only the caster's own gifts are shown as reactions; elsewhere every gift is.
     */
    @Override
    public boolean consumeRtmEvent(final GiftSendMessage message) {
        // Off the main thread, the message goes into the cache directly. On the main thread, the
        // copy work moves to the io executor and is skipped once the activity is finishing or
        // destroyed.
        boolean groupChat = isPartyRoom() || isPartyVideoRoom();
        boolean mine = message.getSenderUid() == UserManager.getUid();
        boolean shouldConsume = groupChat ? mine : true;
        if (shouldConsume) {
            Looper looper = Looper.myLooper();
            if (looper != null && Looper.getMainLooper() == looper) {
                StreamingApplication.getInstance().getExecutors().io().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed() && !isFinishing()) {
                            cacheGiftMessage(message);
                        }
                    }
                });
            } else {
                cacheGiftMessage(message);
            }
        }

        // True only outside party, party video and radio rooms, whatever was cached.
        return !groupChat && !isRadioRoom();
    }


    /**
     * Closes the keyboard and the input row only when the editor is open.
     */
    protected void doHideInput() {
        if (editTextGroup.getVisibility() == View.VISIBLE) {
            hideSoftInput(messageText);
            hideInputPanel();
        }
    }

    /**
     * Queued gifts come from the cache and are drawn on the UI thread.
     */
    @Override
    public void processMessages(final GiftSendMessage message) {
        runOnUiThread(() -> showGiftReaction(message));
    }

    /**
     * The preview view leaves its parent at once. The release itself is posted to the main handler
     * and runs on a later turn of the main loop.
     */
    public void releaseCaptureAsync() {
        if (liveCapture != null) {
            try {
                ViewUtils.removeFromParent(liveCapture.getPreviewView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            postRelease(() -> releaseLiveCapture());
        }
    }

    private void postRelease(Runnable release) {
        StreamingApplication.mainHandler.post(release);
    }

    /**
     * Each call gives the bar a new click handler, refreshes its content and makes it visible.
     */
    void showBottomPkOperation() {
        operationHandler = new ClickOperationHandler();
        bottomPkView.refreshOperationView();
        bottomPkView.setClickOperationListener(operationHandler);
        bottomPkView.setVisibility(View.VISIBLE);
    }

    /**
     * Only a "ban" for this caster on this stream ends the live here; any other type, or a ban for
     * someone else, goes to the base handling.
     */
    @Override
    protected void onBannedUser(final String type, final LiveControlMessage controlMessage) {
        if ("ban".equals(type)) {
            if (controlMessage.getUid() == UserManager.getUid() && controlMessage.getLiveId() == getStreamFeedId()) {

                logLiveEnd("cast-ban");

                KibanaLogBuilder.create("live_finish").
                        addRootInfo("sub-flow", "handleRTMControlMsg").
                        addExceptionInfo("stack-trace", new Exception("Stack trace")).
                        send();

                // The finish page gets the stream cover when the feed is loaded.
                Intent i = new Intent(this, GarleTraActivity.class);
                // Finish mode 2 marks the ban path, while showGarleTraPage uses mode 1.
                i.putExtra("live_finish_mode", 2);
                StreamFeed feed = streamFeed;
                if (feed != null) {
                    i.putExtra("portrait_url", feed.getCoverUrl());
                }
                i.putExtra("stream_id", streamId);
                startActivity(i);

                finish();
            }
        } else {
            super.onBannedUser(type, controlMessage);
        }
    }

    /**
     * Lets the base activity close the caster's editor.
     */
    @Override
    public void hideInputMethod() {
        doHideInput();
    }

    /**
     * Does nothing if the panel was never created.
     */
    public void dismissSoundEffect() {
        DialogFragment fragment = soundEffectPanel;
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    /**
     * ButterKnife binds this to the leave button by its resource id; the confirm path goes through
     * onLeaveConfirm.
     */
    @OnClick(2131296846)
    @NonNull
    public void checkLeaveCastLiveRoom() {
        showExitDialog(this::onLeaveConfirm);
    }

    private void onMessageClick(View view) {
        showInputEditor();
    }

    private void onGiftOpenClick(View view) {
        openGiftPanel();
    }

    private void onPartySongClick(View view) {
        onPartySingClick();
    }

    private void onVideoMicClick(View view) {
        toggleLocalAudioMute();
    }


    private void onSnapClick(View view) {
        checkStoragePermissionAndCapture();
    }

    private void onMoreClick(View view) {
        showRoomOperateDialog();
    }

    /**
     * Posts refreshAfterPkExit to the UI thread, so callers on any thread may use it.
     */
    public void releaseCaptureState() {
        runOnUiThread(() -> refreshAfterPkExit());
    }

    /**
     * Marks PK as opened, turns paging off, and refreshes the PK bar and button.
     */
    private void refreshAfterPkExit() {
        globalVarViewModel.setPkOpened(true);
        onPkLayoutOpened();
        refreshPkLayout();
    }

    private void showGiftReaction(GiftSendMessage message) {
        giftReactionView.enqueueGift(message);
    }

    /**
     * Static: party video mute is handled by the EventBus subscriber of PartyVideoMuteClickEvent.
     */
    private static void onPartyVideoMuteClick(View view) {
        EventBus.getDefault().post(new PartyVideoMuteClickEvent());
    }

    /**
     * Runs on the io executor from showGarleTraPage.
     */
    private static void clearLiveResources() {
        WeakCache.getInstance().clear();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing cast screen to the front instead of stacking a
     * second one.
     */
    public static Intent createIntent(Context context, int roomType) {
        Intent intent = new Intent(context, CastActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent.putExtra("live_room_type", roomType);
    }

    /**
     * Runs only when the share controller has location turned on. The broadcast notification is
     * built in the callback with the stream id, location text and room type at that time.
     */
    private void reportLocation() {
        LiveShareController controller = this.castController;
        if (controller != null && controller.locationEnabled) {
            LocationPresenter presenter = new LocationPresenter(new LocationPresenter.ILocationView() {
                @Override
                public void onUpdateLocation(String location) {
                    CastNotificationParams params = new CastNotificationParams(CastActivity.this.streamId, LocationUtil.getLatitude(),
                            LocationUtil.getLongitude(), location, CastActivity.this.casterNickName);
                    params.setRoomType(CastActivity.this.getRoomType());
                    CastActivity.this.sendBroadcastNotification(params);
                }

                @Override
                public Context getContext() {
                    return CastActivity.this;
                }

                @Override
                public Lifecycle getLifecycle() {
                    return CastActivity.this.getLifecycle();
                }

                @Override
                public void onBusinessSuccess(Void data) {}

                @Override
                public void onBusinessFailed(String message) {}
            });
            // A failed location request is ignored.
            try {
                presenter.requestLocation(true);
            } catch (Exception ignored) {
                // location is optional for the notification
            }
        }
    }

    /**
     * Opens PK state on the UI thread, then asks for operations under code 2048.
     */
    private void refreshPkOperateOpen() {
        releaseCaptureState();
        LiveRoomOperatePresenter presenter = operatePresenter;
        if (presenter != null) {
            presenter.doRefreshOperate(casterUid, streamId, 2048);
        }
    }

    /**
     * Ends game, effect and cache work, posts LiveFinishEvent and opens the finish page in mode 1
     * with the room type and stream id. It does not finish this activity; the callers do that.
     */
    private void showGarleTraPage() {
        LudoWebFragment fragment = ludoWebFragment;
        if (fragment != null) {
            fragment.stopGame();
        }
        StreamingApplication.getInstance().getExecutors().io().execute(CastActivity::clearLiveResources);
        EffectSessionTracker.getInstance().stop();
        EventBus.getDefault().post(new LiveFinishEvent());
        KibanaLogBuilder.create("live_finish").addRootInfo("sub-flow", "castCloseLive")
                .addExceptionInfo("stack-trace", new Exception("Stack trace")).send();
        UserLiteInfo info = PersonalInfoHandler.getUserInfo();
        Intent intent = new Intent(this, GarleTraActivity.class);
        intent.putExtra("live_finish_mode", 1);
        intent.putExtra("live_cast_type", roomType);
        if (info != null) {
            intent.putExtra("portrait_url", info.getCoverUrl());
        }
        intent.putExtra("live_cast_type", roomType == 128);
        intent.putExtra("stream_id", streamId);
        startActivity(intent);
    }

    /**
     * The SDK payload value for the chosen room type becomes both params.sdk and pageIndex.
     * Example: 1 selects the audio engine with the Zego token in joinRtcChannel.
     */
    public void startCast(@NotNull StartCastParams params, int source) {
        params.sdk = pageIndex = getViewerLimit(params.roomType);
        castController.start(params, source);
    }

    /**
     * Marks PK closed and refreshes operations first, then puts the video containers back.
     */
    @Override
    public void clearPKUI() {
        refreshPkOperate();
        resetVideoContainers();
    }

    public void onStopPk() {
        clearPKUI();
    }

    /**
     * The finish page opens before finish() stops the broadcast.
     */
    @Override
    public void closeCastLive() {
        showGarleTraPage();
        finish();
    }

    /**
     * The item order is fixed: agent toggle, agents list, kick out, ban toggle, report, cancel.
     * ManageUserClickListener gets the tapped index together with the current banned and agent
     * states.
     */
    @Override
    public void doManageUser(UserLiteInfo info) {
        if (info == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        long uid = info.getUid();
        boolean banned = agentManager.isBanned(uid);
        boolean agent = agentManager.isAgent(uid);
        ManageUserClickListener listener = new ManageUserClickListener(this, info, banned, agent, uid);
        builder.setTitle(null)
                .setItems(new String[]{getString(agent ? R.string.remove_agent : R.string.add_agent),
                        getString(R.string.agents_list), getString(R.string.tip_tick_out),
                        getString(banned ? R.string.unban_post : R.string.ban_post), getString(R.string.report),
                        getString(R.string.cancel)}, listener).show();
        manageUserShown = true;
    }

    /**
     * The message is sent with its field, then the keyboard and input row close.
     */
    public void sendInputMessage() {
        sendTextMessage(messageText.getText().toString(), messageText);
        hideSoftInput(messageText);
        hideInputPanel();
    }

    /**
     * The broadcasting statistic is sent only when the RTM room has both a stream id and an anchor
     * id. The base exit runs first, then local stop steps, timers, handler messages and the
     * capture release.
     */
    @Override
    public void exitLive() {
        long roomStreamId = RtmRoomManager.getStreamId();
        long roomUid = RtmRoomManager.getAnchorId();
        if (roomStreamId > 0L && roomUid > 0L) {
            UserLiteInfo info = PersonalInfoHandler.getUserInfo();
            LiveShowActivity.sendStatistic("live_room_broadcasting", "", "", info != null ? info.perform_level : 0L, "");
        }
        super.exitLive();
        onLiveStop();
        stopLiveTimers();
        countDownHandler.removeCallbacksAndMessages(null);
        releaseCaptureAsync();
    }

    /**
     * Opens the editor. The watcher stored last time is removed before a new one is added, so only
     * one watcher shows or hides the clear button. Radio rooms also send on the IME send action.
     */
    public void showInputEditor() {
        setBottomButtons(false);
        if (LocaleHelper.isChineseLocale()) {
            messageText.setTypeface(Typeface.DEFAULT_BOLD);
        }
        messageText.requestFocus();
        editTextGroup.setVisibility(View.VISIBLE);
        messageText.removeTextChangedListener(clearTextWatcher);
        messageText.addTextChangedListener(clearTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(messageText.getText())
                        && clearTextView.getVisibility() != View.VISIBLE) {
                    clearTextView.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(messageText.getText())) {
                    clearTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
        });
        if (roomType == 128) {
            messageText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            messageText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        sendInputMessage();
                        return true;
                    }
                    return false;
                }
            });
        }
        // The keyboard is asked for 200 ms later, after the field has been made visible and given
        // focus.
        messageText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(messageText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200L);
        updateTranslateIcon();
        // The keyboard helper is created once per activity.
        if (keyboardStateHelper == null) {
            keyboardStateHelper = new SoftKeyboardStateHelper(getTopBarView());
            keyboardStateHelper.addStateListener(keyboardStateListener);
        }
    }

    /**
     * Only new_pk_show_view gets special handling. When the normal lookup misses it, ViewFinder is
     * tried and the outcome is logged; every other id behaves as the platform lookup.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        View view = super.findViewById(id);
        if (id != R.id.new_pk_show_view) {
            return (T) view;
        }
        if (view == null) {
            try {
                if (id == R.id.new_pk_show_view) {
                    view = ViewFinder.getInstance().findView(R.id.new_pk_show_view);
                }
                String resourceName = getResources().getResourceName(id);
                Log.e(tag, "findViewById: " + resourceName + ", \n viewById " + view);
                KibanaLogBuilder.create("crash_analytics").addRootInfo("sub-flow", "no-view-found")
                        .addDetailInfo("sub-flow", "findViewById").addDetailInfo("res-id", resourceName)
                        .addDetailInfo("found-by-workaround", view == null ? "false" : "true").send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) view;
    }

    /**
     * While live, the started flags are cleared before exitLive, so a second finish call takes the
     * leave-room path instead. Handler messages are cleared again after super.finish.
     */
    @Override
    public void finish() {
        CasterGlobalVarVM vm = casterVarVM;
        if (vm != null && vm.isStarted()) {
            closedByCaster = true;
            casterVarVM.setStarted(false);
            app.config.AppState.isLivePublishing = false;
            exitLive();
        } else {
            LayerManager.getInstance().onLeaveRoom();
        }
        super.finish();
        Handler handler = this.countDownHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Red packets are requested for the caster's region.
     */
    @Override
    void onRoomReady() {
        UserLiteInfo info = PersonalInfoHandler.getUserInfo();
        RedPackageManager.getInstance().setActivity(this);
        RedPackageManager.getInstance().requestRedPackage(info.region);
    }

    /**
     * Only party and party video rooms send the auto-queue setting. The controller flag and onDone
     * change only on success; an error is only logged.
     */
    public void setAutoQueue(boolean autoQueue, Runnable onDone) {
        if (isPartyRoom() || isPartyVideoRoom()) {
            InkeApi.getInstance().setAutoQueue2(new AutoQueueReq(startCastResponse.getStreamId(), autoQueue),
                    new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(this) {
                        @Override
                        public void onNext(ObjectReturn<CodeFpnnResponse> result) {
                            super.onNext(result);
                            LiveShareController controller = CastActivity.this.castController;
                            if (controller != null) {
                                controller.setAutoQueue(autoQueue);
                            }
                            if (onDone != null) {
                                onDone.run();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Logger2.tag(CastActivity.this.tag).debug("setAutoQueue: " + autoQueue + " -> ");
                            Logger2.tag(CastActivity.this.tag).error(e);
                        }
                    });
        }
    }

    /**
     * Source order: start response, then loaded stream info, then start parameters, then 64.
     */
    @Override
    public int getRoomType() {
        StartCastResponse response = this.startCastResponse;
        if (response != null) {
            return response.roomType;
        }
        StreamInfo info = streamInfo;
        if (info == null) {
            StartCastParams params = this.startCastParams;
            return params != null ? params.roomType : 64;
        }
        return info.newLiveRoomType;
    }

    /**
     * Loaded stream info comes first, then the start response; before either exists the id is -1.
     */
    @Override
    public long getStreamFeedId() {
        StreamInfo info = streamInfo;
        if (info != null) {
            return info.getStreamId();
        }
        StartCastResponse response = this.startCastResponse;
        return response == null ? -1L : response.getStreamId();
    }

    /**
     * A capture is always created and handed to casterVarVM, but without camera permission it is
     * not attached to the view.
     */
    public void initLiveCapture() {
        liveCapture = new LiveCapture(this);
        if (LegacyPermissionRequest.create().hasPermissions(this, "android.permission.CAMERA")) {
            liveCapture.attachTo(localVideoContainer);
        }
        casterVarVM.setLiveCapture(liveCapture);
    }

    /**
     * The caster's layers are added after the base ones, in this order.
     */
    @Override
    protected void registerBizLayers() {
        super.registerBizLayers();
        LayerManager.getInstance().addLayer(new LivePublishBizLayer(this));
        LayerManager.getInstance().addLayer(new AliveCheckBizLayer(this));
        LayerManager.getInstance().addLayer(new NewCasterLayer(this));
        LayerManager.getInstance().addLayer(new ChangePwdBizLayer(this));
        LayerManager.getInstance().addLayer(new AddHotRankBizLayer(this));
        LayerManager.getInstance().addLayer(new YoutubeSearchBizLayer(this));
        LayerManager.getInstance().addLayer(new CastLivePkLBizLayer(this));
        LayerManager.getInstance().addLayer(new NewPkInviteBizLayer(this));
        LayerManager.getInstance().addLayer(new HeartInvitedBizLayer(this));
    }

    /**
     * Opens PK state and refreshes operations, then applies the PK video layout.
     */
    public void startPkLayout() {
        refreshPkOperateOpen();
        stopPkNewUi();
    }

    /**
     * Same refresh as opening PK; only the name differs.
     */
    public void refreshOperateDelayed() {
        refreshPkOperateOpen();
    }

    /**
     * False before the start response exists.
     */
    @Override
    public boolean isNormalOrPkRoom() {
        StartCastResponse response = this.startCastResponse;
        return response != null && (response.isAgoraPKRoom() || this.startCastResponse.isNormalRoom());
    }

    @Override
    public boolean isNormalRoom() {
        StartCastResponse response = this.startCastResponse;
        if (response != null) {
            return response.isNormalRoom();
        }
        return false;
    }

    /**
     * The three stubs are registered so ViewFinder can inflate them by id on first use.
     */
    @Override
    protected void bindViewStubs() {
        super.bindViewStubs();
        ViewFinder.getInstance().register(R.id.label_container, labelContainerViewStub);
        ViewFinder.getInstance().register(R.id.video_heart_beat_root_view, mHeartBeatFragmentStub);
        ViewFinder.getInstance().register(R.id.casterGamingStub, casterGamingStub);
    }

    /**
     * Picks the camera or cover again and resumes the preview.
     */
    public void restartCameraPreview() {
        initVideoSdk();
        startPreview();
    }

    /**
     * Applies the PK video layout: in PK mode the local view takes the PK background under the
     * switcher, then stickers hide and events 10 and 13 go out FALSE, the reverse of
     * restoreNormalLayout.
     */
    void stopPkNewUi() {
        if (globalVarViewModel.isPkMode()) {
            RectUtils.setVideoLayout(localVideoContainer, false, false);
            View switcherRoot = this.mViewSwitcherRoot;
            if (switcherRoot != null) {
                // A positive stored margin is reused at once; otherwise the margin is measured
                // after the switcher is laid out.
                Object marginTag = switcherRoot.getTag(R.id.pk_surface_top_margin);
                Integer topMargin;
                if (marginTag instanceof Integer && (topMargin = (Integer) marginTag) > 0) {
                    RectUtils.setPkBackground(this, localVideoContainer, R.drawable.bg_pk, topMargin);
                } else {
                    ViewUtils.runWhenLaidOut(this.mViewSwitcherRoot, this::updatePkSurfaceMargin);
                }
            } else {
                RectUtils.setPkBackground(this, localVideoContainer, R.drawable.bg_pk);
            }
        }
        TextStickerContainer container = textStickerContainer;
        if (container != null) {
            container.hideContainer();
        }
        LayerManager.getInstance().dispatchEvent(10, Boolean.FALSE);
        LayerManager.getInstance().dispatchEvent(13, Boolean.FALSE);
        muteLocalAudioOnly();
        LayerManager.getInstance().dispatchEvent(11, Boolean.TRUE);
    }

    /**
     * Runs for heart-beat casts. Type 1 with RCloseMatch on starts a live PK match. Type 2 takes
     * the invite data stored under key 14 and re-sends that invite for the current stream.
     */
    @Override
    protected void onCleanup() {
        if (ControlConfigManager.getInstance().isOpen("RCloseMatch") && heartBeatType == 1) {
            HeartBeatManagerNew.Companion.getInstance().startLivePk(true);
            ToastUtils.makeText(this, R.string.RM_toast_1, Toast.LENGTH_LONG).show();
        } else if (heartBeatType == 2) {
            WelnoRaRsp.WelnoRaListData inviteData = (WelnoRaRsp.WelnoRaListData) GlobalBizMgr.getInstance().take(14);
            if (inviteData != null) {
                ToastUtils.makeText(this, R.string.RM_toast_1, Toast.LENGTH_LONG).show();
                WelnoRaPresenter presenter = new WelnoRaPresenter(getLifecycle());
                presenter.setOnCallBack(new OnWelnoRaListener.OnCallBack() {
                    @Override
                    public void onCallBackInviteResult(CodeFpnnResponse response, String action) {
                        // Code 0 moves the caster to type 4 and hands the invite to the heart-beat
                        // manager; code 1 shows the busy toast, code 2 the limit toast, and other
                        // codes show nothing.
                        if (TextUtils.equals(action, "invite")) {
                            int code = response.code;
                            if (code == 0) {
                                CastActivity.this.casterVarVM.setType(4);
                                HeartBeatManagerNew.Companion.getInstance().onInviteReceived(inviteData, true);
                                return;
                            }
                            if (code == 1) {
                                ToastUtils.makeText(CastActivity.this, R.string.meetchat_invited_busy_toast2, Toast.LENGTH_SHORT).show();
                            } else if (code == 2) {
                                ToastUtils.makeText(CastActivity.this, R.string.meetchat_invit_limit_toast, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                presenter.welnoRa(getStreamFeedId(), inviteData.uid, inviteData.streamId);
            }
        }
    }

    /**
     * Takes the camera state a choose screen hands over before the cast starts: the facing is
     * stored and the mirror flag goes to the caster state the stream publishes with.
     */
    public final class CameraSettings {
        public void update(CameraManager2.CameraState state) {
            SettingsHandler.setCameraFacing(state.cameraFacing);
            casterVarVM.setMirror(state.mirrored);
        }

        public void applyCameraConfig(CameraManager2.CameraState state) {
            update(state);
        }
    }

    /**
     * Both names refer to one CameraSettings instance.
     */
    public final CameraSettings cameraSettings = new CameraSettings();
    public final CameraSettings streamController = cameraSettings;

    /**
     * False until the share controller exists.
     */
    public boolean isMirrorEnabled() {
        LiveShareController controller = this.castController;
        if (controller != null) {
            return controller.isMirror();
        }
        return false;
    }

    @Override
    protected void hideInputPanel() {
        super.hideInputPanel();
        View group = this.editTextGroup;
        if (group != null) {
            group.setVisibility(View.GONE);
        }
    }

    /**
     * Every result is passed to each helper that exists, and each helper checks the request code
     * itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LiveShareController controller = this.castController;
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, intent);
        }
        CallbackManager manager = this.callbackManager;
        if (manager != null) {
            manager.onActivityResult(requestCode, resultCode, intent);
        }
        RadioRoomBgUpdateHelper helper = radioBgHelper;
        if (helper != null) {
            helper.handleActivityResult(requestCode, resultCode, intent);
        }
        PartyLiveChangeBgDialog dialog = changeBgDialog;
        if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, intent);
        }
        HeadPicGuide.Companion.getInstance().onActivityResult(requestCode, resultCode, intent);
        PartyLiveRoomInfoDialog infoDialog = this.partyRoomInfoDialog;
        if (infoDialog != null) {
            infoDialog.onActivityResult(requestCode, resultCode, intent);
        }
        // Request code 1 restarts the camera preview, but only in camera rooms.
        if (requestCode == 1) {
            int type = roomType;
            if (type == 64 || AppState.FlagMatchers.isType4096Group(type)) {
                restartCameraPreview();
            }
        }
    }

    @Override
    public void onAgentOk() {
        super.onAgentOk();
        runOnUiThread(this::dismissLiveControlDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAtMessageEvent(StringLongPair event) {
        if (event != null && messageText != null) {
            dismissUserInfo();
            setBottomButtons(false);
            messageText.requestFocus();
            editTextGroup.setVisibility(View.VISIBLE);
            String atText = "@" + event.name + " ";
            messageText.setText(atText);
            messageText.setSelection(atText.length());
            messageText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(messageText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200L);
            messageText.setTag(event);
            // deleting right after the mention removes the whole mention
            messageText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        int selectionStart = messageText.getSelectionStart();
                        int indexOf = messageText.getText().toString().indexOf(atText);
                        if (indexOf == -1) {
                            return false;
                        }
                        // Example: in "hi @Ann hello" the mention starts at 3 and is 5 long, so a
                        // delete with the cursor at 8 leaves "hi hello". Returning false lets the
                        // field handle the key as well.
                        if (selectionStart > indexOf && selectionStart == atText.length() + indexOf) {
                            String text = messageText.getText().toString();
                            String remaining = text.substring(0, indexOf) + text.substring(indexOf + atText.length());
                            messageText.setText(remaining);
                            messageText.setTag(null);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Back closes one thing at a time: join dialog, beauty panel, editor, then any layer that
     * handles back. Only after those does it ask to end the live.
     */
    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        GroupChatJoinDialog joinDialog = groupChatJoinDialog;
        if (joinDialog != null && joinDialog.hideIfVisible()) {
            return;
        }
        BeautyPanelDialog panel = this.beautyPanelDialog;
        if (panel != null && panel.isDialogShowing()) {
            this.beautyPanelDialog.dismiss();
            return;
        }
        if (editTextGroup.getVisibility() == View.VISIBLE && messageText != null) {
            hideInputPanel();
            return;
        }
        if (LayerManager.getInstance().onBackPressed()) {
            return;
        }
        // While live, a layer may replace the close dialog; otherwise the exit dialog asks first,
        // and exitAfterFinish runs only on the positive button.
        if (casterVarVM.isStarted()) {
            Runnable runnable = this::exitAfterFinish;
            if (!LayerManager.getInstance().onInterceptCloseDialog(runnable)) {
                showExitDialog((dialog, which) -> runOnConfirm(runnable, dialog, which));
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Going to the background closes the live control dialog and shows the heart-beat panel.
     */
    @Override
    public void onBackgroundHook() {
        super.onBackgroundHook();
        Dialog dialog = liveControlDialog;
        if (dialog != null && dialog.isShowing()) {
            liveControlDialog.dismiss();
        }
        showHeartBeatPanel();
    }

    /**
     * ButterKnife binding must come before bindViewStubs and initCastViews, which use the bound
     * views. The share controller is made after initCastViews, with the roomType field and the
     * heart-beat type from the intent.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NewPKManager.getInstance().setActivity(this);
        setContentView(R.layout.activity_cast);
        GiftDownloadManager.getInstance().setEnabledFlag(true);
        ButterKnife.bind(this);
        bindViewStubs();
        initWindow();
        checkNetworkState();
        initCastViews();
        heartBeatType = getIntent().getIntExtra("live_cast_heart_beat", 0);
        castController = new LiveShareController(this, roomType, heartBeatType) {
            @Override
            public void onShareSkipped() {
                // Refuses a second start while one is in flight.
                if (CastActivity.this.castStarting) {
                    Logger2.debug("dup startCast!");
                    return;
                }
                CastActivity.this.casterVarVM.setMirror(isMirrorEnabled());
                Logger2.debug("startCast!");
                CastActivity.this.castStarting = true;
                HeartBeatManagerNew.Companion.getInstance().bindActivity(CastActivity.this);
                CastActivity.this.startCastParams = CastActivity.this.castController.castParams;
                // The parameters are stored through StreamActionHandler before the count-down
                // background is chosen from roomType.
                CastActivity.this.saveCastParams();
                CastActivity.this.updateCountDownBackground();
                CastActivity.this.roomPassword = CastActivity.this.startCastParams.password;
                CastActivity.this.levelLimit = CastActivity.this.startCastParams.levelLimit;
                // A price above 0 marks the room as paid, and a non-empty password marks it as
                // locked.
                CastActivity.this.isPaidRoom = CastActivity.this.startCastParams.price > 0;
                CastActivity.this.hasPassword = !TextUtils.isEmpty(CastActivity.this.startCastParams.password);
                BeautyController.getInstance().fetchBeautyData(new BeautyController.IFetchBeautyCallback() {
                    @Override
                    public void fetchMagicData(List<ResourceItem> list) {
                        CastActivity.this.magicDataList = list;
                    }

                    @Override
                    public void fetchStickerData(List<ResourceItem> list) {
                        CastActivity.this.stickerDataList = list;
                    }
                });
            }
        };
        initPanels();
        // Must exist before any gift arrives, because consumeRtmEvent and sendGiftItem offer to it
        // without a null check.
        messageCache = new GiftReactionMessageCache(this);
        init();
        initPagedView();
        fansManager = new LiveRoomFansManager(getLifecycle());
        initialBeans = PersonalInfoHandler.getUserInfo().getAccumulatedBeans();
        vipViewerManager = new VipAnimManager(this, vipViewerView, isPortraitMode());
        bridgeListener.setMessageListener(new LiveShowActivity.MessageListener() {
            private void addVipMessage(NewComerMessage message) {
                VipAnimManager manager = CastActivity.this.vipViewerManager;
                if (manager != null) {
                    manager.enqueue(message);
                }
            }

            @Override
            public void receiveVipViewerMessage(long uid, byte type, String json, long time, int flag) {
                NewComerMessage message;
                try {
                    message = JsonUtils.fromJsonString(json, NewComerMessage.class);
                } catch (Exception e) {
                    Logger2.error(e);
                    return;
                }
                if (message == null) {
                    return;
                }
                Logger2.debug("mVipViewerManager.addMessage1");
                CastActivity.this.runOnUiThread(() -> addVipMessage(message));
            }
        });
        mOpenTransformImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new TranslateEvent(0));
            }
        });
        updateTranslateIcon();
        initGiftPanel();
        initGuide();
        // The root, top guide and leave button take the window insets through
        // CastActivityInsetsListener.
        applyWindowInsets(findViewById(R.id.root_view), findViewById(R.id.live_room_top_guide),
                findViewById(R.id.leave_live_btn_parent), new CastActivityInsetsListener(this));
    }

    /**
     * Stops the gift cache and all countDownHandler work, closes the control dialog and releases
     * face effects, the radio panel and the background helper. The invite timers are cancelled
     * only when their switch is still on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GiftReactionMessageCache cache = messageCache;
        if (cache != null) {
            cache.stop();
        }
        if (ControlConfigManager.getInstance().isOpen("VFriendInvit")) {
            StreamingApplication.getInstance().getExecutors().mainThread().cancel(inviteChatRunnable);
            StreamingApplication.getInstance().getExecutors().mainThread().cancel(welnoRaRunnable);
        }
        countDownHandler.removeCallbacksAndMessages(null);
        Dialog dialog = liveControlDialog;
        if (dialog != null && dialog.isShowing()) {
            liveControlDialog.dismiss();
            liveControlDialog = null;
        }
        LiveShareController controller = this.castController;
        if (controller != null) {
            controller.onHostDestroy();
        }
        FaceEffectManager.getInstance(StreamingApplication.getInstance()).release();
        RadioWavePanelView panel = radioWavePanel;
        if (panel != null) {
            panel.clearState();
        }
        RadioRoomBgUpdateHelper helper = radioBgHelper;
        if (helper != null) {
            helper.release();
        }
        // The static streamer flag set in initStreamInfo is cleared.
        LiveShowActivity.isStreamer = false;
    }

    /**
     * Tab event type 2 runs showRealNameDialog only while the cast root is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainTabEvent event) {
        if (event != null && event.type == 2) {
            View root = this.castRootView;
            if (root != null && root.getVisibility() == View.VISIBLE) {
                showRealNameDialog();
            }
        }
    }

    /**
     * Any accepted join hides the join dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChatJoinListRefresh(JoinChatAcceptedEvent event) {
        if (event != null) {
            GroupChatJoinDialog dialog = groupChatJoinDialog;
            if (dialog != null) {
                dialog.hide();
            }
        }
    }

    /**
     * Routes a seat request by room type. The event's timestamp field is passed where a uid is
     * expected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChatPlaceShow(LongStringHolder event) {
        if (event != null) {
            // Radio rooms join group chat directly.
            if (isRadioRoom()) {
                PartyRoomManager.getInstance().joinGroupChat(event.timestamp, 1, this, getLifecycle());
            } else if (AppState.FlagMatchers.isType4096Group(getRoomType())) {
                // 4096-group rooms with a full seat list only show a toast; otherwise the caster
                // picks a seat from the current room list.
                ChatRoomVM vm = chatRoomVm;
                if (vm == null) {
                    return;
                }
                if (vm.isSeatFull()) {
                    ToastUtils.makeText(this, R.string.multi_toast2).show();
                    return;
                }
                PartyVideoChooseSeatDialog dialog = PartyVideoChooseSeatDialog.newInstance(event.timestamp, ResultCodes.toResultCode(getRoomType()));
                dialog.setSeats((List) chatRoomVm.getRoomList().getValue());
                dialog.show(getSupportFragmentManager(), "PartyChooseSeatDialog");
            } else if (AppState.FlagMatchers.isType8(getRoomType())) {
                // Type-8 rooms pick a seat from the video-play fragment's guests when it is
                // playing, or from the party fragment's guests after refusing a guest who is
                // singing.
                if (isYoutubeRoom()) {
                    YoutubePlayFragment fragment = this.youtubePlayFragment;
                    if (fragment == null) {
                        return;
                    }
                    if (fragment.isSeatsFull()) {
                        ToastUtils.makeText(this, R.string.multi_toast2).show();
                        return;
                    }
                    PartyChooseSeatDialog dialog = PartyChooseSeatDialog.newInstance(event.text, event.timestamp);
                    dialog.setRoomDataList(this.youtubePlayFragment.getGuestList());
                    dialog.show(getSupportFragmentManager(), "PartyChooseSeatDialog");
                } else {
                    PartyLiveFragment fragment = partyLiveFragment;
                    if (fragment == null) {
                        return;
                    }
                    if (fragment.isSinger(event.timestamp)) {
                        ToastUtils.makeText(this, R.string.ktv_singer_join_toast).show();
                        return;
                    }
                    if (partyLiveFragment.isSeatsFull()) {
                        ToastUtils.makeText(this, R.string.multi_toast2).show();
                        return;
                    }
                    PartyChooseSeatDialog dialog = PartyChooseSeatDialog.newInstance(event.text, event.timestamp);
                    dialog.setRoomDataList(partyLiveFragment.getGuestList());
                    dialog.show(getSupportFragmentManager(), "PartyChooseSeatDialog");
                }
            } else {
                // Any other room links the guest directly, changes the layout through
                // onGuestJoined(2) and joins group chat.
                GroupChatManager.getInstance().setTargetUid(event.timestamp);
                globalVarViewModel.setLinkGuest(event.timestamp, true);
                onGuestJoined(2);
                PartyRoomManager.getInstance().joinGroupChat(event.timestamp, 1, this, getLifecycle());
            }
        }
    }

    /**
     * Party video rooms play the effect through PartyVideoManager; other rooms need a start
     * response and an engine, else nothing plays.
     */
    @Override
    public void onPlayEffect(String path) {
        if (path == null) {
            return;
        }
        if (isPartyVideoRoom()) {
            PartyVideoManager.getInstance().playEffect(path);
            return;
        }
        if (startCastResponse != null) {
            IRtc engine = this.rtcEngine;
            if (engine != null) {
                engine.playEffect(path);
            }
        }
    }

    /**
     * radioBgHelper acts as the image picker for permission results; the share controller gets the
     * same result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ImagePicker picker = radioBgHelper;
        if (picker != null) {
            picker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        LiveShareController controller = this.castController;
        if (controller != null) {
            controller.dispatchPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads the bean count once while it is zero or less, and fetches user info when it is still
     * zero. A start that was posted, for example before the real-name screen opened, is retried
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (accumulatedBeans <= 0L) {
            long beans = PersonalInfoHandler.getUserInfo().getAccumulatedBeans();
            accumulatedBeans = beans;
            if (beans <= 0L) {
                PersonalInfoHandler.fetchUserInfo();
            } else {
                updateIncomeValue(AppUtils.formatNumber(beans), false);
            }
        }
        LiveShareController controller = this.castController;
        if (controller != null && controller.posting) {
            controller.posting = false;
            controller.onShareSkipped();
        }
    }

    /**
     * Only a selected background changes roomBgUrl, with an empty url stored as "default". The
     * cover is always reloaded with the raw url.
     */
    @Override
    public void onRoomBgChange(String url, boolean selected) {
        if (selected) {
            if (TextUtils.isEmpty(url)) {
                roomBgUrl = "default";
            } else {
                roomBgUrl = url;
            }
        }
        onRoomBgUploadFinished(url);
    }

    /**
     * An empty url shows the party cover in type-8 rooms and the radio background elsewhere.
     * "default" shows the party cover, and any other url is loaded over a 30% black placeholder.
     */
    @Override
    public void onRoomBgUploadFinished(String url) {
        if (TextUtils.isEmpty(url)) {
            if (roomType == 8) {
                ImageLoader.with(blurImageView)
                        .placeholder(new ColorDrawable(getResources().getColor(R.color.black_30)))
                        .loadResource(R.drawable.bg_cast_party_corver);
            } else {
                ImageLoader.with(blurImageView)
                        .placeholder(new ColorDrawable(getResources().getColor(R.color.black_30))).loadResource(R.drawable.radio_live_bg);
            }
        } else {
            Log.d(tag, "onRoomBgUploadFinished: url=" + url);
            if (url.equals("default")) {
                ImageLoader.with(blurImageView)
                        .placeholder(new ColorDrawable(getResources().getColor(R.color.black_30)))
                        .loadResource(R.drawable.bg_cast_party_corver);
            } else {
                ImageLoader.with(blurImageView)
                        .placeholder(new ColorDrawable(getResources().getColor(R.color.black_30))).load(url);
            }
        }
    }

    /**
     * Only party rooms apply a channel background, and only for their own stream.
     */
    @Override
    protected void onChannelInfo(String url, long roomStreamId) {
        super.onChannelInfo(url, roomStreamId);
        if (isPartyRoom() && startCastResponse.getStreamId() == roomStreamId) {
            onRoomBgUploadFinished(url);
        }
    }

    /**
     * The start parameters survive a recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("extra_cast_param", startCastParams);
    }

    /**
     * The host portrait is reloaded only while live.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!casterVarVM.isStarted()) {
            return;
        }
        loadHostPortrait();
    }

    /**
     * The field is assigned before the check, so a non-positive type is logged and then replaced
     * with 64 before the controller sees it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLiveRoomType(RoomTypeUpdate event) {
        if (isFinishing()) {
            return;
        }
        if ((roomType = event.getRoomType()) <= 0) {
            KibanaFactory.createKibana(tag).rootSubFlow("onUpdateLiveRoomType").rootFlowMsg("roomType = " + roomType)
                    .addExceptionInfo("stack", new RuntimeException()).send();
            roomType = 64;
        }
        if (castController != null) {
            Log.d(tag, "onUpdateLiveRoomType: \u5f53\u524d\u9009\u4e2d\u7684roomType=" + roomType);
            castController.setLiveRoomType(roomType);
        }
    }

    /**
     * The bean count is always replaced and shown. The shared view model gets the user only when
     * the event is about the caster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdated(UserInfoHolder event) {
        updateIncomeValue(AppUtils.formatNumber(accumulatedBeans = event.user.getAccumulatedBeans()), false);
        if (globalVarViewModel != null && event.user.getUid() == UserManager.getUid()) {
            globalVarViewModel.setUserInfo(event.user);
            globalVarViewModel.setFamilyCount(event.user.getFamilyCount());
        }
    }

    /**
     * A start action carries the start response as its payload; a resume re-applies the current
     * mute state.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchEventResult(StreamActionEvent event) {
        super.onWatchEventResult(event);
        if (isFinishing()) {
            return;
        }
        switch (event.action) {
            case ACTION_START:
                onStartCastResponse((StartCastResponse) event.payload);
                break;
            case ACTION_RESUME:
                muteLocalAudioOnly();
                break;
            default:
                break;
        }
    }

    /**
     * Sends on the IME send action or an Enter key-down event. An Enter key-up, or any other
     * action, is left to the field.
     */
    @Override
    public void initMessageInput() {
        messageText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});
        messageText.setSingleLine(true);
        messageText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEND && (event == null || KeyEvent.KEYCODE_ENTER != event.getKeyCode()
                        || event.getAction() != KeyEvent.ACTION_DOWN)) {
                    return false;
                }
                sendInputMessage();
                return true;
            }
        });
        // Closing the keyboard with back also closes the input row.
        messageText.setOnKeyboardBackListener(this::hideInputPanel);
    }

    /**
     * The layout stays while any guest view remains; after the last guest leaves, the link is
     * cleared and the containers are reset.
     */
    @Override
    public void onGuestLeft() {
        if (GroupChatManager.getInstance().hasGuestViews()) {
            return;
        }
        globalVarViewModel.setLinkGuest(0L, false);
        resetVideoContainers();
    }

    @Override
    public void onLiveEnded() {
        // The group video has ended: no guest is linked any more and the normal layout returns.
        globalVarViewModel.setLinkGuest(0L, false);
        resetVideoContainers();
    }

    /**
     * The dialog is built once with the fetched lists; reactions and bottom buttons are hidden
     * until it is dismissed.
     */
    @Override
    public void showFaceUnityMagicSticker() {
        if (customBeautyDialog == null) {
            customBeautyDialog = CustomBeautyDialog.newInstance().addMagicEffects(magicDataList).addFaceEffects(stickerDataList);
            customBeautyDialog.setOnDismissListener(this::onBeautyDialogDismiss);
        }
        reactionView.setShown(false);
        bottomButtons.setVisibility(View.INVISIBLE);
        customBeautyDialog.show(getSupportFragmentManager(), "CustomBeautyDialog");
    }

    /**
     * Does nothing until the PK tab dialog exists.
     */
    @Override
    public void showHeartBeatParentDialog() {
        PkTabDialogFragment fragment = pkTabDialog;
        if (fragment != null) {
            fragment.setTabType("heartLm");
            pkTabDialog.show(getSupportFragmentManager(), "pk");
        }
    }

    /**
     * The caster type becomes 1 before the invite dialog opens for this stream.
     */
    @Override
    public void showInviteHeartBeatDialog() {
        CasterGlobalVarVM vm = casterVarVM;
        if (vm != null) {
            vm.setType(1);
        }
        WelnoRaDialogFragment.newInstance(streamId).show(getSupportFragmentManager(), "inviteHeart");
    }

    /**
     * Needs both a capture and camera permission. A preview view that was detached, for example by
     * releaseCaptureAsync, is attached again before resume.
     */
    public void startPreview() {
        if (liveCapture != null && LegacyPermissionRequest.create().hasPermissions(this, "android.permission.CAMERA")) {
            View view = liveCapture.getPreviewView();
            if (view != null && view.getParent() == null) {
                liveCapture.attachTo(localVideoContainer);
            }
            liveCapture.resume();
        }
    }

    /**
     * casterVarVM is created here, after the base models, so the observers below can be registered
     * on it and on cloudControlVm.
     */
    @Override
    protected void initViewModels() {
        super.initViewModels();
        casterVarVM = new ViewModelProvider(this).get(CasterGlobalVarVM.class);
        casterVarVM.getDismissDialogEvent().observe(this, this::dismissAlertDialog);
        cloudControlVm.getLinkEnabledData().observe(this, this::onPkIconCheck);
    }

    /**
     * Nothing happens, not even tracking, until stream info has loaded. Items 6 and 18 return
     * early when blocked and skip the closing click event.
     */
    @Override
    public void onMoreItemClick(int item) {
        super.onMoreItemClick(item);
        StreamInfo info = streamInfo;
        if (info == null) {
            return;
        }
        AnalyticsTracker.trackBasicEvent("pretty_face_click", info.getUid(), streamInfo.getStreamId(), "inlive", "", 0L, "");
        switch (item) {
            case 3:
                showFaceUnityMagicSticker();
                break;
            case 4:
                beautyPanelDialog = new BeautyPanelDialog();
                beautyPanelDialog.show(getSupportFragmentManager(), null);
                beautyPanelDialog.setDismissListener(this::onBeautyPanelDismiss);
                reactionView.setShown(false);
                bottomButtons.setVisibility(View.INVISIBLE);
                break;
            case 5:
                switchCamera();
                break;
            // A text sticker is refused while guest video views are shown.
            case 6:
                if (GroupChatManager.getInstance().hasGuestViews()) {
                    return;
                }
                TextStickerDialog dialog = TextStickerDialog.newInstance();
                dialog.setOnDismissListener(this::onTextStickerDismiss);
                dialog.setOnItemClickListener(this::onTextStickerChange);
                reactionView.setShown(false);
                bottomButtons.setVisibility(View.INVISIBLE);
                dialog.setIds(casterUid, streamId);
                dialog.show(getSupportFragmentManager(), "TextStickerDialog");
                break;
            // Radio rooms open the radio background options; other rooms open the party background
            // dialog.
            case 13:
                if (isRadioRoom()) {
                    refreshRadioBgHelper();
                } else {
                    showPartyBgDialog();
                }
                break;
            case 15:
                checkStoragePermissionAndCapture();
                break;
            case 17:
                showMusicPanel();
                break;
            case 18:
                if (radioMuted) {
                    return;
                }
                showSoundEffectPanel();
                break;
            case 19:
                showLevelRestrictDialog();
                break;
            case 21:
                onPartySingClick();
                break;
            default:
                break;
        }
        AnalyticsTracker.trackBasicEvent("live_room_click", streamId, casterUid, "filter", "", 0L, "");
    }

    /**
     * After the base send, a successful gift that should show a reaction is drawn for the caster
     * through the cache, using the caster's current profile.
     */
    @Override
    public boolean sendGiftItem(boolean success, IGiftItem item, int count, int comboCount, String giftKey, boolean showReaction) {
        boolean handled = super.sendGiftItem(success, item, count, comboCount, giftKey, showReaction);
        if (success && showReaction && item != null) {
            UserLiteInfo info = PersonalInfoHandler.getUserInfo();
            if (info == null) {
                return handled;
            }
            GiftSendMessage message = new GiftSendMessage(getStreamFeedId(), item.getId(), info.getUid(),
                    info.getNickName(), info.getPortraitUrl(), count, info.getLevel());
            message.setGiftItem(item);
            messageCache.offer(message);
        }
        return handled;
    }

    @Override
    public void onLayoutModeChanged(boolean compact) {
        super.onLayoutModeChanged(compact);
        View panel = this.giftReactionPanel;
        if (panel != null && panel.getLayoutParams() != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.giftReactionPanel.getLayoutParams();
            // Compact mode shrinks the gift panel to 48 dp with a 3 dp bottom margin; the normal
            // mode uses 72 dp and 16 dp.
            layoutParams.height = DisplayUtil.dpToPx(compact ? 48.0F : 72.0F);
            layoutParams.setMargins(DisplayUtil.dpToPx(10.0F), 0, 0, DisplayUtil.dpToPx(compact ? 3.0F : 16.0F));
        }
        // In compact mode the reaction panel moves now if gifts are already shown, or else when
        // the first child appears; leaving compact mode drops that listener.
        if (compact) {
            if (giftReactionView.hasItems()) {
                adjustReactionPanelMargin();
                return;
            }
            giftReactionView.setChildChangeListener(new GiftReactionView.OnChildChangeListener() {
                @Override
                public void hasChild() {
                    adjustReactionPanelMargin();
                }
            });
        } else {
            giftReactionView.setChildChangeListener(null);
        }
    }

    /**
     * Party video rooms switch through PartyVideoManager; others switch the capture if it exists.
     * Both log the camera click.
     */
    public void switchCamera() {
        if (isPartyVideoRoom()) {
            PartyVideoManager.getInstance().switchCamera();
            AnalyticsTracker.trackBasicEvent("live_room_click", streamId, casterUid, "camera", "", 0L, "");
            return;
        }
        LiveCapture capture = liveCapture;
        if (capture != null) {
            capture.switchCamera();
        }
        AnalyticsTracker.trackBasicEvent("live_room_click", streamId, casterUid, "camera", "", 0L, "");
    }

    /**
     * Only closing is handled; opening is done by refreshAfterPkExit.
     */
    public void updatePkState(boolean opened) {
        if (!opened) {
            globalVarViewModel.setPkOpened(false);
            refreshPkLayout();
        }
    }

    /**
     * Radio rooms have no video layout to restore. Other rooms pick the camera or cover again,
     * re-apply mute, show stickers, and send events 10 and 13 TRUE, the reverse of stopPkNewUi.
     */
    public void restoreNormalLayout() {
        if (isRadioRoom()) {
            return;
        }
        initVideoSdk();
        muteLocalAudioOnly();
        TextStickerContainer container = textStickerContainer;
        if (container != null) {
            container.showContainer();
        }
        LayerManager.getInstance().dispatchEvent(10, Boolean.TRUE);
        LayerManager.getInstance().dispatchEvent(13, Boolean.TRUE);
    }

    @Override
    protected void onLiveStop() {
        StartCastResponse response = this.startCastResponse;
        // Only party voice and radio rooms joined the RTC channel in setupCastUi, so only they
        // leave it by stream id.
        if (response != null && (response.isGroupChat() || this.startCastResponse.isRadioRoom())) {
            IRtc engine = this.rtcEngine;
            if (engine != null) {
                engine.leaveChannel(String.valueOf(this.startCastResponse.getStreamId()));
            }
        }
        // Handler work, gift downloading, heart-beat callbacks and the count-down fade are stopped
        // before the base stop.
        countDownHandler.removeCallbacksAndMessages(null);
        GiftDownloadManager.getInstance().setEnabledFlag(false);
        HeartBeatManagerNew.Companion companion = HeartBeatManagerNew.Companion;
        companion.getInstance().clearVideoSdkCallback();
        companion.getInstance().release();
        View group = this.countDownViewgroup;
        if (group != null) {
            group.animate().cancel();
        }
        super.onLiveStop();
    }

    /**
     * A null key is ignored; only the bitrate key is passed on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StreamOptionChangedEvent event) {
        String key = event.optionKey;
        if (key == null) {
            return;
        }
        if ("bitrate-event".equals(key)) {
            applyBitrateOption();
        }
    }

    /**
     * Re-fetches user info only while a stream feed is loaded and the activity is not finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PerformerIncomeEvent event) {
        if (event != null && !isFinishing() && streamFeed != null) {
            Log.d(tag, "onEvent: updatePerformerIncome");
            PersonalInfoHandler.fetchUserInfo();
        }
    }

    /**
     * Installs the heart-beat callbacks, then sets the caster type from the event status: 1 gives
     * 4; 0, 2, 3 and 4 give 3 in PK mode or 1 otherwise; any other status leaves it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenHeartBeatEvent event) {
        HeartBeatManagerNew.Companion companion = HeartBeatManagerNew.Companion;
        companion.getInstance().setVideoSdkCallback(new HeartBeatManagerNew.VideoSdkCallback() {
            @Override
            public void startPk() {
                // A match window opens only while live and only for events about this caster.
                if (!CastActivity.this.isDestroyed() && !CastActivity.this.isFinishing()) {
                    if (casterVarVM != null && !casterVarVM.isStarted()) {
                        Log.d(CastActivity.this.tag,
                                "startPk: \u76f4\u64ad\u672a\u5f00\u542f\u4e0d\u80fd\u5f00\u542f\u5339\u914d");
                        return;
                    }
                    if (event.uid != PersonalInfoHandler.getUserInfo().getUid()) {
                        Log.d(CastActivity.this.tag, "startPk: \u8fc7\u6ee4\u5339\u914d\u7684uid");
                        return;
                    }
                    heartBeatVideoRoot = (ConstraintLayout) ViewFinder.getInstance().findView(R.id.video_heart_beat_root_view);
                    View root = heartBeatVideoRoot;
                    if (root == null) {
                        Log.d("HeartBeatManagerNew", "heartBeatVideoRootView == null ");
                        return;
                    }
                    root.setVisibility(View.VISIBLE);
                    heartBeatWindowBg = (MeMeDraweeView) heartBeatVideoRoot.findViewById(R.id.hearBeatWindowBg);
                    if (heartBeatVideoLayout == null) {
                        heartBeatVideoLayout = (FrameLayout) heartBeatVideoRoot.findViewById(R.id.video_heart_beat_layout);
                    }
                    MeMeDraweeView windowBg = heartBeatWindowBg;
                    if (windowBg != null) {
                        ImageLoader.with(windowBg).options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8.0F))).blur(10).load(event.oppPortrait);
                    }
                    if (heartBeatVideoLayout != null) {
                        heartBeatWindowBg.setVisibility(View.VISIBLE);
                        heartBeatVideoLayout.removeAllViews();
                    }
                    // The window is prepared without starting, then HeartBeatStarter switches the
                    // layout over and prepares it again as started.
                    HeartBeatManagerNew.Companion.getInstance().initVideoPkView(heartBeatVideoRoot, event, false);
                    new HeartBeatStarter(event).startHeartBeatMatch();
                    MatchedModel model = new MatchedModel();
                    model.nick = event.nick;
                    model.uid = event.uid;
                    model.oppNick = event.oppNick;
                    model.oppUid = event.oppUid;
                    long oppStreamId = model.oppStreamId = event.oppStreamId;
                    model.token = event.token;
                    // A positive reserved2 is used as the SDK id; otherwise the larger of the two
                    // stream ids is. Example: reserved2 0, oppStreamId 900 and liveId 1200 give
                    // 1200.
                    long sdkId = event.reserved2;
                    if (sdkId > 0L) {
                        model.sdkId = sdkId;
                    } else {
                        model.sdkId = Math.max(oppStreamId, event.liveId);
                    }
                    globalVarViewModel.matchedModel.setValue(model);
                }
            }

            // The names are drawn only when the match window exists.
            @Override
            public void updateMatchStatus(@NotNull OpenHeartBeatEvent matchEvent) {
                heartBeatVideoRoot = (ConstraintLayout) ViewFinder.getInstance().findView(R.id.video_heart_beat_root_view);
                if (heartBeatVideoRoot != null) {
                    HeartBeatManagerNew.Companion.getInstance().showCastName(matchEvent, CastHeatBeatFragmentBinding.bind(heartBeatVideoRoot));
                }
            }

            // The reset runs on the UI thread because the callback may come from another thread.
            @Override
            public void changeMatch() {
                CastActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetHeartBeatView();
                    }
                });
            }

            @Override
            public void closeMatch() {}

            @Override
            public void destroy() {
                destroyHeartBeat();
            }
        });
        CasterGlobalVarVM vm = casterVarVM;
        if (vm != null) {
            int status = event.status;
            if (status == 1) {
                vm.setType(4);
            } else if (status != 3 && status != 0) {
                if (status == 2 || status == 4) {
                    vm.setType(globalVarViewModel.isPkMode() ? 3 : 1);
                }
            } else {
                vm.setType(globalVarViewModel.isPkMode() ? 3 : 1);
            }
        }
        // The event reaches the manager only after the callbacks above are installed.
        companion.getInstance().onHeartBeatEvent(event);
    }

    /**
     * A user card request opens the caster's user info dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(UserCardEvent event) {
        showUserInfoDialog(new UserInfoParams(event.uid), false);
    }

    /**
     * Sets up and joins the RTC channel for party voice and radio rooms on the UI thread. The
     * channel name is the stream id, and the client role and bypass publishing go to the
     * response's push url.
     */
    private void joinRtcChannel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pageIndex 0 selects the Agora engine and its token. Any other value selects the
                // Zego engine and the Zego token.
                if (pageIndex == 0) {
                    rtcEngine = RtcManager.getInstance().getVideoEngine();
                } else {
                    rtcEngine = RtcManager.getInstance().getAudioEngine();
                }
                RtcManager.getInstance().setCurrentEngine(rtcEngine);
                rtcEngine.init(getApplicationContext());
                rtcEngine.setEngineType(1);
                rtcEngine.setMicrophoneSignalVolume(100);
                rtcEngine.setClientRole(true);
                rtcEngine.setEnableBypassPublish(true);
                rtcEngine.setBypassPublishWithoutTranscoding(Boolean.FALSE);
                rtcEngine.setRtmpUrl(startCastResponse.getPushUrl(), true);
                // Any earlier listener is unregistered before a new one is built, so the engine
                // never holds two.
                IRtc.RtcEngineListener listener = rtcEngineListener;
                if (listener != null) {
                    rtcEngine.unRegisterEngineListener(listener);
                }
                initRtcListener();
                rtcEngine.enableAudioVolumeIndication();
                rtcEngine.registerEngineListener(rtcEngineListener);
                IRtc engine = rtcEngine;
                long uid = UserManager.getUid();
                String channel = String.valueOf(startCastResponse.getStreamId());
                String token = pageIndex == 0 ? startCastResponse.agoraToken : startCastResponse.zegoToken;
                engine.joinChannel(new JoinParams(uid, channel, token, Boolean.TRUE, null));
            }
        });
    }

    /**
     * Stored through StreamActionHandler with the application context.
     */
    private void saveCastParams() {
        StreamActionHandler.startLive(startCastParams, getApplicationContext());
    }

    @Override
    public View getTopBarView() {
        return rootView;
    }

    /**
     * The panel opens with the start time and both flags true.
     */
    @Override
    public void showHeartBeatPanel() {
        HeartBeatManagerNew.Companion.getInstance().showHeartbeatDialog(true, startTime, true);
    }

    @Override
    protected void handleMessage2(Message message) {}

    // The base calls onStatusChanged only for viewers and resetRoomState only from the audience
    // exit, so the caster has nothing to do in them; onPrepareLive has no caster step either.
    @Override
    public void onStatusChanged(int status) {}

    @Override
    void resetRoomState() {}

    @Override
    public void onPrepareLive() {}

    /**
     * The live uid is always the caster's own uid.
     */
    @Override
    public long getLiveUid() {
        return UserManager.getUid();
    }

    /**
     * True when the SDK payload for the current room type is 1, the same value that selects the
     * audio engine in joinRtcChannel.
     */
    @Override
    public boolean isZegoRtc() {
        return getViewerLimit(getRoomType()) == 1;
    }

    /**
     * Reads the controller directly, so it must not be called before onCreate has created the
     * controller.
     */
    public boolean isAutoQueue() {
        return castController.isAutoQueue();
    }

    /**
     * ButterKnife binds this to the clear button by its resource id; the watcher then hides the
     * button.
     */
    @OnClick(2131299484)
    @Nullable
    public void onClickClearText() {
        messageText.setText("");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Only records the state; item 18 of onMoreItemClick reads it.
     */
    @Override
    public void onMuteChanged(boolean muted) {
        radioMuted = muted;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The VIP border is drawn again with the second flag false.
     */
    @Override
    protected void onRoomReady2() {
        updateVipBorder(PersonalInfoHandler.getUserInfo().getRoomBorderId(), false);
    }

    /**
     * Holds one match event and switches the room into the heart-beat layout for it.
     */
    private class HeartBeatStarter {
        private OpenHeartBeatEvent event;

        public HeartBeatStarter(OpenHeartBeatEvent event) {
            this.event = event;
        }

        /**
         * Type 5 and the matching flag go on first, mute is re-applied, and events 10 and 13 go
         * out FALSE after the window is prepared.
         */
        public void startHeartBeatMatch() {
            casterVarVM.setType(5);
            globalVarViewModel.setHeartBeatMatching(true);
            muteLocalAudioOnly();
            LayerManager.getInstance().dispatchEvent(11, Boolean.TRUE);
            heartBeatVideoRoot = (ConstraintLayout) ViewFinder.getInstance().findView(R.id.video_heart_beat_root_view);
            HeartBeatManagerNew.Companion.getInstance().initVideoPkView(CastActivity.this.heartBeatVideoRoot, event, true);
            LayerManager.getInstance().dispatchEvent(10, Boolean.FALSE);
            LayerManager.getInstance().dispatchEvent(13, Boolean.FALSE);
        }
    }

    /**
     * Posts a type-125 RTM chat guide after the chat delay. It stops quietly when finishing or
     * when the localized chatCon text is missing or empty, and prints any error.
     */
    private Runnable inviteChatRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            try {
                RTMMessage msg = new RTMMessage<>("");
                msg.setType(125);
                Object chatContentObject = ControlConfigManager.getInstance().getPayloadValue("VFriendInvit", "chatCon");
                if (chatContentObject == null) {
                    return;
                }
                String chatContent = CommonUtils.localizedText((LinkedTreeMap) chatContentObject);
                if (TextUtils.isEmpty(chatContent)) {
                    return;
                }
                msg.setChatContent(chatContent);
                msg.heartBeatStatus = 9;
                msg.setUiCategory("guide1");
                ReactionResourceCfg.ResourceDetailConfig resourceDetailConfig = ReactionResMgr.getInstance().findResourceDetail("hearBeat");
                // A configured button key from the hearBeat resource is used when present;
                // otherwise "RM_to_line" is used.
                if (resourceDetailConfig != null && resourceDetailConfig.buttonKey != null) {
                    ReactionResMgr.getInstance().applyMessageTexts(msg, null, resourceDetailConfig.buttonKey,
                            SchemeUri.SCHEMA_LIVE_ROOM_HEART_BEAT_NO_DIALOG.getUri(),
                            ReactionResMgr.getInstance().getResourceUri(R.drawable.live_chat_heart_beat));
                } else {
                    ReactionResMgr.getInstance().applyMessageTexts(msg, null, "RM_to_line",
                            SchemeUri.SCHEMA_LIVE_ROOM_HEART_BEAT_NO_DIALOG.getUri(),
                            ReactionResMgr.getInstance().getResourceUri(R.drawable.live_chat_heart_beat));
                }

                TextRTMManager.getInstance().enqueueMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Shows the heart-beat invite after the live delay, unless the dialog is already up.
     */
    private Runnable welnoRaRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (WelnoRaDialogFragment.isShowing) return;
            // It shows only while the caster type is 1 and no PK, invite or match is active.
            if (casterVarVM != null && globalVarViewModel != null) {
                int sc = casterVarVM.getType().intValue();
                if (sc != 1 || globalVarViewModel.isPkMode() || globalVarViewModel.isHeartBeatInvited() || globalVarViewModel.isHeartBeatMatching()) {
                    return;
                }
            }
            WelnoRaDialogFragment.newInstance(streamId).show(getSupportFragmentManager(), "inviteHeart");
        }
    };


    /**
     * Created as a field, so it runs on the looper of the thread that builds the activity.
     */
    public class CountDownHandler extends Handler {
        public static final int WHAT_COUNT_DOWN = 9999;
        public static final int WHAT_REPORT_LIVE_STATE = 12353;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The message object counts down. A value of 3 or more shows "3"; values between 1
                // and 3 show their digit; each reschedules value minus 1 a second later. At 1 the
                // room is built. Zero or below does nothing.
                case WHAT_COUNT_DOWN:
                    int value = (int) msg.obj;
                    if (value > 0) {
                        if (value >= 3) {
                            countDownViewgroup.setVisibility(View.VISIBLE);
                            countDownView.setScaleAnimation(1000);
                            countDownView.setText("3");
                            Message m = obtainMessage();
                            m.what = WHAT_COUNT_DOWN;
                            m.obj = value - 1;
                            m.setData(msg.getData());
                            sendMessageDelayed(m, 1000);
                        } else if (value == 1) {
                            countDownView.setScaleAnimation(1000);
                            countDownView.setText(value + "");
                            Bundle data = msg.getData();
                            // Messages marked isPk only play the count-down; the room is not built
                            // again.
                            if (data == null || !data.getBoolean("isPk")) {
                                castRootView.setAlpha(0);
                                castRootView.setVisibility(View.VISIBLE);
                                castRootView.animate().alpha(1.0f).setDuration(1500).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (GiftDownloadManager.getInstance().hasPendingSizes()) {
                                            showRealNameDialog();
                                        }
                                    }
                                });

                                // The root fades in over 1.5 s; when that ends, the download
                                // dialog check runs if there are pending sizes.
                                setupCastUi();
                                updateVipBorder(PersonalInfoHandler.getUserInfo().getRoomBorderId(), true);
                            }
                            // The count-down fades over 1 s, then is hidden and reset to alpha 1,
                            // and the leave button appears unless the activity is finishing.
                            countDownViewgroup.animate().alpha(0.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    countDownViewgroup.setVisibility(View.GONE);
                                    countDownViewgroup.setAlpha(1);
                                    btn_cast_leave.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            countDownView.setScaleAnimation(1000);
                            countDownView.setText(value + "");
                            Message m = obtainMessage();
                            m.what = WHAT_COUNT_DOWN;
                            m.obj = value - 1;
                            m.setData(msg.getData());
                            sendMessageDelayed(m, 1000);
                        }
                    }
                    break;
                // removeMessages drops any queued copy first, so only one report chain runs. It
                // repeats every 60 s until the activity is finishing.
                case WHAT_REPORT_LIVE_STATE:
                    removeMessages(msg.what);
                    if (!isFinishing()) {
                        UserLiteInfo user = PersonalInfoHandler.getUserInfo();
                        LiveShowActivity.sendStatistic("live_room_broadcasting", "", "", user == null ? 0L : user.perform_level, "");
                        sendEmptyMessageDelayed(WHAT_REPORT_LIVE_STATE, 60000);
                    }
                    break;
            }
        }
    }

    /**
     * Handles the PK bar's two buttons.
     */
    public class ClickOperationHandler implements PkNewOperationView.ClickOperationListener {

        /**
         * Without network nothing happens. Otherwise paging is turned back on and the exit dialog
         * opens; its positive button returns to type 1, closes PK, sets PK mode 0 and clears the
         * count-down.
         */
        @Override
        public void onExitPKClick() {
            if (!NetworkUtils.isEnabled()) {
                return;
            }
            pagedView.setEnabled(true);
            alertDialog = PKUtils.showExitPkDialog(CastActivity.this, 0, pkMode, new PKUtils.Callback() {
                @Override
                public void onPositiveClick() {
                    casterVarVM.setType(1);
                    globalVarViewModel.setPkOpened(false);
                    globalVarViewModel.setPkMode(0);
                    hideCountDown();
                }
            });
        }

        /**
         * Paging is turned off first. Types 2 and 6 only refresh the invitation tab without
         * showing it; types 4 and 5 show the heart-beat dialog, with 5 as video; any other type
         * shows the tab dialog.
         */
        @Override
        public void onShowPKPanelClick() {
            pagedView.setEnabled(false);
            if (pkTabDialog == null) {
                pkTabDialog = new PkTabDialogFragment();
                pkTabDialog.setPkIds(startTime, streamId);
            }
            if (casterVarVM != null
                    && (casterVarVM.getType().intValue() == 2 || casterVarVM.getType().intValue() == 6)) {
                pkTabDialog.refreshInvitationFragment();

            } else if (casterVarVM != null
                    && (casterVarVM.getType().intValue() == 4 || casterVarVM.getType().intValue() == 5)) {

                boolean isVideoBeat = casterVarVM.getType().intValue() == 5;
                HeartBeatManagerNew.Companion.getInstance().showHeartbeatDialog(false, startTime, isVideoBeat);
            } else {
                // A seat position above 0 opens the group video tab; otherwise the default tab
                // opens.
                if (casterVarVM != null && casterVarVM.getPosition() > 0) {
                    pkTabDialog.setTabType("groupVideo");
                } else {
                    pkTabDialog.setTabType("");
                }
                pkTabDialog.show(getSupportFragmentManager(), "pk");
            }
        }
    }
}
