/*
 * Declares the HTTP API of the app's backend as a Retrofit interface, plus a block of string
 * constants. Retrofit.create turns the interface into an implementation. Each abstract method then
 * stands for one endpoint: the verb and path come from its annotation, and its arguments become
 * query parameters, path segments, a converter-written body, multipart parts or headers. Every
 * method returns an rx.Observable that sends the request when subscribed and emits the parsed
 * body. Some methods return it inside ResponseWrapper or ListResponseWrapper, and others return a
 * bare response class. The methods share no state. Several pairs hit the same path and differ only
 * in argument list or declared response type.
 */
package chat.meme.inke.network;

import model.AchievementMedalResponse;
import activity.ActivityDetail;
import activity.CountResponse;
import activity.ScoreResponse;
import activity.StreamRequest;

import app.request.ApiRequest;

import appointment.response.AppointmentResponse;

import chat.meme.inke.answer.model.entity.AnswerQuesEntity;
import chat.meme.inke.answer.model.entity.AnswerStatusEntity;
import chat.meme.inke.answer.model.entity.ContextEntity;
import chat.meme.inke.answer.model.entity.NextGetQues;
import chat.meme.inke.answer.model.entity.PutQuesEntity;
import chat.meme.inke.answer.model.entity.RankingEntity;
import chat.meme.inke.answer.model.entity.ReviveInfoEntity;
import chat.meme.inke.baoxiang.model.BXDrawHistoryResp;
import chat.meme.inke.baoxiang.model.BXDrawResp;
import chat.meme.inke.baoxiang.model.BXStatusResp;
import chat.meme.inke.baoxiang.model.BxWishResp;
import chat.meme.inke.barcode.QrLoginParams;
import chat.meme.inke.bean.BizCode;
import chat.meme.inke.bean.LiveEffect;
import chat.meme.inke.bean.parameter.CastNotificationParams;
import chat.meme.inke.bean.parameter.DeviceToken;
import chat.meme.inke.bean.parameter.LoginVerifyParams;
import chat.meme.inke.bean.parameter.PhotoReportParams;
import chat.meme.inke.bean.parameter.PhotoUpVoteParams;
import chat.meme.inke.bean.parameter.StreamerParams;
import chat.meme.inke.bean.parameter.SwitchPushAllReq;
import chat.meme.inke.bean.parameter.SwitchPushReq;
import chat.meme.inke.bean.request.CloseLiveThankReq;
import chat.meme.inke.bean.request.FaceUnityUpdate;
import chat.meme.inke.bean.request.PhoneLoginRequest;
import chat.meme.inke.bean.request.PlatformInfo;
import chat.meme.inke.bean.request.ResourceResp;
import chat.meme.inke.bean.request.SocialLoginRequest;
import chat.meme.inke.bean.response.BulletResponse;
import chat.meme.inke.bean.response.CheckRedEnvelopeAvailableResponse;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.GetPhotoListResponse;
import chat.meme.inke.bean.response.GetRedEnvelope2Response;
import chat.meme.inke.bean.response.GiftConfig;
import chat.meme.inke.bean.response.GrabRedEnvelopeResponse;
import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.bean.response.LiveStreamSummary3;
import chat.meme.inke.bean.response.NewControlInfo;
import chat.meme.inke.bean.response.OperatePhotoResponse;
import chat.meme.inke.bean.response.PartyLiveStreamFeedResp;
import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.bean.response.SendRedEnvelope2Response;
import chat.meme.inke.bean.response.SendSmsNoBrushResponse;
import chat.meme.inke.bean.response.SensiWordResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamFeedList;
import chat.meme.inke.bean.response.StreamFeedList2;
import chat.meme.inke.bean.response.TogglePush;
import chat.meme.inke.bean.response.ToolBuyResp;
import chat.meme.inke.bean.response.WishTaskConfigListResponse;
import chat.meme.inke.community.model.BaseLikeReq;
import chat.meme.inke.community.model.CmtyResp;
import chat.meme.inke.community.model.LikeReq;
import chat.meme.inke.emoji.model.EmojResListResp;
import chat.meme.inke.emoji.model.EmojiTabBuyRequest;
import chat.meme.inke.emoji.model.EmojiTabs;
import chat.meme.inke.family.index.FamilyInfo;
import chat.meme.inke.family.index.rank.model.FamilyRankList;
import chat.meme.inke.family.model.FamilyCommBean;
import chat.meme.inke.family.model.ModifyInfoFamilyRequest;
import chat.meme.inke.family.model.MyFamilyBean;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.fragment.liveCommon.model.CommonFeedBean;
import chat.meme.inke.game.activity.ActivityInGameResponse;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBattleResult;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBetResp;
import chat.meme.inke.game.cocos_game.bet_common.model.SpreaderData;
import chat.meme.inke.game.cocos_game.cricket.model.CricketInitial;
import chat.meme.inke.game.cocos_game.dragon_tiger.model.response.DtBattleResult;
import chat.meme.inke.game.cocos_game.dragon_tiger.model.response.DtInitial;
import chat.meme.inke.game.cocos_game.fruit_machine.model.FruitBetResponse;
import chat.meme.inke.game.cocos_game.fruit_machine.model.FruitStatusResponse;
import chat.meme.inke.game.cocos_game.fruit_machine.model.FruitWinResponse;
import chat.meme.inke.game.cocos_game.ludo.model.Ludo;
import chat.meme.inke.game.cocos_game.ludo.model.PriceConfig;
import chat.meme.inke.game.cocos_game.ludo.rank.LudoRankList;
import chat.meme.inke.game.cocos_game.number_guess.model.response.NgInitial;
import chat.meme.inke.game.cocos_game.rb_cat.model.RbCatFinger;
import chat.meme.inke.game.cocos_game.rb_cat.model.response.RbCatInitial;
import chat.meme.inke.game.cocos_game.teen_patti.model.TeenPattiFinger;
import chat.meme.inke.game.cocos_game.teen_patti.model.TeenPattiInitial;
import chat.meme.inke.game.cocos_game.teen_patti.model.TeenPattiRecord;
import chat.meme.inke.game.custody.model.BetInfoResp;
import chat.meme.inke.game.custody.model.CustodyBetResult;
import chat.meme.inke.game.custody.model.GameInfoModel;
import chat.meme.inke.game.h5_game.GameData;
import chat.meme.inke.game.in_room.model.CloseGame;
import chat.meme.inke.game.in_room.model.CloseGameResponse;
import chat.meme.inke.game.list.model.GameList;
import chat.meme.inke.game.list.model.ToggleReq;
import chat.meme.inke.game.payment.model.ExchangeReq;
import chat.meme.inke.game.payment.model.GameCoinExchange;
import chat.meme.inke.game.schema.GameLinkResponse;
import chat.meme.inke.gift.model.GiftData;
import chat.meme.inke.gift.model.TabsAllValidGiftids;
import chat.meme.inke.gift.naming_rights.model.NamingRightsResp;
import chat.meme.inke.home.active_pop.InvitationCodeRequest;
import chat.meme.inke.home.active_pop.PopDataResponse;
import chat.meme.inke.home.activity.HomeActivityResponse;
import chat.meme.inke.home.expiore.model.ExploreInfo;
import chat.meme.inke.home.expiore.model.NearbyInfo;
import chat.meme.inke.home.game.bean.GameMoreListInfoBean;
import chat.meme.inke.home.game.bean.NewHomeGameInfo;
import chat.meme.inke.home.game.bean.RandomGameRsp;
import chat.meme.inke.home.game.model.CheckGameRoomRsp;
import chat.meme.inke.home.game.model.HomeGameMoreListRes;
import chat.meme.inke.home.main.HomeTabsResp;
import chat.meme.inke.home.main.RecommendAnchorResponse;
import chat.meme.inke.home.main.filter.LiveFilterTagResponse;
import chat.meme.inke.home.nearby.model.NearbyHome;
import chat.meme.inke.home.nearby.model.NearbyLive;
import chat.meme.inke.im.floatwindow.GameTrackRsp;
import chat.meme.inke.im.group.model.CheckFamily;
import chat.meme.inke.im.group.model.FamilyUsers;
import chat.meme.inke.im.group.model.InviteMemberReq;
import chat.meme.inke.im.group.model.KickMemberReq;
import chat.meme.inke.im.group.model.LeaveGroupReq;
import chat.meme.inke.im.messagelist.CustomerRequest;
import chat.meme.inke.im.messagelist.CustomerResponse;
import chat.meme.inke.im.paid.model.ModifyPayChatConfigReq;
import chat.meme.inke.im.paid.model.PayChatCheckReq;
import chat.meme.inke.im.paid.model.PayChatCheckResp;
import chat.meme.inke.im.paid.model.PayChatConfigResp;
import chat.meme.inke.im.paid.model.PayChatReadReq;
import chat.meme.inke.im.redpoint.NoattentionMsgRsp;
import chat.meme.inke.im.topContribution.IMTopContributionModel;
import chat.meme.inke.language.ReportState;
import chat.meme.inke.live.choose.model.StartCastTitleData;
import chat.meme.inke.live.concert.gift.ConcertGiftCfg;
import chat.meme.inke.live.finish_page.FinishPageData;
import chat.meme.inke.live.friends.HeartbeatInfo;
import chat.meme.inke.live.gamecoin.GameCoin;
import chat.meme.inke.live.gamecoin.GameCoinStatus;
import chat.meme.inke.live.gold_donate.model.GoldDonate;
import chat.meme.inke.live.monster.MonsterConfig;
import chat.meme.inke.live.operate.KrishnaRaasleela.KrishnaRaasleelaResp;
import chat.meme.inke.live.operate.NewOperatingData;
import chat.meme.inke.live.operate.buff_time.BuffTimePopInfo;
import chat.meme.inke.live.operate.coin_divide.TarotData;
import chat.meme.inke.live.operate.wishpool.model.WishPoolGifts;
import chat.meme.inke.live.operate.wishpool.model.WishPoolGotReq;
import chat.meme.inke.live.operate.wishpool.model.WishPoolGotResp;
import chat.meme.inke.live.operate.wishpool.model.WishPoolSettingReq;
import chat.meme.inke.live.pager_dialog.DialogConfig;
import chat.meme.inke.live.reaction.res.ReactionResourceCfg;
import chat.meme.inke.live.red_pack.model.RedPackGrabReq;
import chat.meme.inke.live.red_pack.model.RedPackGrabRsp;
import chat.meme.inke.live.red_pack.model.RedPackListRsp;
import chat.meme.inke.live.red_pack.model.RedPackResp;
import chat.meme.inke.live.red_pack.model.RedPackSetReq;
import chat.meme.inke.live.red_pack.model.RedPackStatusResp;
import chat.meme.inke.live.suggest.SuggestCaster;
import chat.meme.inke.live.suggest.SuggestMoreAnchor;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.bean.BottomOperateResponse;
import chat.meme.inke.operate_activity.bean.EggStreamRecord;
import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;
import chat.meme.inke.operate_activity.bean.OperaCssBlock;
import chat.meme.inke.operate_activity.bean.OperaPopupConfig;
import chat.meme.inke.operate_activity.bean.SmashEggResponse;
import chat.meme.inke.operate_activity.caster_task.model.StartTaskReq;
import chat.meme.inke.operate_activity.caster_task.model.TaskBoardResp;
import chat.meme.inke.operate_activity.caster_task.model.TaskStatus;
import chat.meme.inke.operate_activity.cast_preview.LivePreviewResponse;
import chat.meme.inke.operate_activity.pre_choose.model.ActInfo;
import chat.meme.inke.operate_activity.pre_choose.model.DoSelectReq;
import chat.meme.inke.operate_activity.recharge.GameLargeReq;
import chat.meme.inke.operate_activity.recharge.GameLargeResp;
import chat.meme.inke.operate_activity.redpackege.bean.ActivityInfo;
import chat.meme.inke.operate_activity.redpackege.bean.GrabResponse;
import chat.meme.inke.operate_activity.redpackege.bean.RedPackageInfoResponse;
import chat.meme.inke.operate_activity.user_task.bean.ExchangeBodyReq;
import chat.meme.inke.operate_activity.user_task.bean.ExchangeResp;
import chat.meme.inke.operate_activity.user_task.bean.GetScoreResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskInfoResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskRedBagResp;
import chat.meme.inke.p2pchat.model.P2PChatInfoResponse;
import chat.meme.inke.party.cast.model.PartyInviteParams;
import chat.meme.inke.party.karaoke.media.model.JoinReq;
import chat.meme.inke.party.karaoke.media.model.MusicData;
import chat.meme.inke.party.karaoke.media.singer.model.SingerBean;
import chat.meme.inke.party.karaoke.media.singer.model.SongTypes;
import chat.meme.inke.party.karaoke.model.KaraokeInfo;
import chat.meme.inke.party.live.model.PartyEmojResListResp;
import chat.meme.inke.party.live.model.PartyLiveEmojTabData;
import chat.meme.inke.party.store.model.BuyDressRequest;
import chat.meme.inke.party.store.model.DressUpRequest;
import chat.meme.inke.party.store.model.MyDressModel;
import chat.meme.inke.party.store.model.PartyBuyResponse;
import chat.meme.inke.party.store.model.PartyStoreModel;
import chat.meme.inke.party.store.model.RoomBkImgResponse;
import chat.meme.inke.pay.AccountInfo;
import chat.meme.inke.pay.box.BlindBoxGrabResp;
import chat.meme.inke.pay.box.BlindBoxListResp;
import chat.meme.inke.pay.firstcharge.RechargeDialogResponse;
import chat.meme.inke.profile.account.del.PreDelAccountRsp;
import chat.meme.inke.profile.account.del.SubmitQuestionReq;
import chat.meme.inke.profile.friend.FriendEntity;
import chat.meme.inke.profile.pretty.model.MedalResponseData;
import chat.meme.inke.profile.pretty.model.MedalUserResponseData;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.probcard.model.AcceptCpInvite;
import chat.meme.inke.profile.pretty.probcard.model.CPInfo;
import chat.meme.inke.profile.response.MutualFans;
import chat.meme.inke.push.BackgroundPushConfig;
import chat.meme.inke.ranks.model.RankUserDataList;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.sevendaysingin.SevenDaySignInfo;
import chat.meme.inke.shop.bean.CategoryTypeInfo;
import chat.meme.inke.shop.bean.DrawDetailList;
import chat.meme.inke.shop.bean.DrawListInfo;
import chat.meme.inke.shop.bean.GameMallListResp;
import chat.meme.inke.shop.bean.LastDrawRecordsBean;
import chat.meme.inke.shop.bean.WelfareAddressRequest;
import chat.meme.inke.shop.bean.WelfareAddressResp;
import chat.meme.inke.shop.bean.WelfareDrawInfo;
import chat.meme.inke.shop.bean.WelfareDrawRequest;
import chat.meme.inke.shop.bean.WelfareInfo;
import chat.meme.inke.system.cfg.ConcertCfg;
import chat.meme.inke.user.cert.CertificatedResult;
import chat.meme.inke.user.cert.Certification;
import chat.meme.inke.user.cert.SMSResult;
import chat.meme.inke.utils.report.MessageModel;
import chat.meme.inke.vip_anim.ExclusiveBean;
import chat.meme.inke.vip_privilege.VipPrivilegeResp;

import credit.CredInitResponse;
import idcard.IdCardInitParams;
import discount.DiscountGiftInfo;

import dressup.DressUpSelectRequest;
import dress.ToggleDressRequest;
import user.profile.UserInfoResponse;

import app.gift.tabs.GiftTabConfig;

import rank.hot.HotRankInfo2;
import rank.hot.RankItem;

import rankmodel.RankListResponse;
import java.util.List;
import java.util.Map;

import app.activity.ActivityItem;

import app.rank.master.MasterRankResponse;

import app.nearby.payload.CallRequest;
import app.nearby.payload.ChatSendRequest;
import app.nearby.payload.UserIdRequest;

import app.noble.NobleInfo;

import okhttp3.MultipartBody;

import app.share.EventResponse;
import app.share.ShareParams;

import shop.purchase.PurchaseInfo;
import shop.purchase.PurchaseOrder;

import app.room.UserGroup;

import app.login2.ItemListResponse;

import listener.DownloadListener;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

import signin.DaySignInCallbacks;
import signin.DaySignInStatusHolder;
import signin.PayAliSignInResponse;
import signin.PayWeChatSignInResponse;

import sticker.model.StickerListMessage;
import sticker.model.StickerStreamMessage;

import upload.VideoUploadResponse;

import wechatpay.WeChatPayParams;
import wechatpay.WeChatStatusResponse;

import banner2.BannerResponse;

public interface ConfigService {
    /**
     * A compile-time constant, so its value is copied into every class that reads it; changing it
     * requires recompiling those readers, not just this interface.
     */
    public static final String ANDROID_CLIENT = "android";
    /**
     * The CODE_ constants below are plain, case-sensitive string keys in mixed naming styles
     * (camel case, upper case, snake case, a leading digit). Nothing in this interface references
     * them, so the compiler cannot tell whether a caller passes one of these or a different
     * literal with the same meaning.
     */
    public static final String CODE_1V1 = "1V1";
    public static final String CODE_ACTIVITY_GIFT = "ActivityGift";
    public static final String CODE_AIR_PK = "NonConnPK";
    public static final String CODE_ANCHOR_GIFT_TAB = "AnchorGiftTab";
    public static final String CODE_ANCHOR_SIGN = "AnchorSign";
    public static final String CODE_ANCHOR_TASK = "AnchorTask";
    public static final String CODE_BACKGROUND_PUSH = "BackgroundPush";
    public static final String CODE_BLENDTOAST = "BlendToast";
    public static final String CODE_BUBBLE_GUIDE = "BubbleGuide";
    /**
     * The value is not derived from the constant's name, so search by the literal value, not the
     * identifier, when tracing where it is sent.
     */
    public static final String CODE_BULLET_MSG = "PropInfo";
    public static final String CODE_CASHOUT = "CashOut";
    public static final String CODE_CHAT_LEVEL_LIMIT = "ChatLevelLimit";
    public static final String CODE_CHAT_RISK = "ChatRisk";
    public static final String CODE_CLINT_PING = "ClientPing";
    public static final String CODE_CLOSE_LIVE_RECOMMEND = "closeLiveRecommend";
    public static final String CODE_COINTASK = "COINTASK";
    public static final String CODE_COMMERCIAL_AGENT = "CommercialAgent";
    public static final String CODE_DELETE_ACCOUNT = "DeleteAccountForPerky";
    public static final String CODE_DEPOSIT_FOLLOW = "DepositFollow";
    public static final String CODE_EMOJI = "ChatRoomEmoji";
    public static final String CODE_FAMILY = "Family";
    public static final String CODE_FANS_RANK = "BigFansRank";
    public static final String CODE_FIRST_DEPOSIT = "FirstRecharge";
    public static final String CODE_GAMESPREAD = "GAMESPREAD";
    public static final String CODE_GAME_GAMESTATMENT = "GameStatment";
    public static final String CODE_GAME_INVITE = "GameInvite";
    public static final String CODE_GAMING_LIVE = "GameLive";
    public static final String CODE_GENERAL_USER_RECHARGE = "GeneralUserRecharge";
    public static final String CODE_GROUP_CHAT = "GroupChat";
    /**
     * Holds the same string as CODE_VIDEO_CHAT, so equals, a map key or a HashSet treats the two
     * constants as one key. A switch over strings cannot list both as separate case labels.
     */
    public static final String CODE_GROUP_VIDEO = "VideoChat";
    public static final String CODE_GUARD = "Protection";
    public static final String CODE_HOME_GAME = "homeGame";
    public static final String CODE_HOME_RANDOM_GAME = "gameTabRandomGmame";
    public static final String CODE_INVITE_CODE = "InvitedShareCode";
    public static final String CODE_INVITE_SHARE = "InviteShare";
    public static final String CODE_IN_REVIEW = "Report";
    public static final String CODE_JEWEL_RANK = "jewelRank";
    public static final String CODE_KTV = "KTV";
    public static final String CODE_KTV_VIEWER_SING = "ViewerSing";
    public static final String CODE_LIVE_MOMENT_LOCAL = "LiveMomentLocal";
    public static final String CODE_LIVE_START_OPT = "LiveStartOpt";
    public static final String CODE_MALL = "Mall";
    public static final String CODE_MASTER_AGENT = "MasterAgent";
    public static final String CODE_MBEAN2MB = "MBean2MB";
    public static final String CODE_MEGA_PK = "MegaPK";
    /**
     * Unlike most neighbours, this value is lower snake case; matching is exact, so it cannot be
     * normalised to camel case without changing the key.
     */
    public static final String CODE_MEME_FATE_ARRANGEMENT = "fate_arrangement";
    public static final String CODE_MEME_PK = "PK";
    public static final String CODE_MEME_RCLOSEMATCH = "RCloseMatch";
    public static final String CODE_MEME_VIDEOFRIEND = "VideoFriend";
    public static final String CODE_MEME_VIDEOFRIEND_NEAR = "VideoFriendNear";
    public static final String CODE_MICROPHONE_INVITE = "MicrophoneInvite";
    public static final String CODE_MOBILE_BIND = "MustMobileBind";
    public static final String CODE_MORE_REC = "MoreRec";
    public static final String CODE_MULTI_VIDEO_CHAT = "MultiVideoChat";
    public static final String CODE_MVIDEORTC = "MVIDEORTC";
    public static final String CODE_MY_TASK = "MyTask";
    public static final String CODE_NET_SPEED = "Speedometer";
    public static final String CODE_NOBLE = "Noble";
    public static final String CODE_PAID_ROOM = "PaidRoom";
    public static final String CODE_PAY_CHAT = "PayChat";
    public static final String CODE_PERSONAL_MSG = "PrivMsg";
    public static final String CODE_PUSH_POP_LIMIT = "PushNotice";
    public static final String CODE_PWD_ROOM = "PwdRoom";
    public static final String CODE_RECHARGERECORD = "RechargeRecord";
    public static final String CODE_RED_PACKAGE = "RedPackageBox";
    public static final String CODE_REGION_DOWNLOAD = "4gDownload";
    public static final String CODE_RIGHT_ACT = "RightActivity";
    public static final String CODE_SEXY_COVER = "SexyCover";
    public static final String CODE_SHARE_AWARD_WISH = "WishGiftControl";
    public static final String CODE_SHOW_ANCHOR_ONLINE_TIME = "ShowAnchorOnlineTime";
    public static final String CODE_SOUND_EFFECTS = "SoundEffects";
    public static final String CODE_UP_PHOTO_LIVE = "upPhotoLive";
    public static final String CODE_USER_GROUP_VIDEO = "UserVideoChat";
    public static final String CODE_USER_HOT_VOTE = "UserHotVote";
    public static final String CODE_USER_SPEAK_LIMIT = "SpeakLevelLimit";
    public static final String CODE_USER_TASK = "UserTask";
    public static final String CODE_VFRINEND_INVIT = "VFriendInvit";
    public static final String CODE_VIDEO_CHAT = "VideoChat";
    public static final String CODE_VIEWERTC = "VIEWERTC";
    public static final String CODE_VIEW_LEVEL_LIMIT = "ViewLevelLimit";
    public static final String CODE_VIP = "VIP";
    public static final String CODE_VOICE_SDK = "SDK";
    public static final String CODE_WALLET_ICON = "WalletActivityIcon";
    public static final String CODE_WALLET_SHOW_GAME_LIST = "ShowGameCoinList";
    public static final String CODE_WISHPOOL = "WishPool";
    public static final String CODE_YOUTUBE_SONG = "YouTubeCategory";
    public static final String CODD_POKE2 = "Poke2";
    /**
     * An HTTP header name; header names are matched case-insensitively under HTTP, unlike the
     * case-sensitive CODE_ values above.
     */
    public static final String HEADER_AUTH_TOKEN = "X-MeMe-Session";
    /**
     * Plain key strings outside the CODE_ prefix. Like the others, they are inlined into callers
     * as compile-time constants.
     */
    public static final String IAP_GUIDE = "IAP_GUIDE";
    public static final String NICK_LENGTH = "NickLength";

    /**
     * GET with three query parameters, appended in declaration order. tid and rid are Strings, so
     * a null for either is left out of the URL, while type is a primitive int and always sent.
     * Example: acceptInvite("t1", 2, "r9") requests
     * /rest/api/activity/group/inviteask/agree?tid=t1&type=2&rid=r9.
     */
    @GET("/rest/api/activity/group/inviteask/agree")
    Observable<ResponseWrapper<JavaBaseResponse>> acceptInvite(@Query("tid") String tid, @Query("type") int type, @Query("rid") String rid);

    /**
     * Takes no arguments, so every call builds an identical request; resubscribing to the same
     * Observable repeats the HTTP call instead of replaying the earlier result.
     */
    @GET("/rest/api/latestrank/activityIndex")
    Observable<ResponseWrapper<HomeActivityResponse>> activityIndex();

    @POST("/rest/api/activity/group/add")
    Observable<ResponseWrapper<BizCode>> addMembersEx(@Body InviteMemberReq inviteMemberReq);

    /**
     * Returns RedPackageInfoResponse directly rather than inside ResponseWrapper, so the converter
     * maps the whole body into that class with no outer envelope to unwrap.
     */
    @GET("/rest/arp/config")
    Observable<RedPackageInfoResponse> arpConfig(@Query("region") String region);

    /**
     * As a GET with no body, all inputs travel in the query string: region and batchId are dropped
     * when null, while streamId is a primitive long and always present.
     */
    @GET("/rest/arp/grab")
    Observable<GrabResponse> arpGrabRedPackage(@Query("region") String region, @Query("batchId") String batchId, @Query("streamId") long streamId);

    /**
     * The payload type is Object, so the converter chooses a generic representation for whatever
     * the server returns; a caller reading it has to inspect or cast at runtime.
     */
    @GET("/rest/api/riddle/aq/awardRevive")
    Observable<ResponseWrapper<Object>> awardRevive(@Query("taskId") String taskId);

    /**
     * The bet calls share the leading triple streamId, betCount, betOption. Cricket and
     * number-guess also send playId; betDt, betRbCat and betTeenPatti do not. Example:
     * betCricket(55L, 10, "A", "p1") sends ?streamId=55&betCount=10&betOption=A&playId=p1.
     */
    @GET("/rest/api/thirdway/cricket/bet")
    Observable<ResponseWrapper<BaseBetResp>> betCricket(@Query("streamId") long streamId, @Query("betCount") int betCount, @Query("betOption") String betOption, @Query("playId") String playId);

    @GET("/rest/api/thirdway/fingerguess/bet")
    Observable<ResponseWrapper<BaseBetResp>> betDt(@Query("streamId") long streamId, @Query("betCount") int betCount, @Query("betOption") String betOption);

    /**
     * Differs from the other bet calls in two ways. The path has no leading slash, and betCount is
     * a String placed after betOption, so betFruitMachine(55L, "A", "10") sends
     * ?streamId=55&betOption=A&betCount=10. Retrofit resolves a slash-less path against the base
     * URL's path and a leading-slash path against the host root. The two forms only coincide when
     * the base URL's path is "/".
     */
    @GET("rest/api/thirdway/fruitmachine/bet")
    Observable<ResponseWrapper<FruitBetResponse>> betFruitMachine(@Query("streamId") long streamId, @Query("betOption") String betOption, @Query("betCount") String betCount);

    @GET("/rest/api/thirdway/numberguess/bet")
    Observable<ResponseWrapper<BaseBetResp>> betNumberGuess(@Query("streamId") long streamId, @Query("betCount") int betCount, @Query("betOption") String betOption, @Query("playId") String playId);

    @GET("/rest/api/thirdway/cat/bet")
    Observable<ResponseWrapper<BaseBetResp>> betRbCat(@Query("streamId") long streamId, @Query("betCount") int betCount, @Query("betOption") String betOption);

    @GET("/rest/api/thirdway/teenpatti/bet")
    Observable<ResponseWrapper<BaseBetResp>> betTeenPatti(@Query("streamId") long streamId, @Query("betCount") int betCount, @Query("betOption") String betOption);

    /**
     * Returns ExclusiveBean unwrapped; the path sits under /rest/gifts/config like getGiftConfig
     * and getDefaultGiftTabs, but each declares its own response shape.
     */
    @GET("/rest/gifts/config/bigfansenternew")
    Observable<ExclusiveBean> bigfansenter();

    @POST("/rest/api/activity/blind/box/grab")
    Observable<ResponseWrapper<BlindBoxGrabResp>> blindBoxGrab();

    @GET("/rest/api/activity//blind/box/list")
    Observable<ResponseWrapper<BlindBoxListResp>> blindBoxList();

    @GET
    Observable<ResponseWrapper<ActivityDetail>> boxStatus(@Url String url);

    /**
     * uid is formatted into the {uid} segment and URL-encoded. The path has no leading slash, so
     * it resolves relative to the base URL's path. The reply is JavaBaseResponse itself, not
     * wrapped.
     */
    @POST("rest/users/{uid}/streaming/notify")
    Observable<JavaBaseResponse> broadcastNotification(@Path("uid") long uid, @Body CastNotificationParams castNotificationParams);

    /**
     * pType, pId and cType are primitives and always sent, while orderId is left out when null.
     * Compare buyGameProductNew, which swaps pId and cType for buyId, from and toUid.
     */
    @GET("/rest/api/activity/gamemall/buy")
    Observable<ResponseWrapper<PurchaseOrder>> buyGameProduct(@Query("pType") int pType, @Query("pId") long pId, @Query("cType") int cType, @Query("orderId") String orderId);

    /**
     * Same response type as buyGameProduct but a different endpoint and parameter set. Example:
     * buyGameProductNew(1, 7L, "o1", 2, 99L) sends ?pType=1&buyId=7&orderId=o1&from=2&toUid=99.
     */
    @GET("/rest/api/activity/gamemall/buyNew")
    Observable<ResponseWrapper<PurchaseOrder>> buyGameProductNew(@Query("pType") int pType, @Query("buyId") long buyId, @Query("orderId") String orderId, @Query("from") int from, @Query("toUid") long toUid);

    @GET("/rest/activity/liveStreamingAppointment/cancelLivePreview")
    Observable<JavaBaseResponse> cancelLivePreview();

    /**
     * ResponseWrapper<Void> declares no payload type. The Observable still emits the wrapper, and
     * only its non-payload fields carry information for the caller.
     */
    @GET("/rest/api/activity/ludo/cancel")
    Observable<ResponseWrapper<Void>> cancelLudoGame(@Query("streamId") long streamId);

    /**
     * No leading slash; see betFruitMachine for how that resolves. wishId is dropped when null,
     * while anchorId and streamId are always sent.
     */
    @GET("rest/api/baseservice/wishpool/cancle")
    Observable<ResponseWrapper<Void>> cancelWishPool(@Query("wishId") String wishId, @Query("anchorId") long anchorId, @Query("streamId") long streamId);

    /**
     * The win-info calls parse BaseBattleResult with different type arguments: <String,
     * RbCatFinger> here, <String, Void> for cricket, <List<String>, Void> for number-guess and
     * <String, TeenPattiFinger> for teen patti. The converter uses these arguments to parse nested
     * fields, so they must match the body shape.
     */
    @GET("rest/api/thirdway/cat/winInfo")
    Observable<ResponseWrapper<BaseBattleResult<String, RbCatFinger>>> checkBetResult(@Query("streamId") long streamId, @Query("playId") String playId);

    @GET("/rest/api/baseservice/isCerted")
    Observable<ResponseWrapper<Certification>> checkCertification();

    @GET("rest/api/thirdway/cricket/winInfo")
    Observable<ResponseWrapper<BaseBattleResult<String, Void>>> checkCricketResult(@Query("streamId") long streamId, @Query("playId") String playId);

    @GET("/rest/api/activity/red/jewel/status/{performerUid}/{streamId}")
    Observable<CheckRedEnvelopeAvailableResponse> checkDiamondAvailable(@Path("performerUid") long performerUid, @Path("streamId") long streamId);

    @GET("rest/api/thirdway/fingerguess/winInfo")
    Observable<ResponseWrapper<DtBattleResult>> checkDtBetResult(@Query("streamId") long streamId, @Query("playId") String playId);

    /**
     * masterUid and uid are Strings here, whereas most other calls take user ids as long; a null
     * String removes that parameter from the query instead of sending an empty value.
     */
    @GET("/rest/api/activity/family/check")
    Observable<ResponseWrapper<CheckFamily>> checkFamily(@Query("tid") String tid, @Query("masterUid") String masterUid, @Query("uid") String uid);

    @GET("rest/api/thirdway/fruitmachine/winInfo")
    Observable<ResponseWrapper<FruitWinResponse>> checkFruitMachineResult(@Query("streamId") long streamId, @Query("playId") String playId);

    /**
     * gameId is a String and rid a long; checkStartGame and closeLiveGame also take gameId as a
     * String, whereas getBetInfo and newpvForgame take it as int.
     */
    @GET("/rest/api/gamemall/checkroom")
    Observable<ResponseWrapper<CheckGameRoomRsp>> checkGameRoom(@Query("gameId") String gameId, @Query("rid") long rid);

    @GET("rest/api/thirdway/numberguess/winInfo")
    Observable<ResponseWrapper<BaseBattleResult<List<String>, Void>>> checkNumberGuessBetResult(@Query("streamId") long streamId, @Query("playId") String playId);

    /**
     * Same response type as checkDiamondAvailable, but a different path family (/rest/redbags2
     * instead of /rest/api/activity/red/jewel), so the two are not interchangeable even though
     * their signatures match.
     */
    @GET("/rest/redbags2/p/{performerUid}/{streamId}")
    Observable<CheckRedEnvelopeAvailableResponse> checkRedEnvelopeAvailable(@Path("performerUid") long performerUid, @Path("streamId") long streamId);

    /**
     * Five query parameters in declaration order. Only gameId can be omitted (when null); the four
     * numeric ones are always present.
     */
    @GET("/rest/api/activity/planeTicket/checkGame")
    Observable<ResponseWrapper<GameLinkResponse>> checkStartGame(@Query("gameId") String gameId, @Query("gameType") int gameType, @Query("streamId") long streamId, @Query("anchorId") long anchorId, @Query("streamType") int streamType);

    @GET("rest/api/thirdway/teenpatti/winInfo")
    Observable<ResponseWrapper<BaseBattleResult<String, TeenPattiFinger>>> checkTeenPattiResult(@Query("streamId") long streamId, @Query("playId") String playId);

    /**
     * POST with no body parameter, so Retrofit sends an empty body; the response payload is typed
     * only as Object.
     */
    @POST("/hot/rank/nearby/clear")
    Observable<ResponseWrapper<Object>> clearNearby();

    /**
     * Takes gameId, streamId, uid in that order, while closeLiveGame takes streamId, gameId, uid.
     * A swapped argument still fails to compile because String and long differ, but the two uid
     * and streamId longs are not protected that way.
     */
    @GET("rest/api/gamemall/live/click/blank/close/game")
    Observable<ResponseWrapper<CloseGame>> closeGameByOutsideTouch(@Query("gameId") String gameId, @Query("streamId") long streamId, @Query("uid") long uid);

    @GET("/rest/api/gamemall/live/close/game")
    Observable<ResponseWrapper<CloseGameResponse>> closeLiveGame(@Query("streamId") long streamId, @Query("gameId") String gameId, @Query("uid") long uid);

    /**
     * The POST body comes from CloseLiveThankReq through the converter; the reply carries no typed
     * payload.
     */
    @POST("/rest/api/activity/closeLive/thank")
    Observable<ResponseWrapper<Void>> closeLiveThank(@Body CloseLiveThankReq closeLiveThankReq);

    @GET("/rest/api/activity/ludo/close")
    Observable<ResponseWrapper<Void>> closeLudoGame(@Query("streamId") long streamId);

    @GET("/rest/api/thirdway/selvania/collectVcurrency")
    Observable<ResponseWrapper<BxWishResp>> collectVCurrency();

    /**
     * code is sent as a query parameter, so it appears in the URL; a null code sends no code
     * parameter at all.
     */
    @GET("/rest/api/riddle/aq/writeCode")
    Observable<ResponseWrapper<Object>> commitWriteCode(@Query("code") String code);

    /**
     * The cancel call takes BaseLikeReq while communityLike takes LikeReq. Both paths lack a
     * leading slash and resolve relative to the base URL's path.
     */
    @POST("rest/api/activity/community/canclelike")
    Observable<ResponseWrapper<Void>> communityCancelLike(@Body BaseLikeReq baseLikeReq);

    @POST("rest/api/activity/community/like")
    Observable<ResponseWrapper<Void>> communityLike(@Body LikeReq likeReq);

    /**
     * date is a long formatted as decimal digits, e.g. createLivePreview(123L) sends ?date=123;
     * this interface does not fix its unit.
     */
    @GET("/rest/activity/liveStreamingAppointment/createLivePreview")
    Observable<JavaBaseResponse> createLivePreview(@Query("date") long date);

    /**
     * The response payload is the nested type Ludo.Create. gameType and intoCoin are ints and
     * always sent.
     */
    @GET("/rest/api/activity/ludo/create")
    Observable<ResponseWrapper<Ludo.Create>> createLudo(@Query("streamId") long streamId, @Query("gameType") int gameType, @Query("intoCoin") int intoCoin);

    /**
     * POST body from IdCardInitParams; the companion creditStatus takes no arguments, so any link
     * between the two calls is not expressed in this interface.
     */
    @POST("/rest/api/baseservice/alipay/credit/init")
    Observable<ResponseWrapper<CredInitResponse>> credInit(@Body IdCardInitParams idCardInitParams);

    @GET("/rest/api/baseservice/alipay/credit/status")
    Observable<ResponseWrapper<JavaBaseResponse>> creditStatus();

    /**
     * The record calls return ListResponseWrapper of String here and for the other single-value
     * games, List<String> for number-guess and TeenPattiRecord for teen patti.
     */
    @GET("/rest/api/thirdway/cricket/latestBetGameInfoList")
    Observable<ListResponseWrapper<String>> cricketRecord();

    /**
     * A delete action carried over GET, with all three ids in the query; type is an int and always
     * present.
     */
    @GET("rest/api/activity/ktv/delJoin")
    Observable<ResponseWrapper<BizCode>> deleteJoin(@Query("streamId") long streamId, @Query("joinId") long joinId, @Query("type") int type);

    @GET("rest/api/activity/ktv/delSongFile")
    Observable<ResponseWrapper<BizCode>> deleteSong(@Query("streamId") long streamId, @Query("songId") long songId);

    @POST("/rest/api/activity/select/do")
    Observable<ResponseWrapper<Void>> doActivitySelect(@Body DoSelectReq doSelectReq);

    /**
     * number and verifyCode travel in the URL query; a null for either omits that parameter rather
     * than sending an empty one.
     */
    @GET("/rest/api/baseservice/certify")
    Observable<ResponseWrapper<CertificatedResult>> doCertificate(@Query("number") String number, @Query("verifyCode") String verifyCode);

    /**
     * The exchange request goes as a POST body; the reply carries no typed payload, so success is
     * read from the wrapper alone.
     */
    @POST("/rest/api/gamemall/newtexas/exchange/gamecoin")
    Observable<ResponseWrapper<Void>> doGameCoinExchange(@Body ExchangeReq exchangeReq);

    /**
     * Same path and query names as doPayWeChatSignIn; the two differ only in their declared
     * response type. The converter therefore parses the same kind of reply into
     * PayAliSignInResponse here and PayWeChatSignInResponse there.
     */
    @GET("/rest/activity/pay/initial")
    Observable<PayAliSignInResponse> doPayAliSignIn(@Query("channel") String channel, @Query("passthrough") String passthrough);

    /**
     * See doPayAliSignIn: picking the method picks the response class, while the HTTP request for
     * equal arguments is identical.
     */
    @GET("/rest/activity/pay/initial")
    Observable<PayWeChatSignInResponse> doPayWeChatSignIn(@Query("channel") String channel, @Query("passthrough") String passthrough);

    /**
     * Shares the request type DressUpSelectRequest with dressupDoTop; only the path segment
     * (doSelect versus doTop) separates the two actions.
     */
    @POST("/rest/api/activity/dressup/doSelect")
    Observable<ResponseWrapper<JavaBaseResponse>> doSelectDressUp(@Body DressUpSelectRequest dressUpSelectRequest);

    /**
     * Returns DaySignInStatusHolder unwrapped. signInDisplay and signInDisplayDayTask read
     * /rest/sign/display, a different path.
     */
    @GET("/rest/sign/do")
    Observable<DaySignInStatusHolder> doSignIn();

    /**
     * Paged by startOffset and fetchCount, e.g. drawDetail(20, 10) sends
     * ?startOffset=20&fetchCount=10. This interface does not define whether offsets start at zero.
     */
    @GET("/rest/api/activity/welfare/drawDetail")
    Observable<ResponseWrapper<DrawDetailList>> drawDetail(@Query("startOffset") int startOffset, @Query("fetchCount") int fetchCount);

    @GET("/rest/api/activity/welfare/drawList")
    Observable<ResponseWrapper<DrawListInfo>> drawList();

    @POST("/rest/api/activity/dressup/doTop")
    Observable<ResponseWrapper<JavaBaseResponse>> dressupDoTop(@Body DressUpSelectRequest dressUpSelectRequest);

    /**
     * type is a primitive int and always sent; the reply lists entries as PrettyCanUseResponse.
     */
    @GET("/rest/api/activity/dressup/list")
    Observable<ResponseWrapper<PrettyCanUseResponse>> dressupList(@Query("type") int type);

    @GET("/rest/api/thirdway/fingerguess/latestBetGameInfoList")
    Observable<ListResponseWrapper<String>> dtGameRecord();

    /**
     * Not the same endpoint as emojiTabs: this one reads /emoj/tabs with a type and returns
     * PartyLiveEmojTabData, while emojiTabs reads /emoj/tabsNew with anchor and room type.
     */
    @GET("/rest/api/baseservice/emoj/tabs")
    Observable<ResponseWrapper<PartyLiveEmojTabData>> emojiChatTabs(@Query("type") int type);

    /**
     * Returns ToolBuyResp, the same payload type as partyDressUp.
     */
    @POST("/rest/api/activity/emojtab/buy")
    Observable<ResponseWrapper<ToolBuyResp>> emojiTabBuy(@Body EmojiTabBuyRequest emojiTabBuyRequest);

    /**
     * The Java parameter anchorId is sent under the lower-case query name anchorid, so the URL
     * name differs from the Java name.
     */
    @GET("/rest/api/baseservice/emoj/tabsNew")
    Observable<ResponseWrapper<EmojiTabs>> emojiTabs(@Query("anchorid") long anchorId, @Query("roomType") int roomType);

    /**
     * Pairs with startGame by path; both take no arguments and return GameData.
     */
    @GET("/rest/api/third/game/exitGame")
    Observable<ResponseWrapper<GameData>> exitGame();

    @POST("/rest/api/activity/faceu/update")
    Observable<ResponseWrapper<Void>> faceUnityUpdate(@Body FaceUnityUpdate faceUnityUpdate);

    /**
     * Shares query names and response type with getInviteAskList; only the path (family/users
     * versus group/inviteask/list) differs.
     */
    @GET("/rest/api/activity/family/users")
    Observable<ResponseWrapper<FamilyUsers>> familyUsers(@Query("tid") String tid, @Query("type") int type);

    /**
     * POST body GameLargeReq; returns GameLargeResp in the wrapper.
     */
    @POST("/rest/api/gamemall/gain/award")
    Observable<ResponseWrapper<GameLargeResp>> gainAward(@Body GameLargeReq gameLargeReq);

    @GET("/rest/api/gamemall/tracking")
    Observable<ResponseWrapper<GameTrackRsp>> gameMallTracking(@Query("type") int type);

    @GET("/rest/api/gift/bank/accountinfo")
    Observable<ResponseWrapper<AccountInfo>> getAccountInfo();

    /**
     * type and uid are primitives and always present; AchievementMedalResponse comes from the
     * model package.
     */
    @GET("/rest/api/activity/achievementList")
    Observable<ResponseWrapper<AchievementMedalResponse>> getAchievementList(@Query("type") int type, @Query("uid") long uid);

    /**
     * gameId is an int here; position is also an int and always sent.
     */
    @GET("/rest/api/activity/banner/list")
    Observable<ResponseWrapper<ActivityInGameResponse>> getActivityInGame(@Query("gameId") int gameId, @Query("position") int position);

    /**
     * Mixes a path id with two query ints. Example: getActivityList(8L, 1, 2) requests
     * /rest/api/activity/select/list/8?streamType=1&selectType=2.
     */
    @GET("/rest/api/activity/select/list/{anchorId}")
    Observable<ListResponseWrapper<ActInfo>> getActivityList(@Path("anchorId") long anchorId, @Query("streamType") int streamType, @Query("selectType") int selectType);

    /**
     * Declared as Observable<Object> with no wrapper, so the converter decides the runtime shape
     * and callers get no compile-time field access.
     */
    @GET("/rest/rank/activity/resource/{seqId}")
    Observable<Object> getActivityResourceBySeqId(@Path("seqId") long seqId);

    @GET
    Observable<ApiRequest> getAliPayParams(@Url String url, @Query("uid") long uid, @Query("amount") String amount, @Query("product_id") String productId, @Query("passthrough") String passthrough, @Query("channel") String channel);

    /**
     * The Java name contentId maps to the query name sContentId, as in updateAqSubscribe and
     * useRevive.
     */
    @GET("rest/api/riddle/aq/getQues")
    Observable<ResponseWrapper<AnswerQuesEntity>> getAnswerQues(@Query("sContentId") String contentId);

    /**
     * Paged by start and end instead of startOffset and fetchCount; this interface does not say
     * whether end is inclusive.
     */
    @GET("/rest/api/riddle/aq/rank")
    Observable<ResponseWrapper<RankingEntity>> getAnswerRankList(@Query("start") int start, @Query("end") int end);

    @GET("/rest/api/riddle/aq/status")
    Observable<ResponseWrapper<AnswerStatusEntity>> getAnswerState();

    @GET("/rest/api/baseservice/appBodyResource")
    Observable<ResponseWrapper<DownloadListener>> getAppBodyResource();

    @GET("/rest/api/riddle/aq/contents")
    Observable<ResponseWrapper<ContextEntity>> getAqContents();

    /**
     * No arguments; returns a single StreamFeed rather than a list type.
     */
    @GET("/hot/rank/multi/chat/fate/arrangement")
    Observable<ResponseWrapper<StreamFeed>> getArrangement();

    @GET("/rest/api/baseservice/giftsCate/config")
    Observable<ResponseWrapper<LiveEffect>> getBeautyAndSoundEffect();

    /**
     * gameId is an int here but a long in getSpreaderData; callers holding a long must narrow it
     * for this call.
     */
    @GET("/rest/api/thirdway/trusteeship/getBet")
    Observable<ResponseWrapper<BetInfoResp>> getBetInfo(@Query("gameId") int gameId, @Query("playId") String playId, @Query("streamId") long streamId);

    /**
     * The payload type is a nested class of LiveRoomResourceHelper, as in both getResourceList
     * overloads.
     */
    @GET("/rest/api/activity/resource/borderConfig")
    Observable<ResponseWrapper<LiveRoomResourceHelper.BorderConfigResponse>> getBorderConfigResource();

    @GET("/rest/api/ranks/bufferTime/popInfo")
    Observable<ResponseWrapper<BuffTimePopInfo>> getBuffTimeInfo(@Query("streamId") long streamId);

    @GET("/rest/api/activity/broadcast/titleList")
    Observable<ResponseWrapper<StartCastTitleData>> getCastTitle(@Query("kind") String kind);

    /**
     * Shares MasterRankResponse and the single type query with getTreasureRank; only the path
     * (multi/master versus multi/fans) differs.
     */
    @GET("/rest/api/ranks/multi/master")
    Observable<ResponseWrapper<MasterRankResponse>> getCharmRank(@Query("type") String type);

    /**
     * Returns PartyLiveStreamFeedResp directly, without ResponseWrapper.
     */
    @GET("/hot/rank/blend/multi/chat/alias")
    Observable<PartyLiveStreamFeedResp> getChatRoomFeedList();

    @GET("hot/rank/blend/community/index")
    Observable<ResponseWrapper<CmtyResp>> getCommunityIndex(@QueryMap Map<String, Object> map, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * ListResponseWrapper carries a list of ConcertGiftCfg; getConcertInfo, on a sibling path,
     * returns a single ConcertCfg.
     */
    @GET("/rest/api/riddle/activity/gifts")
    Observable<ListResponseWrapper<ConcertGiftCfg>> getConcertGift();

    @GET("/rest/api/riddle/activity/concert")
    Observable<ResponseWrapper<ConcertCfg>> getConcertInfo();

    /**
     * First overload of rest/control: sends code and userid. Example: getControlInfo("PK", 12L)
     * requests rest/control?code=PK&userid=12. Overload resolution picks the query set, so adding
     * arguments switches to the four-argument form with different parameters.
     */
    @GET("rest/control")
    Observable<ControlInfo> getControlInfo(@Query("code") String code, @Query("userid") long userId);

    /**
     * Second overload of the same path: sends code, streamId, anchorId and streamType but no
     * userid. Both overloads return ControlInfo unwrapped.
     */
    @GET("rest/control")
    Observable<ControlInfo> getControlInfo(@Query("code") String code, @Query("streamId") long streamId, @Query("anchorId") long anchorId, @Query("streamType") int streamType);

    /**
     * uid fills the path; streamId and streamType go in the query. The path has no leading slash.
     */
    @GET("rest/api/activity/prop/cpInfo/{uid}")
    Observable<ResponseWrapper<CPInfo>> getCpInfo(@Path("uid") long uid, @Query("streamId") long streamId, @Query("streamType") int streamType);

    @GET
    Observable<ResponseWrapper<OperaCssBlock>> getCurRoomEggs(@Url String url);

    /**
     * Reads state that setCustomerOnline writes by POST to the sibling path service/checkin.
     */
    @GET("/rest/api/activity/service/online")
    Observable<ResponseWrapper<CustomerResponse>> getCustomerOnline();

    /**
     * The income and vcurrency rank calls split by period: daily, weekly and monthly, plus the
     * unsuffixed totals getTotalIncome and getTotalWish. All return RankUserDataList, and only
     * getMonthlyIncome takes a category.
     */
    @GET("/rest/rank/income/daily")
    Observable<ResponseWrapper<RankUserDataList>> getDailyIncome();

    @GET("/rest/rank/vcurrency/daily")
    Observable<ResponseWrapper<RankUserDataList>> getDailyWish();

    /**
     * No anchor or room arguments, unlike getGiftTabs, which sends anchorId and roomType and
     * returns GiftData.
     */
    @GET("/rest/gifts/config/defaultTabs")
    Observable<ResponseWrapper<GiftTabConfig>> getDefaultGiftTabs();

    /**
     * Same path and same four queries as getLatestFeed, but parsed as StreamFeedList2 without a
     * wrapper, while getLatestFeed expects ResponseWrapper<CommonFeedBean>. Which method is called
     * decides the expected body shape. Queries follow declaration order: fetchCount, language,
     * returnType, startOffset.
     */
    @GET("/rest/latest/rank")
    Observable<StreamFeedList2> getDetailLatestChart(@Query("fetchCount") int fetchCount, @Query("language") String language, @Query("returnType") String returnType, @Query("startOffset") int startOffset);

    @GET("/rest/api/activity/red/jewel/userRank/{performerUid}/{streamId}/{envelopeId}")
    Observable<GetRedEnvelope2Response> getDiamondEnvekopeList(@Path("performerUid") long performerUid, @Path("streamId") long streamId, @Path("envelopeId") String envelopeId);

    /**
     * Only the performer id is sent; the redbags2 counterpart is getRedEnvelopeRank, with the same
     * signature and response type.
     */
    @GET("/rest/api/activity/red/jewel/rank/{performerUid}")
    Observable<GetRedEnvelope2Response> getDiamondRank(@Path("performerUid") long performerUid);

    @GET("/rest/api/activity/discountGift/info")
    Observable<ResponseWrapper<DiscountGiftInfo>> getDiscountGiftInfo();

    /**
     * The lastWeek and currentWeek variants differ only in path and take no arguments.
     */
    @GET("/rest/rank/duration/lastWeek")
    Observable<ResponseWrapper<RankUserDataList>> getDurationLastWeek();

    @GET("/rest/rank/duration/currentWeek")
    Observable<ResponseWrapper<RankUserDataList>> getDurationThisWeek();

    /**
     * Same path as partyEmojResList; the response is parsed as EmojResListResp here and
     * PartyEmojResListResp there.
     */
    @GET("/rest/api/baseservice/resList")
    Observable<ResponseWrapper<EmojResListResp>> getEmojResList();

    @GET("/rest/api/activity/family/mybaseinfo")
    Observable<ResponseWrapper<FamilyInfo>> getFamilyInfo(@Query("uid") long uid, @Query("streamId") long streamId);

    /**
     * All numeric parameters are longs here, including startOffset and fetchCount, whereas most
     * paged calls use int.
     */
    @GET("/rest/api/ranks/family/rank")
    Observable<ResponseWrapper<FamilyRankList>> getFamilyRank(@Query("type") String type, @Query("masterUid") long masterUid, @Query("startOffset") long startOffset, @Query("fetchCount") long fetchCount);

    /**
     * Overloaded name: this one-argument form hits /rest/liverank/hufen and returns
     * UserInfoResponse. The two-argument form below reads a different endpoint and type, so
     * changing the argument count changes the server call.
     */
    @GET("/rest/liverank/hufen")
    Observable<UserInfoResponse> getFriendList(@Query("liveType") int liveType);

    /**
     * Paged mutual-friends list with its own path and ListResponseWrapper<FriendEntity>; unrelated
     * to the one-argument getFriendList apart from the name.
     */
    @GET("/rest/api/activity/friends/mutualFriendsList")
    Observable<ListResponseWrapper<FriendEntity>> getFriendList(@Query("startOffset") int startOffset, @Query("fetchCount") int fetchCount);

    @GET("/rest/api/activity/gamemall/balance")
    Observable<ResponseWrapper<PurchaseInfo>> getGameBalance();

    /**
     * uid is always sent; the result feeds the exchange that doGameCoinExchange posts.
     */
    @GET("/rest/api/gamemall/newtexas/price/list")
    Observable<ResponseWrapper<GameCoinExchange>> getGameCoinExchange(@Query("uid") long uid);

    /**
     * banner is a boolean and is sent as the text true or false, e.g. getGameMallList(3, true)
     * sends ?type=3&banner=true.
     */
    @GET("/rest/api/activity/gamemall/list")
    Observable<ResponseWrapper<GameMallListResp>> getGameMallList(@Query("type") int type, @Query("banner") boolean banner);

    /**
     * Paged by start and end, like newMoreGame, which reads game/newmore with a type instead of
     * gameType and gamePos.
     */
    @GET("/rest/api/latestrank/game/more")
    Observable<ResponseWrapper<HomeGameMoreListRes>> getGameMoreList(@Query("gameType") int gameType, @Query("gamePos") int gamePos, @Query("start") int start, @Query("end") int end);

    /**
     * Lists toggles for a room; switchGameToggle posts a ToggleReq to game/open on the same
     * latestrank/game path.
     */
    @GET("/rest/api/latestrank/game/roomIndex")
    Observable<ResponseWrapper<GameList>> getGameToggleList(@Query("anchorId") long anchorId, @Query("streamId") long streamId, @Query("streamType") int streamType);

    /**
     * testFlag is an int and always present in the query for both gamecoin calls.
     */
    @GET("/rest/api/thirdway/gamecoin/get")
    Observable<ResponseWrapper<GameCoin>> getGamecoin(@Query("testFlag") int testFlag);

    @GET("/rest/api/thirdway/gamecoin/status")
    Observable<ResponseWrapper<GameCoinStatus>> getGamecoinStatus(@Query("testFlag") int testFlag);

    /**
     * Returns GiftConfig unwrapped, unlike most gift calls, which use ResponseWrapper.
     */
    @GET("/rest/gifts/config/claritys")
    Observable<GiftConfig> getGiftConfig();

    @GET("/rest/api/activity/giftTitle/info")
    Observable<ResponseWrapper<NamingRightsResp>> getGiftNamingRightsInfo();

    /**
     * category is dropped when null; fetchCount is always sent.
     */
    @GET("/rest/api/ranks/bigFansRank")
    Observable<ResponseWrapper<RankUserDataList>> getGiftRank(@Query("category") String category, @Query("fetchCount") int fetchCount);

    @GET("/rest/gifts/config/tabs")
    Observable<ResponseWrapper<GiftData>> getGiftTabs(@Query("anchorId") long anchorId, @Query("roomType") int roomType);

    /**
     * anchorId goes in the path, and streamId and streamType in the query, the same split used by
     * getCpInfo and operatingPosition.
     */
    @GET("/rest/activity/room/goldInfo/{anchorId}")
    Observable<ResponseWrapper<GoldDonate>> getGoldDonateInfo(@Path("anchorId") long anchorId, @Query("streamId") long streamId, @Query("streamType") int streamType);

    /**
     * Only streamId is sent, as a path segment.
     */
    @GET("/rest/api/baseservice/liveEnd/offical/{streamId}")
    Observable<ResponseWrapper<FinishPageData>> getGuestFinishSummary(@Path("streamId") long streamId);

    @GET("/rest/api/activity/homePopup")
    Observable<ResponseWrapper<PopDataResponse>> getHomeActivityPop();

    /**
     * The path has no leading slash, so it resolves against the base URL's path; see
     * betFruitMachine.
     */
    @GET("rest/api/latestrank/home/explore")
    Observable<ResponseWrapper<ExploreInfo>> getHomeExplore();

    @GET("/rest/api/latestrank/game/newindex")
    Observable<ResponseWrapper<NewHomeGameInfo>> getHomeGameInfo();

    @Deprecated
    @GET("/rest/api/latestrank/home/nearby")
    Observable<ResponseWrapper<NearbyInfo>> getHomeNearby();

    /**
     * cr is a boolean sent as true or false; the reply is HotFeedBean with no wrapper.
     */
    @GET("/rest/api/latestrank/home/hot")
    Observable<HotFeedBean> getHotFeedList(@Query("cr") boolean cr);

    @GET
    Observable<StreamFeedList2> getHotRecommendList(@Url String url);

    @GET("/rest/api/activity/group/inviteask/list")
    Observable<ResponseWrapper<FamilyUsers>> getInviteAskList(@Query("tid") String tid, @Query("type") int type);

    /**
     * Paged by start and end; type is dropped when null.
     */
    @GET("/rest/api/ranks/jewelRank")
    Observable<ResponseWrapper<RankUserDataList>> getJewelRank(@Query("type") String type, @Query("start") int start, @Query("end") int end);

    @GET("rest/api/activity/ktv/curInfo")
    Observable<ResponseWrapper<KaraokeInfo>> getKaraokeCurrentInfo(@Query("streamId") long streamId, @Query("anchorId") long anchorId);

    /**
     * Seven queries in declaration order, e.g. (0, 20, 5L, 9L, "x", 1, 2) sends
     * ?startOffset=0&fetchCount=20&anchorId=5&streamId=9&key=x&type=1&searchType=2. A null key
     * omits only that parameter.
     */
    @GET("/rest/api/activity/ktv/recommendList")
    Observable<ListResponseWrapper<MusicData>> getKaraokeMusic(@Query("startOffset") int startOffset, @Query("fetchCount") int fetchCount, @Query("anchorId") long anchorId, @Query("streamId") long streamId, @Query("key") String key, @Query("type") int type, @Query("searchType") int searchType);

    /**
     * Same paging and id parameters as getKaraokeMusic, without key, type or searchType.
     */
    @GET("/rest/api/activity/ktv/joinList")
    Observable<ListResponseWrapper<MusicData>> getKaraokeQueueMusic(@Query("startOffset") int startOffset, @Query("fetchCount") int fetchCount, @Query("anchorId") long anchorId, @Query("streamId") long streamId);

    /**
     * Reads the tags that reportLanguageChoose writes through home/tagSelect.
     */
    @GET("/rest/api/latestrank/home/myTags")
    Observable<ResponseWrapper<ReportState>> getLanguageReportState();

    @GET("/rest/api/activity/welfare/lastDrawRecords")
    Observable<ResponseWrapper<LastDrawRecordsBean>> getLastDrawRecords();

    /**
     * See getDetailLatestChart: same request, different expected body shape.
     */
    @GET("/rest/latest/rank")
    Observable<ResponseWrapper<CommonFeedBean>> getLatestFeed(@Query("fetchCount") int fetchCount, @Query("language") String language, @Query("returnType") String returnType, @Query("startOffset") int startOffset);

    @GET("/rest/api/latestrank/home/tagList")
    Observable<ResponseWrapper<LiveFilterTagResponse>> getLiveFilterTags();

    /**
     * A POST with only query parameters and no body, so Retrofit sends an empty body. byCountry is
     * sent as true or false, and identifier is dropped when null.
     */
    @POST("/rest/activity/room/list/{anchorId}")
    Observable<GetLiveRoomListEventResponse> getLiveListRoomEvents(@Path("anchorId") long anchorId, @Query("streamId") long streamId, @Query("streamType") int streamType, @Query("byCountry") boolean byCountry, @Query("identifier") String identifier);

    /**
     * Only the anchor id is sent, as a path segment; getLivePreviewList takes no arguments.
     */
    @GET("/rest/activity/liveStreamingAppointment/getLivePreview/{anchorId}")
    Observable<LivePreviewResponse> getLivePreview(@Path("anchorId") long anchorId);

    @GET("/rest/activity/liveStreamingAppointment/getLivePreviewList")
    Observable<AppointmentResponse> getLivePreviewList();

    @GET("/rest/api/activity/ludo/coin/config")
    Observable<ResponseWrapper<PriceConfig>> getLudoPriceConfig();

    /**
     * id is an int path value and page an int query, e.g. getMedalDetailUser(4, 2) requests
     * /rest/api/activity/medal/user/list/4?page=2.
     */
    @GET("/rest/api/activity/medal/user/list/{id}")
    Observable<ListResponseWrapper<MedalUserResponseData>> getMedalDetailUser(@Path("id") int id, @Query("page") int page);

    @GET("/rest/api/activity/medal/list/{uid}")
    Observable<ListResponseWrapper<MedalResponseData>> getMedalList(@Path("uid") long uid);

    @GET("/rest/rank/income/monthly")
    Observable<ResponseWrapper<RankUserDataList>> getMonthlyIncome(@Query("category") String category);

    @GET("/rest/rank/vcurrency/monthly")
    Observable<ResponseWrapper<RankUserDataList>> getMonthlyWish();

    /**
     * Returns ScoreResponse directly; region is dropped when null.
     */
    @GET("/rest/musicshow/config")
    Observable<ScoreResponse> getMusicShowConfig(@Query("region") String region);

    @GET("/rest/api/activity/multichat/myDress")
    Observable<ResponseWrapper<MyDressModel>> getMyDress();

    @GET("/rest/api/activity/family/myfamily")
    Observable<ResponseWrapper<MyFamilyBean>> getMyFamily();

    /**
     * ListResponseWrapper<Long> carries boxed ids, so elements can be null if the server sends
     * nulls.
     */
    @GET("/rest/api/activity/ktv/myJoinResIds")
    Observable<ListResponseWrapper<Long>> getMySelectRes(@Query("streamId") long streamId);

    @GET("/rest/api/latestrank/home/nearbynew")
    Observable<ResponseWrapper<NearbyHome>> getNearbyHomeData();

    /**
     * Three queries: top, clientip and timestamp. clientIp is dropped when null, and timestamp is
     * always sent as the decimal form of the long.
     */
    @GET("/hot/rank/nearby/live")
    Observable<ListResponseWrapper<NearbyLive>> getNearbyLive(@Query("top") int top, @Query("clientip") String clientIp, @Query("timestamp") long timestamp);

    @GET("/rest/api/latestrank/bestnew")
    Observable<ResponseWrapper<CommonFeedBean>> getNewBestFeed();

    /**
     * Same request as getNewestCasterList; this one expects ResponseWrapper<CommonFeedBean> and
     * the other StreamFeedList2 unwrapped.
     */
    @GET("/rest/api/latestrank/new")
    Observable<ResponseWrapper<CommonFeedBean>> getNewestCasterFeed(@Query("fetchCount") int fetchCount, @Query("language") String language, @Query("returnType") String returnType, @Query("startOffset") int startOffset);

    @GET("/rest/api/latestrank/new")
    Observable<StreamFeedList2> getNewestCasterList(@Query("fetchCount") int fetchCount, @Query("language") String language, @Query("returnType") String returnType, @Query("startOffset") int startOffset);

    @GET("/rest/activities/nobleRight/list")
    Observable<ResponseWrapper<NobleInfo>> getNobleConfig();

    /**
     * Reads another user's PayChatConfigResp by uid; getPayChatConfig reads without a uid, and
     * modifyPayChatConfig returns the same type after a POST.
     */
    @GET("/rest/api/activity/paychat/getotherconfig")
    Observable<ResponseWrapper<PayChatConfigResp>> getOtherConfig(@Query("uid") long uid);

    @GET("/rest/api/activity/multichat/roomBkImgs")
    Observable<ResponseWrapper<RoomBkImgResponse>> getPartyRoomBkImgs();

    @GET("/rest/api/activity/multichat/shop")
    Observable<ResponseWrapper<PartyStoreModel>> getPartyStore();

    @GET("/rest/api/activity/paychat/getconfig")
    Observable<ResponseWrapper<PayChatConfigResp>> getPayChatConfig();

    /**
     * Returns ResourceResp unwrapped; preloadEntry, on a sibling path, returns
     * ResponseWrapper<PrettyPreLoadData>.
     */
    @GET("/rest/api/activity/preload")
    Observable<ResourceResp> getPreLoadResource();

    /**
     * propId is a String and is omitted when null; the reply is BulletResponse unwrapped.
     */
    @GET("/rest/prop/info")
    Observable<BulletResponse> getPropInfo(@Query("propId") String propId);

    @GET("/rest/api/activity/getPushConfig")
    Observable<ResponseWrapper<BackgroundPushConfig>> getPushConfig();

    @GET("/hot/rank/blend/radio")
    Observable<ResponseWrapper<StreamFeedList>> getRadioList();

    @GET("/rest/api/latestrank/team")
    Observable<ResponseWrapper<CommonFeedBean>> getRankTeamFeed();

    @GET("/rest/api/activity/preloadChatArea")
    Observable<ResponseWrapper<ReactionResourceCfg>> getReactionConfig();

    /**
     * ListResponseWrapper<UserGroup>, while getRecmdRegionPerformersLived returns a single
     * ItemListResponse in ResponseWrapper.
     */
    @GET("/rest/api/activity/label/recommend/list")
    Observable<ListResponseWrapper<UserGroup>> getRecmdRegionPerformers();

    @GET("/rest/api/baseservice/getRecmdRegionPerformersLived")
    Observable<ResponseWrapper<ItemListResponse>> getRecmdRegionPerformersLived();

    @GET("/rest/api/latestrank/recommend/anchors")
    Observable<ResponseWrapper<RecommendAnchorResponse>> getRecommendAnchors();

    /**
     * No leading slash, unlike getRecommendSearchFollowers, which shares its response type and
     * adds the full boolean.
     */
    @GET("rest/recommends/follows")
    Observable<RecommendFollowersResponse> getRecommendFollowers();

    @GET("/rest/recommends/search")
    Observable<RecommendFollowersResponse> getRecommendSearchFollowers(@Query("full") boolean full);

    /**
     * Grab-list counterpart of getDiamondEnvekopeList on the redbags2 path family, with the same
     * template order performerUid, streamId, envelopeId.
     */
    @GET("/rest/redbags2/h/{performerUid}/{streamId}/{envelopeId}")
    Observable<GetRedEnvelope2Response> getRedEnvelopeList(@Path("performerUid") long performerUid, @Path("streamId") long streamId, @Path("envelopeId") String envelopeId);

    @GET("/rest/redbags2/rank/{performerUid}")
    Observable<GetRedEnvelope2Response> getRedEnvelopeRank(@Path("performerUid") long performerUid);

    /**
     * First overload: the template variable is named uid, and only the path is sent.
     */
    @GET("/rest/api/baseservice/resource/list/{uid}")
    Observable<ResponseWrapper<LiveRoomResourceHelper.ResourceListResponse>> getResourceList(@Path("uid") long uid);

    /**
     * Second overload of the same template path; the variable is named anchorId here, and the
     * streamId and streamType queries are added. The URL produced for a given id matches the first
     * overload apart from those queries.
     */
    @GET("/rest/api/baseservice/resource/list/{anchorId}")
    Observable<ResponseWrapper<LiveRoomResourceHelper.ResourceListResponse>> getResourceList(@Path("anchorId") long anchorId, @Query("streamId") long streamId, @Query("streamType") int streamType);

    @GET("/rest/api/riddle/aq/reviveInfo")
    Observable<ResponseWrapper<ReviveInfoEntity>> getReviveInfo();

    /**
     * POST with query parameters only, so the body is empty; same parameter list as
     * getLiveListRoomEvents.
     */
    @POST("/rest/api/activity/room/bottom/{anchorId}")
    Observable<ResponseWrapper<BottomOperateResponse>> getRoomBottom(@Path("anchorId") long anchorId, @Query("streamId") long streamId, @Query("streamType") int streamType, @Query("byCountry") boolean byCountry, @Query("identifier") String identifier);

    /**
     * version is a long path segment, e.g. getSensiWord(3L) requests
     * /rest/system/sensitive_words/3.
     */
    @GET("/rest/system/sensitive_words/{version}")
    Observable<SensiWordResponse> getSensiWord(@Path("version") long version);

    @GET("/rest/api/thirdway/spreader/info")
    Observable<ResponseWrapper<SpreaderData>> getSpreaderData(@Query("gameId") long gameId, @Query("streamId") long streamId);

    /**
     * The one-argument overload reads newRoomRecList and returns SuggestMoreAnchor.
     */
    @GET("/rest/api/latestrank/newRoomRecList")
    Observable<ResponseWrapper<SuggestMoreAnchor>> getSuggestCastList(@Query("anchorId") long anchorId);

    /**
     * The two-argument overload reads closeLiveRecList and returns SuggestCaster. Adding from
     * therefore changes the endpoint, not just the query; getSuggestCastListFromIndex is the way
     * to send from to newRoomRecList.
     */
    @GET("/rest/api/latestrank/closeLiveRecList")
    Observable<ResponseWrapper<SuggestCaster>> getSuggestCastList(@Query("anchorId") long anchorId, @Query("from") String from);

    /**
     * Same path and response type as the one-argument getSuggestCastList, plus the from query,
     * which is dropped when null.
     */
    @GET("/rest/api/latestrank/newRoomRecList")
    Observable<ResponseWrapper<SuggestMoreAnchor>> getSuggestCastListFromIndex(@Query("anchorId") long anchorId, @Query("from") String from);

    /**
     * Same path as getSummary3. This form sends no from query and parses LiveStreamSummary2;
     * getSummary3 adds from and parses LiveStreamSummary3.
     */
    @GET("/rest/live/f/{streamId}")
    Observable<LiveStreamSummary2> getSummary2(@Path("streamId") long streamId);

    @GET("/rest/live/f/{streamId}")
    Observable<LiveStreamSummary3> getSummary3(@Path("streamId") long streamId, @Query("from") int from);

    /**
     * A POST with a PlatformInfo body; the path has no leading slash, and the reply is
     * SystemConfig unwrapped.
     */
    @POST("rest/system/config")
    Observable<SystemConfig> getSystemConfig(@Body PlatformInfo platformInfo);

    /**
     * refresh is sent as true or false. startTask also returns TaskBoardResp, so either call can
     * supply the board data.
     */
    @GET("/rest/api/ranks/anchortask/statusboard/{anchorId}")
    Observable<ResponseWrapper<TaskBoardResp>> getTaskBoard(@Path("anchorId") long anchorId, @Query("region") String region, @Query("streamId") long streamId, @Query("refresh") boolean refresh);

    @GET("/rest/api/activity/mytask/getscore")
    Observable<ResponseWrapper<GetScoreResp>> getTaskScore(@Query("taskId") int taskId);

    @GET
    Observable<ResponseWrapper<TaskStatus>> getTaskStatus(@Url String url, @Query("region") String region);

    /**
     * type, startOffset and fetchCount are all longs and always sent.
     */
    @GET("/rest/activity/hq/getRank")
    Observable<ResponseWrapper<RankUserDataList>> getTotalHq(@Query("type") long type, @Query("startOffset") long startOffset, @Query("fetchCount") long fetchCount);

    @GET("/rest/rank/income")
    Observable<ResponseWrapper<RankUserDataList>> getTotalIncome();

    @GET("/rest/rank/vcurrency")
    Observable<ResponseWrapper<RankUserDataList>> getTotalWish();

    @GET("/rest/api/ranks/multi/fans")
    Observable<ResponseWrapper<MasterRankResponse>> getTreasureRank(@Query("type") String type);

    /**
     * depositId is a String and dropped when null; anchorId and streamId are always present.
     */
    @GET("/rest/api/ranks/pack/config")
    Observable<ResponseWrapper<OperaPopupConfig>> getUserDeposRegDay(@Query("depositId") String depositId, @Query("anchorId") long anchorId, @Query("streamId") long streamId);

    /**
     * uid, pid and limit are longs and always sent, e.g. (1L, 0L, 20L) sends
     * ?uid=1&pid=0&limit=20.
     */
    @GET("/rest/photos")
    Observable<GetPhotoListResponse> getUserPhotoList(@Query("uid") long uid, @Query("pid") long pid, @Query("limit") long limit);

    @GET("/rest/api/latestrank/videofriend/info")
    Observable<ResponseWrapper<HeartbeatInfo>> getVideoFriendInfo();

    /**
     * POST with no parameters at all, so Retrofit sends an empty body.
     */
    @POST("/rest/api/latestrank/vipRecAnchorList")
    Observable<ResponseWrapper<VipPrivilegeResp>> getVipAnchorList();

    @GET("/rest/rank/income/weekly")
    Observable<ResponseWrapper<RankUserDataList>> getWeeklyIncome();

    @GET("/rest/rank/vcurrency/weekly")
    Observable<ResponseWrapper<RankUserDataList>> getWeeklyWish();

    @GET
    Observable<WeChatPayParams> getWeiChatPayParams(@Url String url, @Query("type") String type, @Query("account") String account, @Query("uid") long uid, @Query("amount") long amount, @Query("product_id") String productId, @Query("title") String title, @Query("passthrough") String passthrough);

    @GET("/rest/api/activity/welfare/info")
    Observable<ResponseWrapper<WelfareInfo>> getWelfareInfo();

    /**
     * Four int queries in order, e.g. (2, 1, 0, 10) sends
     * ?categoryType=2&order=1&startOffset=0&fetchCount=10.
     */
    @GET("/rest/api/activity/welfare/more")
    Observable<ResponseWrapper<CategoryTypeInfo>> getWelfareMore(@Query("categoryType") int categoryType, @Query("order") int order, @Query("startOffset") int startOffset, @Query("fetchCount") int fetchCount);

    /**
     * GET by region returning BannerResponse; getWindowConfigByCode instead POSTs a
     * NewControlInfo.NewControlInfoReq body and returns NewControlInfo.
     */
    @GET("/rest/window/config/getWindowConfig")
    Observable<BannerResponse> getWindowConfig(@Query("region") String region);

    @POST("/rest/window/config/getWindowConfigByCode")
    Observable<NewControlInfo> getWindowConfigByCode(@Body NewControlInfo.NewControlInfoReq newControlInfoReq);

    /**
     * The path starts with /bundles rather than /rest; the leading slash resolves it against the
     * host root.
     */
    @GET("/bundles/configs/activities/{recordId}")
    Observable<WishTaskConfigListResponse> getWishTaskConfigList(@Path("recordId") int recordId);

    /**
     * POST whose inputs are all path segments, so the body is empty; the jewel counterpart of
     * grabRedEnvelope with the same response type.
     */
    @POST("/rest/api/activity/red/jewel/grab/{performerUid}/{streamId}/{envelopeId}")
    Observable<GrabRedEnvelopeResponse> grabDiamondEnvelope(@Path("performerUid") long performerUid, @Path("streamId") long streamId, @Path("envelopeId") String envelopeId);

    @POST("/rest/redbags2/d/{performerUid}/{streamId}/{envelopeId}")
    Observable<GrabRedEnvelopeResponse> grabRedEnvelope(@Path("performerUid") long performerUid, @Path("streamId") long streamId, @Path("envelopeId") String envelopeId);

    /**
     * The kick and leave calls each post their own request type and return BizCode in the wrapper.
     */
    @POST("/rest/api/activity/group/kick")
    Observable<ResponseWrapper<BizCode>> groupKick(@Body KickMemberReq kickMemberReq);

    @POST("/rest/api/activity/group/leave")
    Observable<ResponseWrapper<BizCode>> groupLeave(@Body LeaveGroupReq leaveGroupReq);

    /**
     * The ludo calls that carry sign are handover, enter, leave, win, reEnter, shake and go.
     * Create, cancel, close, start and kick do not. A null sign is dropped from the query.
     */
    @GET("/rest/api/activity/ludo/handover")
    Observable<ResponseWrapper<Void>> handover(@Query("streamId") long streamId, @Query("ludoPlayId") int ludoPlayId, @Query("playerPosition") int playerPosition, @Query("sign") String sign);

    @GET("/rest/api/latestrank/home/tabs")
    Observable<ResponseWrapper<HomeTabsResp>> homeTabs();

    /**
     * The hour calls all key on anchorId, while hourStatus adds streamId and hoursRank adds
     * lastHour and rid, both ints.
     */
    @GET("/rest/activity/hourConfig")
    Observable<ResponseWrapper<HotRankInfo2>> hourConfig(@Query("anchorId") long anchorId);

    @GET("/rest/activity/hourStatus")
    Observable<ResponseWrapper<RankItem>> hourStatus(@Query("anchorId") long anchorId, @Query("streamId") long streamId);

    @GET("/rest/activity/hourRank")
    Observable<ResponseWrapper<RankListResponse>> hoursRank(@Query("anchorId") long anchorId, @Query("lastHour") int lastHour, @Query("rid") int rid);

    /**
     * The init calls put anchorId in the path and streamId in the query. initFruitMachine is the
     * exception: it takes no arguments and its path has no leading slash.
     */
    @GET("/rest/api/thirdway/cricket/status/{anchorId}")
    Observable<ResponseWrapper<CricketInitial>> initCricket(@Path("anchorId") long anchorId, @Query("streamId") long streamId);

    @GET("/rest/api/thirdway/fingerguess/status/{anchorId}")
    Observable<ResponseWrapper<DtInitial>> initDt(@Path("anchorId") long anchorId, @Query("streamId") long streamId);

    @GET("rest/api/thirdway/fruitmachine/status")
    Observable<ResponseWrapper<FruitStatusResponse>> initFruitMachine();

    @GET("/rest/api/thirdway/numberguess/status/{anchorId}")
    Observable<ResponseWrapper<NgInitial>> initNumberGuess(@Path("anchorId") long anchorId, @Query("streamId") long streamId);

    @GET("/rest/api/thirdway/cat/status/{anchorId}")
    Observable<ResponseWrapper<RbCatInitial>> initRbCat(@Path("anchorId") long anchorId, @Query("streamId") long streamId);

    @GET("/rest/api/thirdway/teenpatti/status/{anchorId}")
    Observable<ResponseWrapper<TeenPattiInitial>> initTeenPatti(@Path("anchorId") long anchorId, @Query("streamId") long streamId);

    /**
     * A join action sent as GET with no parameters; the path has no leading slash.
     */
    @GET("rest/api/activity/community/add")
    Observable<ResponseWrapper<Void>> joinCommunity();

    /**
     * masterUid is a String here, so a null drops it from the query.
     */
    @GET("/rest/api/activity/group/inviteask/do")
    Observable<ResponseWrapper<Object>> joinGroupChat(@Query("masterUid") String masterUid, @Query("tid") String tid);

    @POST("rest/api/activity/ktv/join")
    Observable<ResponseWrapper<BizCode>> joinKtv(@Body JoinReq joinReq);

    /**
     * isNewVersion is an int, so callers pass a number, not a boolean.
     */
    @GET("/rest/api/activity/ludo/enter")
    Observable<ResponseWrapper<Void>> joinLudoGame(@Query("streamId") long streamId, @Query("isNewVersion") int isNewVersion, @Query("playerPosition") int playerPosition, @Query("ludoPlayId") int ludoPlayId, @Query("sign") String sign);

    /**
     * Like joinLudoGame but with leaveType in place of isNewVersion; parameter order is streamId,
     * leaveType, playerPosition, ludoPlayId, sign.
     */
    @GET("/rest/api/activity/ludo/leave")
    Observable<ResponseWrapper<Void>> leaveLudoGame(@Query("streamId") long streamId, @Query("leaveType") int leaveType, @Query("playerPosition") int playerPosition, @Query("ludoPlayId") int ludoPlayId, @Query("sign") String sign);

    /**
     * Paged by startOffset and fetchCount, both ints.
     */
    @GET("/rest/api/latestrank/live1v1Room")
    Observable<ResponseWrapper<P2PChatInfoResponse>> live1v1RoomList(@Query("startOffset") int startOffset, @Query("fetchCount") int fetchCount);

    @GET("/rest/api/latestrank/home/category")
    Observable<ResponseWrapper<CommonFeedBean>> liveCommonFeedCategory(@Query("tagType") int tagType);

    /**
     * The income rank and ludoRankList share start and end paging and the LudoRankList type; only
     * the path differs.
     */
    @GET("/rest/api/activity/ludo/income/rank")
    Observable<ResponseWrapper<LudoRankList>> ludoIncomeRankList(@Query("start") int start, @Query("end") int end);

    /**
     * Identifies the target by both playerPosition and uid.
     */
    @GET("/rest/api/activity/ludo/kick")
    Observable<ResponseWrapper<Void>> ludoKickUser(@Query("streamId") long streamId, @Query("playerPosition") int playerPosition, @Query("uid") long uid, @Query("ludoPlayId") int ludoPlayId);

    @GET("/rest/api/activity/ludo/rank")
    Observable<ResponseWrapper<LudoRankList>> ludoRankList(@Query("start") int start, @Query("end") int end);

    @GET("/rest/api/activity/ludo/win")
    Observable<ResponseWrapper<Void>> ludoVictory(@Query("streamId") long streamId, @Query("ludoPlayId") int ludoPlayId, @Query("playerPosition") int playerPosition, @Query("sign") String sign);

    /**
     * fromCode is dropped when null; anchorId, streamId and roomType are always sent. The path has
     * no leading slash.
     */
    @GET("rest/api/activity/liveroompops")
    Observable<ResponseWrapper<DialogConfig>> mergeDialog(@Query("fromCode") String fromCode, @Query("anchorId") long anchorId, @Query("streamId") long streamId, @Query("roomType") int roomType);

    @POST("/rest/api/activity/family/modifyInfo")
    Observable<ResponseWrapper<FamilyCommBean>> modifyInfo(@Body ModifyInfoFamilyRequest modifyInfoFamilyRequest);

    @POST("/rest/api/activity/paychat/modifyconfig")
    Observable<ResponseWrapper<PayChatConfigResp>> modifyPayChatConfig(@Body ModifyPayChatConfigReq modifyPayChatConfigReq);

    /**
     * Ten queries in declaration order. The two killed fields are Strings, so null omits them,
     * while every numeric field, including ts, is always present. Example: moveChess(1L, 3, 9, 7,
     * 0, 2, null, null, 5L, "s") sends both killed parameters not at all.
     */
    @GET("/rest/api/activity/ludo/go")
    Observable<ResponseWrapper<Void>> moveChess(@Query("streamId") long streamId, @Query("stepNumber") int stepNumber, @Query("totalStep") int totalStep, @Query("ludoPlayId") int ludoPlayId, @Query("playerPosition") int playerPosition, @Query("chessIndexAtHome") int chessIndexAtHome, @Query("killedPlayerPosition") String killedPlayerPosition, @Query("killedChessIndexAtHome") String killedChessIndexAtHome, @Query("ts") long ts, @Query("sign") String sign);

    @GET("/rest/api/activity/friends/mutualCount")
    Observable<ResponseWrapper<MutualFans>> mutualCount();

    /**
     * Reads stickers for a room by anchorId and streamId; updateSticker posts a
     * StickerStreamMessage body instead.
     */
    @GET("/rest/api/activity/sticker/list")
    Observable<ResponseWrapper<StickerListMessage>> mySticker(@Query("anchorId") long anchorId, @Query("streamId") long streamId);

    @GET("/rest/api/activity/mytask/redbag")
    Observable<ResponseWrapper<UserTaskRedBagResp>> myTaskRedBag();

    /**
     * The path is welfare/exchange, not under mytask, even though the method name groups it with
     * mytaskInfo.
     */
    @POST("/rest/api/activity/welfare/exchange")
    Observable<ResponseWrapper<ExchangeResp>> mytaskExchage(@Body ExchangeBodyReq exchangeBodyReq);

    @GET("/rest/api/activity/mytask/info")
    Observable<ResponseWrapper<UserTaskInfoResp>> mytaskInfo();

    /**
     * POST body UserIdRequest; nearbyCallCallback posts a ChatSendRequest to the sibling callback
     * path.
     */
    @POST("/hot/rank/nearby/call")
    Observable<ResponseWrapper<CallRequest>> nearbyCall(@Body UserIdRequest userIdRequest);

    @POST("/hot/rank/nearby/callback")
    Observable<ResponseWrapper<Object>> nearbyCallCallback(@Body ChatSendRequest chatSendRequest);

    /**
     * A delete carried as POST with the id only in the path, so the body is empty.
     */
    @POST("/rest/photos/{pid}/delete")
    Observable<JavaBaseResponse> newDeletePhoto(@Path("pid") long pid);

    @GET("/rest/api/latestrank/game/newmore")
    Observable<ResponseWrapper<GameMoreListInfoBean>> newMoreGame(@Query("type") int type, @Query("start") int start, @Query("end") int end);

    /**
     * gameId is an int here but a String in reportGamePv, and the two use different paths (newpv
     * versus pv).
     */
    @GET("/rest/api/gamemall/newpv")
    Observable<JavaBaseResponse> newpvForgame(@Query("gameId") int gameId);

    @GET("/rest/api/activity/noattention/message")
    Observable<ResponseWrapper<NoattentionMsgRsp>> noattentionMessage();

    /**
     * The payload is a list of lists, ListResponseWrapper<List<String>>, one level deeper than the
     * other record calls.
     */
    @GET("/rest/api/thirdway/numberguess/latestBetGameInfoList")
    Observable<ListResponseWrapper<List<String>>> numberGuessRecord();

    @GET
    Observable<ResponseWrapper<ActivityItem>> okLampStatus(@Url String url);

    /**
     * The trusteeship calls openTrusteeship, setAmount, trusteeshipBet and trusteeshipCancel all
     * post a GameInfoModel body; getBetInfo reads by query instead.
     */
    @POST("/rest/api/thirdway/trusteeship/open")
    Observable<ResponseWrapper<JavaBaseResponse>> openTrusteeship(@Body GameInfoModel gameInfoModel);

    /**
     * anchorId fills the path, and streamId and streamType are query values.
     */
    @GET("/rest/activity/room/operatingPosition/{anchorId}")
    Observable<ResponseWrapper<NewOperatingData>> operatingPosition(@Path("anchorId") long anchorId, @Query("streamId") long streamId, @Query("streamType") int streamType);

    /**
     * Returns CodeFpnnResponse in the wrapper, as do payChatRead, reportGamePv and reserveConcert.
     */
    @POST("/rest/api/baseservice/p2pSendMsg")
    Observable<ResponseWrapper<CodeFpnnResponse>> p2pSendMsg(@Body PartyInviteParams partyInviteParams);

    /**
     * Returns EventResponse directly; the ShareParams body is serialised by the converter.
     */
    @POST("/rest/third/openInfo")
    Observable<EventResponse> parseOpenInfo(@Body ShareParams shareParams);

    @POST("/rest/api/activity/multichat/buyDress")
    Observable<ResponseWrapper<PartyBuyResponse>> partyDressBuy(@Body BuyDressRequest buyDressRequest);

    /**
     * Returns ToolBuyResp, while partyDressBuy returns PartyBuyResponse for its own request type.
     */
    @POST("/rest/api/activity/multichat/dressUp")
    Observable<ResponseWrapper<ToolBuyResp>> partyDressUp(@Body DressUpRequest dressUpRequest);

    @GET("/rest/api/baseservice/resList")
    Observable<ResponseWrapper<PartyEmojResListResp>> partyEmojResList();

    /**
     * Pause and resumeSing send identical queries and differ only in path (pause versus play).
     * type is a long here and in singOver.
     */
    @GET("rest/api/activity/ktv/pause")
    Observable<ResponseWrapper<BizCode>> pauseSing(@Query("streamId") long streamId, @Query("joinId") long joinId, @Query("lrcPlayPosition") long lrcPlayPosition, @Query("type") long type);

    @POST("/rest/api/activity/paychat/read")
    Observable<ResponseWrapper<CodeFpnnResponse>> payChatRead(@Body PayChatReadReq payChatReadReq);

    @POST("rest/api/activity/prop/do")
    Observable<ResponseWrapper<Void>> performCpInvite(@Body AcceptCpInvite acceptCpInvite);

    /**
     * Shares the path rest/api/usergate/login with socialLogin; only the body type differs, so the
     * converter output alone tells the two apart.
     */
    @POST("rest/api/usergate/login")
    Observable<LoginResponse> phoneLogin(@Body PhoneLoginRequest phoneLoginRequest);

    /**
     * Posts a StreamRequest body and returns CountResponse unwrapped.
     */
    @POST("/rest/box/grab")
    Observable<CountResponse> pinkboxGrabBox(@Body StreamRequest streamRequest);

    @Multipart
    @POST("/rest/photos")
    Observable<OperatePhotoResponse> postPhoto(@Part MultipartBody.Part part);

    @POST("/rest/api/activity/welfare/address")
    Observable<ResponseWrapper<WelfareAddressResp>> postWelfareAddress(@Body WelfareAddressRequest welfareAddressRequest);

    /**
     * The delete-account calls (preDelete, requireVerifyCode, validateSmsCode,
     * submitQuestionnaire) are separate endpoints, and this interface imposes no order among them.
     */
    @GET("/rest/api/activity/delAccount/preDelete")
    Observable<ResponseWrapper<PreDelAccountRsp>> preDeleteAccount();

    @GET("/rest/api/activity/preloadEntry")
    Observable<ResponseWrapper<PrettyPreLoadData>> preloadEntry();

    @GET("rest/api/activity/mytask/openNotifyAwardV")
    Observable<ResponseWrapper<Void>> pushPermissionAward();

    /**
     * masterUid is a long here, unlike checkFamily, where it is a String.
     */
    @GET("/rest/api/activity/family/dress")
    Observable<ResponseWrapper<FamilyCommBean>> putDressMaster(@Query("masterUid") long masterUid, @Query("type") int type);

    /**
     * Posts a PutQuesEntity and receives NextGetQues in the wrapper.
     */
    @POST("/rest/api/riddle/aq/putGetQues")
    Observable<ResponseWrapper<NextGetQues>> putGetQues(@Body PutQuesEntity putQuesEntity);

    @POST("/rest/qrcode/login")
    Observable<JavaBaseResponse> qrcodeLogin(@Body QrLoginParams qrLoginParams);

    /**
     * Same parameter pair, seqId and anchorId, as vijayparvInfo, with a different path and
     * response type.
     */
    @GET("rest/api/ranks/krishna/raasleela/taskList")
    Observable<ResponseWrapper<KrishnaRaasleelaResp>> raasleelaTaskList(@Query("seqId") long seqId, @Query("anchorId") long anchorId);

    @GET
    Observable<ResponseWrapper<ActivityInfo>> racelampStatus(@Url String url);

    /**
     * lastGameId is a String, so passing null sends no lastGameId parameter.
     */
    @GET("/rest/api/activity/randomGame")
    Observable<ResponseWrapper<RandomGameRsp>> randomGame(@Query("lastGameId") String lastGameId);

    @GET("/rest/api/thirdway/cat/latestBetGameInfoList")
    Observable<ListResponseWrapper<String>> rbCatRecord();

    @GET("/rest/api/activity/ludo/reEnter")
    Observable<ResponseWrapper<Void>> reEnterLudoGame(@Query("streamId") long streamId, @Query("playerPosition") int playerPosition, @Query("ludoPlayId") int ludoPlayId, @Query("sign") String sign);

    /**
     * Same queries and response type as sendMsg; only the path segment (rechargePopupInfo versus
     * sendMsg) differs.
     */
    @GET("/rest/api/baseservice/recharge/rechargePopupInfo")
    Observable<ResponseWrapper<RechargeDialogResponse>> rechargeInfo(@Query("type") int type, @Query("stageFlag") String stageFlag);

    @POST("/rest/api/riddle/redpack/grab")
    Observable<ResponseWrapper<RedPackGrabRsp>> redPackGrab(@Body RedPackGrabReq redPackGrabReq);

    /**
     * Five queries; batchId is dropped when null. Paged by startOffset and fetchCount.
     */
    @GET("/rest/api/riddle/redpack/list")
    Observable<ResponseWrapper<RedPackListRsp>> redPackList(@Query("anchorId") long anchorId, @Query("streamId") long streamId, @Query("batchId") String batchId, @Query("startOffset") int startOffset, @Query("fetchCount") int fetchCount);

    @POST("/rest/api/riddle/redpack/setting")
    Observable<ResponseWrapper<RedPackResp>> redPackSetting(@Body RedPackSetReq redPackSetReq);

    @GET("/rest/api/riddle/redpack/status/{anchorId}")
    Observable<ResponseWrapper<RedPackStatusResp>> redPackStatus(@Path("anchorId") long anchorId, @Query("streamId") long streamId);

    @POST("rest/users/{uid}/devices")
    Observable<JavaBaseResponse> registerDevices(@Path("uid") long uid, @Body DeviceToken deviceToken);

    @GET("/rest/api/push/appback/report")
    Observable<ResponseWrapper<Void>> reportAppBackground();

    /**
     * gameId is a String and pos an int; see newpvForgame for the int-id variant.
     */
    @GET("/rest/api/gamemall/pv")
    Observable<ResponseWrapper<CodeFpnnResponse>> reportGamePv(@Query("gameId") String gameId, @Query("pos") int pos);

    @GET("/rest/api/latestrank/home/tagSelect")
    Observable<ResponseWrapper<Void>> reportLanguageChoose(@Query("name") String name);

    /**
     * pid fills the path, and the report details go in the PhotoReportParams body.
     */
    @POST("/rest/photos/{pid}/report")
    Observable<JavaBaseResponse> reportPhoto(@Path("pid") long pid, @Body PhotoReportParams photoReportParams);

    @GET("/rest/api/ranks/sport/share")
    Observable<ResponseWrapper<Object>> reportShareJavaOk(@Query("anchorId") long anchorId);

    /**
     * Three String queries, each dropped when null; smsType is a free String.
     */
    @GET("/rest/api/activity/delAccount/requireVerifyCode")
    Observable<ResponseWrapper<JavaBaseResponse>> requireVerifyCode(@Query("country") String country, @Query("mobile") String mobile, @Query("smsType") String smsType);

    @GET("/rest/api/riddle/activity/reserve")
    Observable<ResponseWrapper<CodeFpnnResponse>> reserveConcert();

    @GET("rest/api/activity/ktv/play")
    Observable<ResponseWrapper<BizCode>> resumeSing(@Query("streamId") long streamId, @Query("joinId") long joinId, @Query("lrcPlayPosition") long lrcPlayPosition, @Query("type") long type);

    /**
     * stepNumber is an int sent alongside playerPosition and ludoPlayId.
     */
    @GET("/rest/api/activity/ludo/shake")
    Observable<ResponseWrapper<Void>> rolling(@Query("streamId") long streamId, @Query("playerPosition") int playerPosition, @Query("stepNumber") int stepNumber, @Query("ludoPlayId") int ludoPlayId, @Query("sign") String sign);

    /**
     * csc and number are Strings and omitted when null.
     */
    @GET("/rest/api/baseservice/requestCertifyCode")
    Observable<ResponseWrapper<SMSResult>> sendCertificationSMS(@Query("csc") String csc, @Query("number") String number);

    @GET("/rest/api/baseservice/recharge/sendMsg")
    Observable<ResponseWrapper<RechargeDialogResponse>> sendMsg(@Query("type") int type, @Query("stageFlag") String stageFlag);

    @POST("/rest/api/activity/paychat/sendCheck")
    Observable<ResponseWrapper<PayChatCheckResp>> sendPayChatCheck(@Body PayChatCheckReq payChatCheckReq);

    /**
     * POST with ids only in the path, so the body is empty; the redbags2 counterpart is
     * sendRedEnvelope.
     */
    @POST("/rest/api/activity/red/jewel/send/{performerUid}/{streamId}")
    Observable<SendRedEnvelope2Response> sendRedDiamondEnvelope(@Path("performerUid") long performerUid, @Path("streamId") long streamId);

    @POST("/rest/redbags2/b/{performerUid}/{streamId}")
    Observable<SendRedEnvelope2Response> sendRedEnvelope(@Path("performerUid") long performerUid, @Path("streamId") long streamId);

    /**
     * A POST to a caller-supplied URL with a QueryMap and a body. Query map entries are appended
     * to that URL, and null map keys or values make Retrofit throw before sending.
     */
    @POST
    Observable<SendSmsNoBrushResponse> sendSms(@Url String url, @QueryMap Map<String, Object> map, @Body LoginVerifyParams loginVerifyParams);

    /**
     * The GET form of sendSms: same URL and map handling, no body.
     */
    @GET
    Observable<SendSmsNoBrushResponse> sendSmsNoBrush(@Url String url, @QueryMap Map<String, Object> map);

    @POST("/rest/api/thirdway/trusteeship/setAmount")
    Observable<ResponseWrapper<JavaBaseResponse>> setAmount(@Body GameInfoModel gameInfoModel);

    @POST("/rest/api/activity/service/checkin")
    Observable<ResponseWrapper<Void>> setCustomerOnline(@Body CustomerRequest customerRequest);

    /**
     * Same path as signInDisplayDayTask; this one parses DaySignInCallbacks unwrapped, the other
     * ResponseWrapper<SevenDaySignInfo>.
     */
    @GET("/rest/sign/display")
    Observable<DaySignInCallbacks> signInDisplay();

    @GET("/rest/sign/display")
    Observable<ResponseWrapper<SevenDaySignInfo>> signInDisplayDayTask();

    /**
     * Four long queries, including resourceId, all always present.
     */
    @GET("rest/api/activity/ktv/singOver")
    Observable<ResponseWrapper<BizCode>> singOver(@Query("streamId") long streamId, @Query("joinId") long joinId, @Query("type") long type, @Query("resourceId") long resourceId);

    @GET("/rest/api/activity/ktv/singerList")
    Observable<ResponseWrapper<SingerBean>> singerList(@Query("type") int type);

    /**
     * Posts an EggStreamRecord body and returns SmashEggResponse in the wrapper.
     */
    @POST("/rest/api/activity/smashEgg")
    Observable<ResponseWrapper<SmashEggResponse>> smashEgg(@Body EggStreamRecord eggStreamRecord);

    /**
     * See phoneLogin: same path and response type, different body class.
     */
    @POST("rest/api/usergate/login")
    Observable<LoginResponse> socialLogin(@Body SocialLoginRequest socialLoginRequest);

    /**
     * songTypes and youtubeTypes both return SongTypes from different paths.
     */
    @GET("/rest/api/activity/ktv/songTypes")
    Observable<ResponseWrapper<SongTypes>> songTypes();

    @POST("/rest/api/activity/speak/report")
    Observable<ResponseWrapper<Void>> speakReport(@Body MessageModel messageModel);

    /**
     * seqId is a String here, whereas raasleelaTaskList and vijayparvInfo take it as a long; a
     * null is dropped.
     */
    @GET("/rest/api/ranks/starWeekly")
    Observable<ListResponseWrapper<IMTopContributionModel>> starWeekly(@Query("seqId") String seqId);

    @GET("/rest/api/third/game/startGame")
    Observable<ResponseWrapper<GameData>> startGame();

    /**
     * Only streamId and ludoPlayId are sent, with no sign.
     */
    @GET("/rest/api/activity/ludo/start")
    Observable<ResponseWrapper<Void>> startLudoGame(@Query("streamId") long streamId, @Query("ludoPlayId") int ludoPlayId);

    @POST("/rest/api/ranks/anchortask/begin")
    Observable<ResponseWrapper<TaskBoardResp>> startTask(@Body StartTaskReq startTaskReq);

    @POST("/rest/api/activity/submitInviteCode")
    Observable<ResponseWrapper<JavaBaseResponse>> submitInvitationCode(@Body InvitationCodeRequest invitationCodeRequest);

    @POST("/rest/api/activity/delAccount/submitQuestionnaire")
    Observable<ResponseWrapper<Void>> submitQuestionnaire(@Body SubmitQuestionReq submitQuestionReq);

    /**
     * Multi-streamer subscribe and unsubscribe both POST a StreamerParams body (subs/new and
     * subs/unsub). Single-streamer unsubscribe uses DELETE with the streamer id in the path.
     */
    @POST("rest/users/{uid}/subs/new")
    Observable<JavaBaseResponse> subscribeMultiStreamer(@Path("uid") long uid, @Body StreamerParams streamerParams);

    @POST("rest/users/{uid}/subs")
    Observable<JavaBaseResponse> subscribeStreamer(@Path("uid") long uid, @Body StreamerParams streamerParams);

    /**
     * orderId is dropped when null; costTime, anchorId and streamId are always sent.
     */
    @GET("/rest/api/thirdway/selvania/draw")
    Observable<ResponseWrapper<BXDrawResp>> supperBoxDraw(@Query("orderId") String orderId, @Query("costTime") int costTime, @Query("anchorId") long anchorId, @Query("streamId") long streamId);

    /**
     * Paged by start and end with a list of BXDrawHistoryResp.
     */
    @GET("/rest/api/thirdway/selvania/drawHistory")
    Observable<ListResponseWrapper<BXDrawHistoryResp>> supperBoxDrawHistory(@Query("start") int start, @Query("end") int end);

    @GET
    Observable<ResponseWrapper<BXStatusResp>> supperBoxStatus(@Url String url);

    /**
     * The per-friend switch returns TogglePush, and the switch-all call, which posts
     * SwitchPushAllReq, returns no payload.
     */
    @POST("/rest/api/activity/friends/switchAllowPush")
    Observable<ResponseWrapper<TogglePush>> switchAllowPush(@Body SwitchPushReq switchPushReq);

    @POST("/rest/api/activity/friends/switchAllowPushAll")
    Observable<ResponseWrapper<Void>> switchAllowPushAll(@Body SwitchPushAllReq switchPushAllReq);

    @POST("/rest/api/latestrank/game/open")
    Observable<ResponseWrapper<Void>> switchGameToggle(@Body ToggleReq toggleReq);

    @GET("rest/gifts/config/tabsAllValidGiftids")
    Observable<ResponseWrapper<TabsAllValidGiftids>> tabsAllValidGift();

    @GET("rest/api/ranks/tarot/awardProgress")
    Observable<ResponseWrapper<TarotData>> tarotProgress();

    /**
     * Unlike the other record calls, elements parse to TeenPattiRecord objects instead of Strings.
     */
    @GET("/rest/api/thirdway/teenpatti/latestBetGameInfoList")
    Observable<ListResponseWrapper<TeenPattiRecord>> teenPattiRecord();

    @POST("/rest/api/activity/dressup/toggle")
    Observable<ResponseWrapper<JavaBaseResponse>> toggleDress(@Body ToggleDressRequest toggleDressRequest);

    @GET("rest/api/activity/ktv/topSong")
    Observable<ResponseWrapper<BizCode>> topSong(@Query("streamId") long streamId, @Query("joinId") long joinId);

    @POST("/rest/api/thirdway/trusteeship/bet")
    Observable<ResponseWrapper<CustodyBetResult>> trusteeshipBet(@Body GameInfoModel gameInfoModel);

    @POST("/rest/api/thirdway/trusteeship/cancel")
    Observable<ResponseWrapper<JavaBaseResponse>> trusteeshipCancel(@Body GameInfoModel gameInfoModel);

    /**
     * DELETE with four query Strings, each skipped when null, plus a header map. Each map entry
     * becomes a request header, and Retrofit throws on a null map, key or value.
     */
    @DELETE("rest/users/{uid}/devices")
    Observable<JavaBaseResponse> unregisterDevices(@Path("uid") long uid, @Query("platform") String platform, @Query("device_type") String deviceType, @Query("device_token") String deviceToken, @Query("token_type") String tokenType, @HeaderMap Map<String, String> map);

    @POST("rest/users/{uid}/subs/unsub")
    Observable<JavaBaseResponse> unsubscribeMultiStreamer(@Path("uid") long uid, @Body StreamerParams streamerParams);

    @DELETE("rest/users/{uid}/subs/{streamer_uid}")
    Observable<JavaBaseResponse> unsubscribeStreamer(@Path("uid") long uid, @Path("streamer_uid") long streamerUid);

    /**
     * The payload is typed String, so the converter must read the data field as text.
     */
    @GET("/rest/api/riddle/aq/sub")
    Observable<ResponseWrapper<String>> updateAqSubscribe(@Query("sContentId") String contentId);

    @POST("/rest/api/activity/sticker/update")
    Observable<ResponseWrapper<JavaBaseResponse>> updateSticker(@Body StickerStreamMessage stickerStreamMessage);

    /**
     * Multipart upload with one caller-built part and a header map added to this request only;
     * null header keys or values make Retrofit throw.
     */
    @Multipart
    @POST("/rest/video")
    Observable<ResponseWrapper<VideoUploadResponse>> uploadVideo(@Part MultipartBody.Part part, @HeaderMap Map<String, String> map);

    /**
     * pid fills the path, and the vote details go in the PhotoUpVoteParams body; the reply type
     * OperatePhotoResponse is shared with postPhoto.
     */
    @POST("/rest/photos/{pid}/upvote")
    Observable<OperatePhotoResponse> upvotePhoto(@Path("pid") long pid, @Body PhotoUpVoteParams photoUpVoteParams);

    /**
     * contentId and questionId map to the query names sContentId and sQuestionId and are omitted
     * when null.
     */
    @GET("/rest/api/riddle/aq/useRevive")
    Observable<ResponseWrapper<Object>> useRevive(@Query("sContentId") String contentId, @Query("sQuestionId") String questionId);

    @GET("/rest/api/activity/delAccount/validateSmsCode")
    Observable<ResponseWrapper<JavaBaseResponse>> validateDelSmsCode(@Query("country") String country, @Query("mobile") String mobile, @Query("smsCode") String smsCode);

    /**
     * See raasleelaTaskList: the same seqId and anchorId longs, a different path and response
     * type.
     */
    @GET("rest/api/ranks/vijayparv/clientInfo")
    Observable<ResponseWrapper<MonsterConfig>> vijayparvInfo(@Query("seqId") long seqId, @Query("anchorId") long anchorId);

    @GET
    Observable<WeChatStatusResponse> weiChatPayCheck(@Url String url);

    @POST("/rest/api/activity/welfare/draw")
    Observable<ResponseWrapper<WelfareDrawInfo>> welfareDraw(@Body WelfareDrawRequest welfareDrawRequest);

    /**
     * The wish-pool calls are split across path families: gifts, set and cancle sit under
     * baseservice/wishpool, while got sits under activity/wishpool.
     */
    @GET("rest/api/baseservice/wishpool/gifts")
    Observable<ResponseWrapper<WishPoolGifts>> wishPoolGifts(@Query("streamId") long streamId, @Query("roomType") int roomType, @Query("anchorId") long anchorId);

    @POST("rest/api/activity/wishpool/got")
    Observable<ResponseWrapper<WishPoolGotResp>> wishPoolGot(@Body WishPoolGotReq wishPoolGotReq);

    /**
     * Posts a WishPoolSettingReq; the reply carries no typed payload.
     */
    @POST("/rest/api/baseservice/wishpool/set")
    Observable<ResponseWrapper<Void>> wishPoolSetting(@Body WishPoolSettingReq wishPoolSettingReq);

    @GET("/rest/api/activity/ktv/youTubeTypes")
    Observable<ResponseWrapper<SongTypes>> youtubeTypes();
}
