/*
 * Forwards the app's server calls through one shared facade. Most methods wrap their parameter
 * object in a new FpnnSecureRequest and pick SecureConfigClient or FpnnClient by testing
 * isSecureV1Enabled or isSecureV2Enabled. They then bind the resulting Observable to the caller's
 * subscriber and return the Subscription. Threading is set per call: most subscribe on the
 * computation scheduler and deliver on the Android main thread, a few deliver on computation, and
 * the live-cast start, stop, pause and resume calls use the immediate scheduler with no hand-off.
 * Some endpoints skip the flag and always use one client, and a few return an unsubscribed
 * Observable, leaving threading and subscription to the caller. The only state is the eager
 * singleton; the clients are fetched through their own getInstance on every call.
 */
package api;

import chat.meme.inke.bean.LoginOutAccount;
import chat.meme.inke.bean.LoginOutVerify;
import chat.meme.inke.bean.RestoreAccount;
import chat.meme.inke.bean.parameter.AgentParams;
import chat.meme.inke.bean.parameter.AutoQueueReq;
import chat.meme.inke.bean.parameter.BanUserParams;
import chat.meme.inke.bean.parameter.BatchUidGiftParams;
import chat.meme.inke.bean.parameter.EventParams;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.GetAgentsParams;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.ReportParams;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.BaseSendGiftInBagReq;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.GetVersionStatusRequest;
import chat.meme.inke.bean.request.LiveStreamUriRequest;
import chat.meme.inke.bean.request.PhoneBindRequest;
import chat.meme.inke.bean.request.PhoneBindStateRequest;
import chat.meme.inke.bean.request.PhoneLoginRequest;
import chat.meme.inke.bean.request.PhoneVerifyBindRequest;
import chat.meme.inke.bean.request.SendGiftInBagBatchReq;
import chat.meme.inke.bean.request.SendPropRequest;
import chat.meme.inke.bean.request.SocialLoginRequest;
import chat.meme.inke.bean.request.TickUserOutReq;
import chat.meme.inke.bean.response.AgentsInfo;
import chat.meme.inke.bean.response.BannedList;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.DeleteAccountResp;
import chat.meme.inke.bean.response.GetVersionStatusResponse;
import chat.meme.inke.bean.response.GiftInBagReq;
import chat.meme.inke.bean.response.GiftInBagResp;
import chat.meme.inke.bean.response.IdList;
import chat.meme.inke.bean.response.LatestLiveStreamResponse;
import chat.meme.inke.bean.response.GarleTraResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.SentGiftInfo;
import chat.meme.inke.bean.response.ShareInfo;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UnfollowResp;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.bind.bean.AccountBindReq;
import chat.meme.inke.bind.bean.AccountBindRes;
import chat.meme.inke.bind.bean.AccountBindStateResp;
import chat.meme.inke.bind.bean.AccountUnBindReq;
import chat.meme.inke.bind.bean.BindPhoneStateRes;
import chat.meme.inke.foundation.model.FpnnListResponse;
import chat.meme.inke.gift.level.model.LevelGiftRequest;
import chat.meme.inke.gift.level.model.LevelGiftResponse;
import chat.meme.inke.gift.random.model.RandomGiftReq;
import chat.meme.inke.gift.random.model.RandomGiftResp;
import chat.meme.inke.groupchat.protocol.AcceptChatReq;
import chat.meme.inke.groupchat.protocol.AgoraTokenResp;
import chat.meme.inke.groupchat.protocol.ChangeTopicReq;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.GroupChatReq;
import chat.meme.inke.groupchat.protocol.JoinApplyListResp;
import chat.meme.inke.groupchat.protocol.MuteSelfReq;
import chat.meme.inke.groupchat.protocol.RefuseChatReq;
import chat.meme.inke.groupchat.protocol.WildcardTokenReq;
import chat.meme.inke.im.network.IMTokenParams;
import chat.meme.inke.im.network.IMTokenResponse;
import chat.meme.inke.im.network.IMVerifyMsgAuthParams;
import chat.meme.inke.im.network.RelationshipQueryResponse;
import chat.meme.inke.im.network.VerifyMsgAuthSubscriber;
import chat.meme.inke.knight.GuardCodeFpnnResponse;
import chat.meme.inke.knight.UserGuardReq;
import chat.meme.inke.live.game_operate.GameGuideResult;
import chat.meme.inke.live.guest.contirbution.GuestContributionReq;
import chat.meme.inke.live.guest.contirbution.GuestContributionResponse;
import chat.meme.inke.live.heartbeat.alive.AliveFeedbackParam;
import chat.meme.inke.live.paid.CancelPayFeeParams;
import chat.meme.inke.live.paid.RoomPayParams;
import chat.meme.inke.live.public_message.fans.ReportCommentCountRequest;
import chat.meme.inke.live.pwd.SetPwd;
import chat.meme.inke.live.share.model.ShareAwardRequest;
import chat.meme.inke.live.share.model.ShareAwardResult;
import chat.meme.inke.live.viewer.model.ViewerListRequestParams;
import chat.meme.inke.live.viewer.model.ViewerListResponse;
import chat.meme.inke.live.youtube.request.YTInfoReq;
import chat.meme.inke.live.youtube.request.YTPlayInfo;
import chat.meme.inke.manager.wheel.GetCouponResp;
import chat.meme.inke.manager.wheel.GetLuckDrawInfoResp;
import chat.meme.inke.manager.wheel.GetLuckyDrawHistoryResp;
import chat.meme.inke.manager.wheel.GetLuckyDrawHistroyReq;
import chat.meme.inke.manager.wheel.GetLuckyDrawInfoReq;
import chat.meme.inke.manager.wheel.GetLuckyDrawMsgResp;
import chat.meme.inke.manager.wheel.LuckyDrawReq;
import chat.meme.inke.manager.wheel.LuckyDrawResp;
import chat.meme.inke.moments.gift.model.MomentGift;
import chat.meme.inke.moments.gift.model.MomentGiftRequest;
import chat.meme.inke.moments.model.AddCommentParams;
import chat.meme.inke.moments.model.AddCommentResponse;
import chat.meme.inke.moments.model.BlockUserInfoResponse;
import chat.meme.inke.moments.model.BlockUserMomentParams;
import chat.meme.inke.moments.model.BlockUsersParams;
import chat.meme.inke.moments.model.BuyMomentPhotoResponse;
import chat.meme.inke.moments.model.GetCommentsParams;
import chat.meme.inke.moments.model.LikeUsersParams;
import chat.meme.inke.moments.model.LikeUsersResponse;
import chat.meme.inke.moments.model.MomentInfoParams;
import chat.meme.inke.moments.model.MomentPermissionResponse;
import chat.meme.inke.moments.model.MomentsBuyPhotoParams;
import chat.meme.inke.moments.model.MomentsRequestParams;
import chat.meme.inke.moments.model.RemoveCommentParams;
import chat.meme.inke.moments.model.RemoveMomentParams;
import chat.meme.inke.moments.model.ReportMomentParams;
import chat.meme.inke.moments.model.SetLikeParams;
import chat.meme.inke.moments.model.UserCommentsResponse;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.model.UserMomentsParams;
import chat.meme.inke.moments.model.UserMomentsResponse;
import chat.meme.inke.moments.publish.MomentsPublishParams;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SecureConfigClient;
import chat.meme.inke.network.SecureConfigService;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.DataList;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.privacy.NobleInvisible;
import chat.meme.inke.operate_activity.vote.GetVoteReq;
import chat.meme.inke.operate_activity.vote.GetVoteResp1;
import chat.meme.inke.p2pchat.model.AcceptCallRequestParams;
import chat.meme.inke.p2pchat.model.BalanceCheckRequestParams;
import chat.meme.inke.p2pchat.model.BalanceCheckResponse;
import chat.meme.inke.p2pchat.model.BaseP2PChatResponse;
import chat.meme.inke.p2pchat.model.CancelCallRequestParams;
import chat.meme.inke.p2pchat.model.SetStreamPushVideoRequestParams;
import chat.meme.inke.p2pchat.model.StartCallRequestParams;
import chat.meme.inke.partyVideo.request.PartyVideoChatReq;
import chat.meme.inke.partyVideo.request.PartyVideoMuteChatReq;
import chat.meme.inke.partyVideo.request.PartyVideoZegoTokenRsp;
import chat.meme.inke.pk.live.model.PkContributionParams;
import chat.meme.inke.pk.live.model.PkContributionResponse;
import chat.meme.inke.pk.proto.AcceptPKParams;
import chat.meme.inke.pk.proto.AcceptPKResp;
import chat.meme.inke.pk.proto.ExitPKPrams;
import chat.meme.inke.pk.proto.ExitPKResp;
import chat.meme.inke.pk.proto.GetPKInfoParams;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.pk.proto.MatchStatusParams;
import chat.meme.inke.pk.proto.RestartPKParams;
import chat.meme.inke.pk.proto.SendMsgParams;
import chat.meme.inke.pk.proto.StartPKParams;
import chat.meme.inke.pk.proto.StartPKResp;
import chat.meme.inke.pk.reserve.ModifyLevelLimitReq;
import chat.meme.inke.pk.reserve.ReservePKReq;
import chat.meme.inke.poke.proto.CPlusCommonParams;
import chat.meme.inke.profile.request.KickoutUserLRequestParams;
import chat.meme.inke.profile.request.RemoveKickoutRequestParams;
import chat.meme.inke.profile.response.KickoutUserResonse;
import chat.meme.inke.prop.model.SendPropMsgReq;
import chat.meme.inke.radio.live.model.BulletinUpdateRequestParams;
import chat.meme.inke.radio.live.model.RadioRoomBannedRequestParams;
import chat.meme.inke.radio.live.model.RadioRoomInfoRequestParams;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.radio.live.model.RoomBkImageUpdateRequestParams;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.search.SearchResult;
import chat.meme.inke.svip.bean.SVipState;
import chat.meme.inke.svip.bean.VipInfoResp;

import rx.android.schedulers.AndroidSchedulers;

import app.model.OpenHeartBeatEvent;

import playback.model.PlaybackPayload;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;

import app.scheduler.Schedulers;

/**
 * Keeps no per-request state, so one shared instance can serve callers on any thread; each call
 * builds its own request wrapper and its own Rx chain, and nothing carries over from one call to
 * the next.
 */
public class InkeApi {
    /**
     * Created eagerly during class initialisation, so getInstance never returns null and needs no
     * locking; the JVM's class-initialisation rules make the first access from any thread see the
     * same fully built object.
     */
    private static InkeApi instance = new InkeApi();

    /**
     * Sends the restart request for the given parameters. In RxJava, subscribeOn moves the
     * subscription, and so the outgoing request, onto the computation scheduler wherever it sits
     * in the chain. observeOn hands onNext, onError and onCompleted to the main thread, so the
     * subscriber may update views directly.
     */
    public Subscription restartPK2(RestartPKParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .restartPK(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        // The FpnnClient branch builds the same chain with the same schedulers and subscriber
        // type, so choosing a client changes only which one serialises and sends the wrapped
        // request.
        return FpnnClient.getInstance().restartPK(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Fetches the party-video join-apply list with a GroupChatReq; joinApplyList2 takes the same
     * request type and response type but targets the plain chat endpoint. The returned
     * Subscription is the caller's handle: unsubscribing it before the reply arrives stops
     * delivery to the subscriber.
     */
    public Subscription joinPartyVideoChatApplyList2(GroupChatReq req, SimpleSubscriber<ObjectReturn<JoinApplyListResp>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .joinPartyVideoChatApplyList(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().joinPartyVideoChatApplyList(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Wraps StartPKParams and delivers ObjectReturn<StartPKResp> on the main thread; the request
     * is only issued once subscribe runs, which happens inside this call, so the caller does not
     * need to subscribe again.
     */
    public Subscription startLivePK2(StartPKParams params, SimpleSubscriber<ObjectReturn<StartPKResp>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .startLivePK(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().startLivePK(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * The subscriber is typed for Object, so this call hands no response model to the caller;
     * success or failure arrives through the subscriber's callbacks on the main thread. unfollow2
     * uses UserInfoParams and a typed UnfollowResp instead of FollowParams.
     */
    public Subscription follow2(FollowParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .follow(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().follow(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Answers a reserved PK with ReservePKReq; noJoinReservePk2 sends the same request type to the
     * declining endpoint, and both deliver ObjectReturn<CodeFpnnResponse> on the main thread.
     */
    public Subscription joinReservePk2(ReservePKReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .joinReservePk(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().joinReservePk(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Unlike most calls, subscribes with Schedulers.immediate() and adds no observeOn, so this
     * method does not move callbacks to the main thread; they arrive on whatever thread the
     * client's Observable emits on, and a subscriber that touches views must switch threads
     * itself.
     */
    public Subscription stopLiveCast2(StreamId params, SimpleSubscriber<ObjectReturn<GarleTraResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .stopLiveCast(new FpnnSecureRequest<>(params))
                    .subscribeOn(Schedulers.immediate())
                    .subscribe(subscriber);
        }
        // Same chain on FpnnClient, again without observeOn, so threading stays identical
        // whichever client is chosen.
        return FpnnClient.getInstance().stopLiveCast(new FpnnSecureRequest<>(params))
                .subscribeOn(Schedulers.immediate())
                .subscribe(subscriber);
    }

    // Both flags are fixed to true, so requests always go through the secure client.
    @Deprecated
    private boolean isSecureV1Enabled() {
        return true;
    }

    /**
     * Gates the moment, user-report, account and phone binding, message-auth, IM-token,
     * relationship-query and account-deletion calls, while isSecureV1Enabled gates the live-room,
     * PK, chat, call and room-setting calls; keeping two flags lets each group pick its client
     * independently.
     */
    @Deprecated
    private boolean isSecureV2Enabled() {
        return true;
    }

    /**
     * Requests the agent list with GetAgentsParams and delivers ObjectReturn<AgentsInfo> on the
     * main thread; addAgent2 and removeAgent2 change the same list but reply to an Object-typed
     * subscriber.
     */
    public Subscription getAgents2(GetAgentsParams params, SimpleSubscriber<ObjectReturn<AgentsInfo>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getAgents(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getAgents(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Removes a user from the live room described by TickUserOutReq. The reply is untyped, so
     * callers learn the outcome only from which subscriber callback fires.
     */
    public Subscription kickUserOutLiveRoom2(TickUserOutReq req, SimpleSubscriber<Object> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .kickUserOutLiveRoom(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().kickUserOutLiveRoom(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Lifts a ban using the same BanUserParams type that banUser2 takes, so one parameter object
     * can drive both directions; both deliver an untyped result on the main thread.
     */
    public Subscription unbanUser2(BanUserParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .unbanUser(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().unbanUser(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Obtains an Agora token with a WildcardTokenReq; getZegoToken2 takes the same request type
     * but yields a PartyVideoZegoTokenRsp, so the request shape is shared across both token
     * providers.
     */
    public Subscription getAgoraToken2(WildcardTokenReq req, SimpleSubscriber<ObjectReturn<AgoraTokenResp>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getAgoraToken(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getAgoraToken(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Sets a like with SetLikeParams under the V2 flag; undoLike2 takes the same parameter type,
     * so a toggle can reuse one object and choose the method by current state.
     */
    public Subscription like2(SetLikeParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .like(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().like(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reverses a like; shares SetLikeParams, flag and threading with like2, so the two differ only
     * in the client method invoked.
     */
    public Subscription undoLike2(SetLikeParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .undoLike(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().undoLike(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Loads the users blocked from moments; results arrive as ObjectReturn<BlockUserInfoResponse>
     * on the main thread, after the request has been sent from the computation scheduler.
     */
    public Subscription getBlockMomentUserList2(BlockUsersParams params, SimpleSubscriber<ObjectReturn<BlockUserInfoResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .getBlockMomentUserList(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getBlockMomentUserList(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Sends an AliveFeedbackParam and reports ObjectReturn<CodeFpnnResponse>; the parameter is
     * wrapped in a fresh FpnnSecureRequest for each call, so repeated calls never share a wrapper.
     */
    public Subscription liveFeedback2(AliveFeedbackParam param, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .liveFeedback(new FpnnSecureRequest<>(param))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().liveFeedback(new FpnnSecureRequest<>(param))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Unfollows with UserInfoParams rather than the FollowParams used by follow2, and gets a typed
     * UnfollowResp back on the main thread.
     */
    public Subscription unfollow2(UserInfoParams params, SimpleSubscriber<ObjectReturn<UnfollowResp>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .unfollow(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().unfollow(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Fetches the moments feed with MomentsRequestParams under the V2 flag; getTimelineV22 takes
     * the same parameter type and returns the same UserMomentsResponse from a different endpoint.
     */
    public Subscription getAllMoments2(MomentsRequestParams params, SimpleSubscriber<ObjectReturn<UserMomentsResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .getAllMoments(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getAllMoments(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Skips both flags and always uses SecureConfigClient; the reply goes to a
     * ResponseSubscriber<LoginOutAccount> rather than a SimpleSubscriber, so error handling
     * follows that subscriber type.
     */
    public Subscription loginOutAccount2(SecureParams params, ResponseSubscriber<LoginOutAccount> subscriber) {
        return SecureConfigClient.getInstance()
                .loginOutAccount(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Undoes a moment block with BlockUserMomentParams; blockUserMoment2 uses the same type, so
     * one object can drive both directions, and both return ObjectReturn<Object>.
     */
    public Subscription unBlockUserMoment2(BlockUserMomentParams params, SimpleSubscriber<ObjectReturn<Object>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .unBlockUserMoment(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().unBlockUserMoment(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Goes straight to FpnnClient with no flag check. subscribeOn is placed before observeOn here,
     * the reverse of most methods, but the effect is the same: the request starts on computation
     * and results arrive on the main thread.
     */
    public Subscription luckDraw2(LuckyDrawReq req, SimpleSubscriber<ObjectReturn<LuckyDrawResp>> subscriber) {
        return FpnnClient.getInstance().luckDraw(new FpnnSecureRequest<>(req))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends a UserGuardReq directly through FpnnClient, bypassing the flags; the whole chain sits
     * on one line but uses the same computation-to-main-thread hand-off as the rest.
     */
    public Subscription userGuard2(UserGuardReq req, SimpleSubscriber<ObjectReturn<GuardCodeFpnnResponse>> subscriber) {
        return FpnnClient.getInstance().userGuard(new FpnnSecureRequest<>(req))
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Reads the banned list for a StreamId; the same StreamId type identifies the stream for
     * getMySharedUrl2 and the live-cast start, stop, pause and resume calls.
     */
    public Subscription getBannedList2(StreamId params, SimpleSubscriber<ObjectReturn<BannedList>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getBannedList(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getBannedList(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Changes the level limit on reserved PKs with ModifyLevelLimitReq and reports a
     * CodeFpnnResponse on the main thread.
     */
    public Subscription modifyLevelLimit2(ModifyLevelLimitReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .modifyLevelLimit(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().modifyLevelLimit(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Claims a share award through FpnnClient only; the flag is not consulted, so turning either
     * flag off would not change which client serves this call.
     */
    public Subscription requestShareAward2(ShareAwardRequest request, SimpleSubscriber<ObjectReturn<ShareAwardResult>> subscriber) {
        return FpnnClient.getInstance().requestShareAward(new FpnnSecureRequest<>(request))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reads the account-binding state under the V2 flag, taking only the common SecureParams, and
     * hands AccountBindStateResp to the subscriber on the main thread.
     */
    public Subscription getBindStateInfos2(SecureParams params, SimpleSubscriber<ObjectReturn<AccountBindStateResp>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .getBindStateInfos(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getBindStateInfos(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Mutes oneself in group chat via MuteSelfReq; mutePartyVideoChat2 is the party-video
     * counterpart with its own request type but the same CodeFpnnResponse reply.
     */
    public Subscription muteChat2(MuteSelfReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .muteChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().muteChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Verifies a phone-binding code; it takes a PhoneBindRequest and answers with AccountBindRes,
     * while bindPhone2 and bindPhoneState2 use their own request types for the other steps of
     * phone binding.
     */
    public Subscription verifyBindCode2(PhoneBindRequest request, SimpleSubscriber<ObjectReturn<AccountBindRes>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .verifyBindCode(new FpnnSecureRequest<>(request))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().verifyBindCode(new FpnnSecureRequest<>(request))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Loads comments for a moment with GetCommentsParams; the reply is delivered on the main
     * thread once the request, sent from the computation scheduler, completes.
     */
    public Subscription getComments2(GetCommentsParams params, SimpleSubscriber<ObjectReturn<UserCommentsResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .getComments(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getComments(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Mutes in a party-video room using PartyVideoMuteChatReq; same client choice and threading as
     * muteChat2.
     */
    public Subscription mutePartyVideoChat2(PartyVideoMuteChatReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .mutePartyVideoChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().mutePartyVideoChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Takes a dedicated VerifyMsgAuthSubscriber instead of a SimpleSubscriber, so the handling of
     * the auth result lives in that subscriber type; the chain itself follows the usual V2
     * pattern.
     */
    public Subscription verifyMsgAuth2(IMVerifyMsgAuthParams params, VerifyMsgAuthSubscriber subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .verifyMsgAuth(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().verifyMsgAuth(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Requests a coupon straight from FpnnClient with plain SecureParams; no flag check, and
     * results reach the subscriber on the main thread.
     */
    public Subscription getCoupon2(SecureParams params, SimpleSubscriber<ObjectReturn<GetCouponResp>> subscriber) {
        return FpnnClient.getInstance().getCoupon(new FpnnSecureRequest<>(params))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Declines a reserved PK with the same ReservePKReq type that joinReservePk2 takes; the two
     * differ only in the endpoint invoked.
     */
    public Subscription noJoinReservePk2(ReservePKReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .noJoinReservePk(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().noJoinReservePk(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Observes on the computation scheduler instead of the main thread, so the subscriber receives
     * the IdList off the UI thread and must switch threads before touching views.
     */
    public Subscription getFollowBriefList2(SearchParams params, SimpleSubscriber<ObjectReturn<IdList>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getFollowBriefList(new FpnnSecureRequest<>(params))
                    .observeOn(Schedulers.computation())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getFollowBriefList(new FpnnSecureRequest<>(params))
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Pauses the cast for a StreamId using the immediate scheduler with no observeOn, like
     * stopLiveCast2 and resumeLiveCast2, so callbacks stay on the client's emitting thread.
     */
    public Subscription pauseLiveCast2(StreamId params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .pauseLiveCast(new FpnnSecureRequest<>(params))
                    .subscribeOn(Schedulers.immediate())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().pauseLiveCast(new FpnnSecureRequest<>(params))
                .subscribeOn(Schedulers.immediate())
                .subscribe(subscriber);
    }

    /**
     * The only method that lets the caller choose both schedulers: subscribeScheduler controls
     * where the request starts and observeScheduler where results arrive. Passing the same
     * scheduler for both keeps the whole exchange on it; watchStreamDefault passes
     * Schedulers.immediate() twice.
     */
    public Subscription watchStream2(SecureParams params,
            Scheduler subscribeScheduler,
            Scheduler observeScheduler,
            SimpleSubscriber<ObjectReturn<ViewLiveReponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .watchStream(new FpnnSecureRequest<>(params))
                    .subscribeOn(subscribeScheduler)
                    .observeOn(observeScheduler)
                    .subscribe(subscriber);
        }
        // Mirrors the secure chain with the caller's schedulers, so both clients honour the same
        // threading contract.
        return FpnnClient.getInstance().watchStream(new FpnnSecureRequest<>(params))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(subscriber);
    }

    /**
     * Loads detailed follow cards with SearchParams; getMyFollowerDetailList2 takes the same
     * parameter and response types for the follower side.
     */
    public Subscription getFollowDetailList2(SearchParams params, SimpleSubscriber<ObjectReturn<UserCardList>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getFollowDetailList(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getFollowDetailList(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Passes the PhoneLoginRequest to SecureConfigClient as is, without an FpnnSecureRequest
     * wrapper, and reports LoginOutVerify through a ResponseSubscriber on the main thread.
     */
    public Subscription phoneloginOutVerify2(PhoneLoginRequest request, ResponseSubscriber<LoginOutVerify> subscriber) {
        return SecureConfigClient.getInstance()
                .phoneloginOutVerify(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reads anchorId and streamId out of the request and passes them as separate arguments, so
     * request must be non-null or this method throws NullPointerException before any network work
     * starts.
     */
    public Subscription youtubePlayInfo2(YTInfoReq request, ResponseSubscriber<YTPlayInfo> subscriber) {
        return SecureConfigClient.getInstance()
                .youtubePlayInfo(request.anchorId, request.streamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Fetches gift level data through FpnnClient only; the flags play no part in this call.
     */
    public Subscription getGiftLevelInfo2(LevelGiftRequest request, SimpleSubscriber<ObjectReturn<LevelGiftResponse>> subscriber) {
        return FpnnClient.getInstance().getGiftLevelInfo(new FpnnSecureRequest<>(request))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Pokes a performer with CPlusCommonParams; pokeUser2 takes the same parameter type, and both
     * deliver CodeFpnnResponse on the main thread.
     */
    public Subscription pokePerformer2(CPlusCommonParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .pokePerformer(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().pokePerformer(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Sends a PlaybackPayload unwrapped to SecureConfigClient and delivers a JavaBaseResponse
     * through a ResponseSubscriber; no flag decides the client.
     */
    public Subscription youtubePlayOperate2(PlaybackPayload payload, ResponseSubscriber<JavaBaseResponse> subscriber) {
        return SecureConfigClient.getInstance()
                .youtubePlayOperate(payload)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reads chat-room info with a GroupChatReq; getPartyVideoRoomInfo2 takes the same request and
     * yields the same ChatRoomResp type from the party-video endpoint.
     */
    public Subscription getChatRoomInfo2(GroupChatReq req, SimpleSubscriber<ObjectReturn<ChatRoomResp>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getChatRoomInfo(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getChatRoomInfo(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Pokes a user; shares CPlusCommonParams, flag and threading with pokePerformer2, so only the
     * client method differs.
     */
    public Subscription pokeUser2(CPlusCommonParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .pokeUser(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().pokeUser(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Loads guest contribution data for a GuestContributionReq and returns it as
     * GuestContributionResponse on the main thread.
     */
    public Subscription getGuestContribution2(GuestContributionReq req,
            SimpleSubscriber<ObjectReturn<GuestContributionResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getGuestContribution(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getGuestContribution(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Publishes a moment under the V2 flag and returns the created UserMoment; getMomentV22
     * returns the same type for reading one moment back.
     */
    public Subscription publishMomentV22(MomentsPublishParams params, SimpleSubscriber<ObjectReturn<UserMoment>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .publishMomentV2(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().publishMomentV2(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Observes on the computation scheduler, so the IM token arrives off the main thread; that
     * suits a subscriber that passes it to background work rather than the UI.
     */
    public Subscription getIMToken2(IMTokenParams params, SimpleSubscriber<ObjectReturn<IMTokenResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .getIMToken(new FpnnSecureRequest<>(params))
                    .observeOn(Schedulers.computation())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getIMToken(new FpnnSecureRequest<>(params))
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Leaves a group chat using GroupChatReq; the party-video version below uses the same request
     * type.
     */
    public Subscription quitChat2(GroupChatReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .quitChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().quitChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Leaves a party-video chat; same request type, client choice and threading as quitChat2.
     */
    public Subscription quitPartyVideoChat2(GroupChatReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .quitPartyVideoChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().quitPartyVideoChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Lists users kicked out of a room with KickoutUserLRequestParams; removeKickoutUser2 undoes
     * an entry with its own parameter type.
     */
    public Subscription getKickoutUserList2(KickoutUserLRequestParams params,
            SimpleSubscriber<ObjectReturn<KickoutUserResonse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getKickoutUserList(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getKickoutUserList(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Refuses a chat request with RefuseChatReq; blockChat2 and both party-video variants take the
     * same request type.
     */
    public Subscription refuseChat2(RefuseChatReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .refuseChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().refuseChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Refuses a party-video chat request; shares RefuseChatReq with refuseChat2 and differs only
     * in the client method.
     */
    public Subscription refusePartyVideoChat2(RefuseChatReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .refusePartyVideoChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().refusePartyVideoChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Passes the LiveStreamUriRequest without an FpnnSecureRequest wrapper, and the subscriber
     * takes LatestLiveStreamResponse directly rather than an ObjectReturn around it.
     */
    public Subscription getLatestStreamId2(LiveStreamUriRequest request, SimpleSubscriber<LatestLiveStreamResponse> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getLatestStreamId(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getLatestStreamId(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Shares IMTokenParams with getIMToken2 and, like it, observes on the computation scheduler,
     * so the relationship result reaches the subscriber off the main thread.
     */
    public Subscription relationshipQuery2(IMTokenParams params, SimpleSubscriber<ObjectReturn<RelationshipQueryResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .relationshipQuery(new FpnnSecureRequest<>(params))
                    .observeOn(Schedulers.computation())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().relationshipQuery(new FpnnSecureRequest<>(params))
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Loads the users who liked a moment; LikeUsersResponse is delivered on the main thread after
     * the computation-scheduled request completes.
     */
    public Subscription getLikeUsers2(LikeUsersParams params, SimpleSubscriber<ObjectReturn<LikeUsersResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .getLikeUsers(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getLikeUsers(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Removes an agent with AgentParams; addAgent2 takes the same type, so one parameter object
     * works for both, and neither returns a typed model.
     */
    public Subscription removeAgent2(AgentParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .removeAgent(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().removeAgent(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Returns void and discards the Subscription that subscribe produces, so the caller has no
     * handle from this method to cancel the request once sent.
     */
    public void getLuckyDrawHistory2(GetLuckyDrawHistroyReq req,
            SimpleSubscriber<ObjectReturn<GetLuckyDrawHistoryResp>> subscriber) {
        FpnnClient.getInstance().getLuckyDrawHistory(new FpnnSecureRequest<>(req))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Deletes a comment under the V2 flag; the reply is untyped, so the subscriber learns only
     * success or failure.
     */
    public Subscription removeComment2(RemoveCommentParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .removeComment(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().removeComment(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reads lucky-draw info from FpnnClient only; getLuckyDrawMsg2 takes the same
     * GetLuckyDrawInfoReq but returns void instead of a Subscription.
     */
    public Subscription getLuckyDrawInfo2(GetLuckyDrawInfoReq req,
            SimpleSubscriber<ObjectReturn<GetLuckDrawInfoResp>> subscriber) {
        return FpnnClient.getInstance().getLuckyDrawInfo(new FpnnSecureRequest<>(req))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Removes a user from the kick-out list and reports CodeFpnnResponse on the main thread.
     */
    public Subscription removeKickoutUser2(RemoveKickoutRequestParams params,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .removeKickoutUser(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().removeKickoutUser(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Like getLuckyDrawHistory2, drops the Subscription and returns nothing, so the request cannot
     * be cancelled through this method; the same request type as getLuckyDrawInfo2 drives a
     * different endpoint.
     */
    public void getLuckyDrawMsg2(GetLuckyDrawInfoReq req,
            SimpleSubscriber<ObjectReturn<GetLuckyDrawMsgResp>> subscriber) {
        FpnnClient.getInstance().getLuckyDrawMsg(new FpnnSecureRequest<>(req))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Removes a moment under the V2 flag with RemoveMomentParams; the untyped reply means the
     * caller gets no updated moment back.
     */
    public Subscription removeMoment2(RemoveMomentParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .removeMoment(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().removeMoment(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Queries match status and receives an OpenHeartBeatEvent wrapped in ObjectReturn, delivered
     * on the main thread.
     */
    public Subscription matchStatus2(MatchStatusParams params, SimpleSubscriber<ObjectReturn<OpenHeartBeatEvent>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .matchStatus(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().matchStatus(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Observes on the computation scheduler, so the count report's result stays off the main
     * thread; the call suits background reporting where no UI update follows.
     */
    public Subscription reportCommentCount2(ReportCommentCountRequest request,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .reportCommentCount(new FpnnSecureRequest<>(request))
                    .observeOn(Schedulers.computation())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().reportCommentCount(new FpnnSecureRequest<>(request))
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Accepts a one-to-one call with AcceptCallRequestParams; startCall2 and cancelCall2 cover the
     * other call steps with their own parameter types.
     */
    public Subscription acceptCall2(AcceptCallRequestParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .acceptCall(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().acceptCall(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Fetches a single moment under the V2 flag and returns a UserMoment, the same type
     * publishMomentV22 yields.
     */
    public Subscription getMomentV22(MomentInfoParams params, SimpleSubscriber<ObjectReturn<UserMoment>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .getMomentV2(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getMomentV2(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reports an event with EventParams; the Object-typed subscriber means only the completion or
     * error callbacks carry meaning here.
     */
    public Subscription reportEvent2(EventParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .reportEvent(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().reportEvent(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Accepts a group-chat request with AcceptChatReq; acceptPartyVideoChat2 takes the same
     * request type for the party-video room.
     */
    public Subscription acceptChat2(AcceptChatReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .acceptChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().acceptChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Loads moment gifts through FpnnClient only; the list comes back as
     * FpnnListResponse<MomentGift> inside ObjectReturn.
     */
    public Subscription getMomentGiftList2(MomentGiftRequest request,
            SimpleSubscriber<ObjectReturn<FpnnListResponse<MomentGift>>> subscriber) {
        return FpnnClient.getInstance().getMomentGiftList(new FpnnSecureRequest<>(request))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reports a moment under the V2 flag; reportUser2 uses the same flag with ReportParams for
     * reporting a user.
     */
    public Subscription reportMoment2(ReportMomentParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .reportMoment(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().reportMoment(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Accepts a party-video chat request; shares AcceptChatReq and threading with acceptChat2.
     */
    public Subscription acceptPartyVideoChat2(AcceptChatReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .acceptPartyVideoChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().acceptPartyVideoChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reads moment permissions from plain SecureParams under the V2 flag and delivers
     * MomentPermissionResponse on the main thread.
     */
    public Subscription getMomentPermission2(SecureParams params, SimpleSubscriber<ObjectReturn<MomentPermissionResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .getMomentPermission(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getMomentPermission(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reports a user; this is one of the V2-gated calls even though it is not a moments endpoint,
     * so changing that flag affects it too.
     */
    public Subscription reportUser2(ReportParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .reportUser(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().reportUser(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Accepts a PK invitation with AcceptPKParams and delivers AcceptPKResp on the main thread.
     */
    public Subscription acceptPK2(AcceptPKParams params, SimpleSubscriber<ObjectReturn<AcceptPKResp>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .acceptPK(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().acceptPK(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Loads a user's moments with UserMomentsParams; the response type matches getAllMoments2 and
     * getTimelineV22, so one adapter can render all three.
     */
    public Subscription getMomentsV22(UserMomentsParams params, SimpleSubscriber<ObjectReturn<UserMomentsResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .getMomentsV2(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getMomentsV2(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Resumes a paused cast; as with pauseLiveCast2, there is no observeOn, so results stay on the
     * thread the client emits on.
     */
    public Subscription resumeLiveCast2(StreamId params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .resumeLiveCast(new FpnnSecureRequest<>(params))
                    .subscribeOn(Schedulers.immediate())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().resumeLiveCast(new FpnnSecureRequest<>(params))
                .subscribeOn(Schedulers.immediate())
                .subscribe(subscriber);
    }

    /**
     * Binds an account with AccountBindReq under the V2 flag; accountUnBind2 reverses it with its
     * own request type.
     */
    public Subscription accountBind2(AccountBindReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .accountBind(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().accountBind(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Loads detailed follower cards; same SearchParams and UserCardList types as
     * getFollowDetailList2 but the follower endpoint.
     */
    public Subscription getMyFollowerDetailList2(SearchParams params, SimpleSubscriber<ObjectReturn<UserCardList>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getMyFollowerDetailList(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getMyFollowerDetailList(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Always uses SecureConfigClient, with no flag check, and reports RestoreAccount through a
     * ResponseSubscriber.
     */
    public Subscription reUseAccount2(SecureParams params, ResponseSubscriber<RestoreAccount> subscriber) {
        return SecureConfigClient.getInstance()
                .reUseAccount(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Unbinds an account with AccountUnBindReq and reports CodeFpnnResponse on the main thread.
     */
    public Subscription accountUnBind2(AccountUnBindReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .accountUnBind(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().accountUnBind(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Fetches the share URL for a StreamId and returns ShareInfo on the main thread.
     */
    public Subscription getMySharedUrl2(StreamId params, SimpleSubscriber<ObjectReturn<ShareInfo>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getMySharedUrl(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getMySharedUrl(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Adds an agent with the same AgentParams type removeAgent2 uses; the reply is untyped.
     */
    public Subscription addAgent2(AgentParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .addAgent(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().addAgent(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Loads the top PK contributors with PkContributionParams and delivers PkContributionResponse
     * on the main thread.
     */
    public Subscription getPKContributorListTop32(PkContributionParams params,
            SimpleSubscriber<ObjectReturn<PkContributionResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getPKContributorListTop3(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getPKContributorListTop3(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Builds the request first, then checks the service. FpnnClient.getInstance() is used here as
     * a SecureConfigService, and unlike every other method this one returns null when that
     * instance is null, so callers must check the Subscription before unsubscribing or they will
     * throw NullPointerException.
     */
    public Subscription newSearch(SearchParams params, SimpleSubscriber<ObjectReturn<DataList<SearchResult>>> subscriber) {
        FpnnSecureRequest<SearchParams> request = new FpnnSecureRequest<>(params);
        SecureConfigService service = FpnnClient.getInstance();
        // When the service is missing nothing is sent and the subscriber receives no callback at
        // all, not even onError.
        if (service == null) {
            return null;
        }
        // Searches without consulting either flag, so this call always goes through FpnnClient.
        return service.newSearch(request)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Checks balance before a call with BalanceCheckRequestParams and delivers
     * BalanceCheckResponse on the main thread.
     */
    public Subscription balanceCheck2(BalanceCheckRequestParams params,
            SimpleSubscriber<ObjectReturn<BalanceCheckResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .balanceCheck(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().balanceCheck(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reads party-video room info; it yields the same ChatRoomResp type as getChatRoomInfo2.
     */
    public Subscription getPartyVideoRoomInfo2(GroupChatReq req, SimpleSubscriber<ObjectReturn<ChatRoomResp>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getPartyVideoRoomInfo(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getPartyVideoRoomInfo(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Sends a full-room speaker message through FpnnClient only, with the
     * computation-to-main-thread hand-off.
     */
    public Subscription sendFullRoomSpeaker2(SendPropMsgReq req,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        return FpnnClient.getInstance().sendFullRoomSpeaker(new FpnnSecureRequest<>(req))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Bans a user with the same BanUserParams type unbanUser2 takes; the reply carries no typed
     * model.
     */
    public Subscription banUser2(BanUserParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .banUser(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().banUser(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Completes phone binding with a PhoneVerifyBindRequest under the V2 flag; verifyBindCode2 and
     * bindPhoneState2 handle the neighbouring steps.
     */
    public Subscription bindPhone2(PhoneVerifyBindRequest request,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .bindPhone(new FpnnSecureRequest<>(request))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().bindPhone(new FpnnSecureRequest<>(request))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reads PK info with GetPKInfoParams and returns GetPKInfoResp on the main thread.
     */
    public Subscription getPKInfo2(GetPKInfoParams params, SimpleSubscriber<ObjectReturn<GetPKInfoResp>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getPKInfo(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getPKInfo(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reads phone-binding state and returns BindPhoneStateRes on the main thread.
     */
    public Subscription bindPhoneState2(PhoneBindStateRequest request,
            SimpleSubscriber<ObjectReturn<BindPhoneStateRes>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .bindPhoneState(new FpnnSecureRequest<>(request))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().bindPhoneState(new FpnnSecureRequest<>(request))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Returns the Observable without subscribing, so no login request runs until the caller
     * subscribes. The schedulers are already attached, so the caller's subscriber will run on the
     * main thread; the request goes through ConfigClient without an FpnnSecureRequest wrapper.
     */
    public Observable<LoginResponse> phoneLogin2(PhoneLoginRequest request) {
        return ConfigClient.getInstance().phoneLogin(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation());
    }

    /**
     * Returns the raw Observable with no schedulers attached, so the caller decides where the
     * request runs and where results land, and must subscribe to trigger it.
     */
    public Observable<ObjectReturn<GiftInBagResp>> getGiftInBag2(GiftInBagReq request) {
        return FpnnClient.getInstance().getGiftInBag(new FpnnSecureRequest<>(request));
    }

    /**
     * Reads radio room info with RadioRoomInfoRequestParams and delivers RadioRoomInfoResponse on
     * the main thread.
     */
    public Subscription getRadioRoomInfo2(RadioRoomInfoRequestParams params,
            SimpleSubscriber<ObjectReturn<RadioRoomInfoResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getRadioRoomInfo(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getRadioRoomInfo(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Sends a bag gift through FpnnClient only; BaseSendGiftInBagReq is the request type here,
     * while the batch variant uses SendGiftInBagBatchReq on SecureConfigClient.
     */
    public Subscription sendGiftInBag2(BaseSendGiftInBagReq req, SimpleSubscriber<ObjectReturn<SentGiftInfo>> subscriber) {
        return FpnnClient.getInstance().sendGiftInBag(new FpnnSecureRequest<>(req))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Blocks a chat request with RefuseChatReq, the same type that refuseChat2 takes.
     */
    public Subscription blockChat2(RefuseChatReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .blockChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().blockChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Always uses SecureConfigClient, with no flag check, for the batch bag gift, and returns
     * SentGiftInfo like the single-gift methods.
     */
    public Subscription sendBatchUidBagGift2(SendGiftInBagBatchReq req,
            SimpleSubscriber<ObjectReturn<SentGiftInfo>> subscriber) {
        return SecureConfigClient.getInstance().sendBatchUidBagGift(new FpnnSecureRequest<>(req))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Blocks a party-video chat request; same request type and threading as blockChat2.
     */
    public Subscription blockPartyVideoChat2(RefuseChatReq req,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .blockPartyVideoChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().blockPartyVideoChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Like phoneLogin2, returns an unsubscribed Observable through ConfigClient with schedulers
     * attached, so nothing is sent until the caller subscribes.
     */
    public Observable<LoginResponse> socialLogin2(SocialLoginRequest request) {
        return ConfigClient.getInstance().socialLogin(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation());
    }

    /**
     * Chooses the client by the V1 flag but attaches no schedulers and does not subscribe;
     * getStreamInfo2 hits the same endpoint with the usual threading and subscription.
     */
    public Observable<ObjectReturn<StreamInfo>> getStreamInfoObservable(StreamId streamId) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance().getStreamInfo(new FpnnSecureRequest<>(streamId));
        }
        return FpnnClient.getInstance().getStreamInfo(new FpnnSecureRequest<>(streamId));
    }

    /**
     * Sends a group chat message with SendMsgParams and reports CodeFpnnResponse on the main
     * thread.
     */
    public Subscription sendGroupChatMsg2(SendMsgParams params,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .sendGroupChatMsg(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().sendGroupChatMsg(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Blocks a user's moments under the V2 flag; the same BlockUserMomentParams type drives
     * unBlockUserMoment2.
     */
    public Subscription blockUserMoment2(BlockUserMomentParams params, SimpleSubscriber<ObjectReturn<Object>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .blockUserMoment(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().blockUserMoment(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Subscribes for the caller with computation-to-main-thread threading, unlike
     * getStreamInfoObservable, which leaves both to the caller.
     */
    public Subscription getStreamInfo2(StreamId params, SimpleSubscriber<ObjectReturn<StreamInfo>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance().getStreamInfo(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getStreamInfo(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Always sends the batch gift through SecureConfigClient and delivers SentGiftInfo on the main
     * thread.
     */
    public Subscription sendBatchUidGift2(BatchUidGiftParams params,
            SimpleSubscriber<ObjectReturn<SentGiftInfo>> subscriber) {
        return SecureConfigClient.getInstance().sendBatchUidGift(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Sends a single gift through FpnnClient only, with subscribeOn before observeOn; the result
     * is SentGiftInfo on the main thread.
     */
    public Subscription sendGift2(GiftParams params, SimpleSubscriber<ObjectReturn<SentGiftInfo>> subscriber) {
        return FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(params))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends a prop through FpnnClient only and reports CodeFpnnResponse on the main thread.
     */
    public Subscription sendProp2(SendPropRequest request,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        return FpnnClient.getInstance().sendProp(new FpnnSecureRequest<>(request))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Buys a moment photo under the V2 flag and returns BuyMomentPhotoResponse on the main thread.
     */
    public Subscription buyPhoto2(MomentsBuyPhotoParams params,
            SimpleSubscriber<ObjectReturn<BuyMomentPhotoResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .buyPhoto(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().buyPhoto(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Loads the timeline with the same MomentsRequestParams type as getAllMoments2 and the same
     * UserMomentsResponse reply.
     */
    public Subscription getTimelineV22(MomentsRequestParams params,
            SimpleSubscriber<ObjectReturn<UserMomentsResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .getTimelineV2(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getTimelineV2(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Sets automatic queueing with AutoQueueReq; setPartyVideoChatAutoQueue2 takes the same
     * request type for the party-video room.
     */
    public Subscription setAutoQueue2(AutoQueueReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .setAutoQueue(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().setAutoQueue(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Buys VIP through FpnnClient only with plain SecureParams, and reports CodeFpnnResponse on
     * the main thread.
     */
    public Subscription buyVip2(SecureParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        return FpnnClient.getInstance().buyVip(new FpnnSecureRequest<>(params))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Queries version status with GetVersionStatusRequest and delivers GetVersionStatusResponse on
     * the main thread.
     */
    public Subscription getVersionStatus2(GetVersionStatusRequest request,
            SimpleSubscriber<ObjectReturn<GetVersionStatusResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getVersionStatus(new FpnnSecureRequest<>(request))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getVersionStatus(new FpnnSecureRequest<>(request))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Sends the NobleInvisible setting wrapped in FpnnSecureRequest and reports CodeFpnnResponse
     * on the main thread.
     */
    public Subscription setNobleInvisible2(NobleInvisible invisible,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .setNobleInvisible(new FpnnSecureRequest<>(invisible))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().setNobleInvisible(new FpnnSecureRequest<>(invisible))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Cancels an outgoing call with CancelCallRequestParams; the reply arrives on the main thread.
     */
    public Subscription cancelCall2(CancelCallRequestParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .cancelCall(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().cancelCall(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Sets automatic queueing for party-video chat with the same AutoQueueReq type setAutoQueue2
     * uses.
     */
    public Subscription setPartyVideoChatAutoQueue2(AutoQueueReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .setPartyVideoChatAutoQueue(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().setPartyVideoChatAutoQueue(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Loads the viewer list with ViewerListRequestParams and delivers ViewerListResponse on the
     * main thread.
     */
    public Subscription getViewerList2(ViewerListRequestParams params,
            SimpleSubscriber<ObjectReturn<ViewerListResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getViewerList(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getViewerList(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Withdraws a pending group-chat join with GroupChatReq; cancelJoinPartyVideoChat2 does the
     * same for the party-video room.
     */
    public Subscription cancelJoinChat2(GroupChatReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .cancelJoinChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().cancelJoinChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reads the VIP list through FpnnClient only and returns VipInfoResp on the main thread.
     */
    public Subscription getVipList2(SecureParams params, SimpleSubscriber<ObjectReturn<VipInfoResp>> subscriber) {
        return FpnnClient.getInstance().getVipList(new FpnnSecureRequest<>(params))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the SetPwd object wrapped in FpnnSecureRequest and reports CodeFpnnResponse on the
     * main thread.
     */
    public Subscription setPwd2(SetPwd pwd, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .setPwd(new FpnnSecureRequest<>(pwd))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().setPwd(new FpnnSecureRequest<>(pwd))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Withdraws a pending party-video join; shares GroupChatReq and threading with
     * cancelJoinChat2.
     */
    public Subscription cancelJoinPartyVideoChat2(GroupChatReq req,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .cancelJoinPartyVideoChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().cancelJoinPartyVideoChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reads VIP state through FpnnClient only and returns SVipState on the main thread.
     */
    public Subscription getVipState2(SecureParams params, SimpleSubscriber<ObjectReturn<SVipState>> subscriber) {
        return FpnnClient.getInstance().getVipState(new FpnnSecureRequest<>(params))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Always routes the room payment through SecureConfigClient; cancelPayFee2, by contrast, picks
     * its client with the V1 flag.
     */
    public Subscription roomPayFee2(RoomPayParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        return SecureConfigClient.getInstance().roomPayFee(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Sets room ban state with RadioRoomBannedRequestParams and reports CodeFpnnResponse on the
     * main thread.
     */
    public Subscription setRoomBanned2(RadioRoomBannedRequestParams params,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .setRoomBanned(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().setRoomBanned(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Cancels a PK with RestartPKParams, the same type restartPK2 takes, but replies to an
     * Object-typed subscriber instead of a CodeFpnnResponse one.
     */
    public Subscription cancelPK2(RestartPKParams params, SimpleSubscriber<Object> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .cancelPK(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().cancelPK(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reads vote info through FpnnClient only and returns GetVoteResp1 on the main thread.
     */
    public Subscription getVoteInfo2(GetVoteReq req, SimpleSubscriber<ObjectReturn<GetVoteResp1>> subscriber) {
        return FpnnClient.getInstance().getVoteInfo(new FpnnSecureRequest<>(req))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Updates the room background image and reports CodeFpnnResponse on the main thread.
     */
    public Subscription setRoomBkImage2(RoomBkImageUpdateRequestParams params,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .setRoomBkImage(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().setRoomBkImage(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Cancels a room fee with CancelPayFeeParams and reports CodeFpnnResponse on the main thread.
     */
    public Subscription cancelPayFee2(CancelPayFeeParams params, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .cancelPayFee(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().cancelPayFee(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Obtains a Zego token with the same WildcardTokenReq type getAgoraToken2 uses, returning
     * PartyVideoZegoTokenRsp.
     */
    public Subscription getZegoToken2(WildcardTokenReq req, SimpleSubscriber<ObjectReturn<PartyVideoZegoTokenRsp>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .getZegoToken(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().getZegoToken(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Updates the room title bulletin; setVoiceRoomInfo2 takes the same
     * BulletinUpdateRequestParams type for a different endpoint.
     */
    public Subscription setRoomTitleBulletin2(BulletinUpdateRequestParams params,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .setRoomTitleBulletin(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().setRoomTitleBulletin(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Changes the chat topic with ChangeTopicReq and reports CodeFpnnResponse on the main thread.
     */
    public Subscription changeTopic2(ChangeTopicReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .changeTopic(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().changeTopic(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Sets stream push video with SetStreamPushVideoRequestParams and reports CodeFpnnResponse on
     * the main thread.
     */
    public Subscription setStreamPushVideo2(SetStreamPushVideoRequestParams params,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .setStreamPushVideo(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().setStreamPushVideo(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Adds a comment under the V2 flag and returns AddCommentResponse; removeComment2 reverses it
     * with an untyped reply.
     */
    public Subscription comment2(AddCommentParams params, SimpleSubscriber<ObjectReturn<AddCommentResponse>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .comment(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().comment(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Updates voice room info with the same BulletinUpdateRequestParams type as
     * setRoomTitleBulletin2.
     */
    public Subscription setVoiceRoomInfo2(BulletinUpdateRequestParams params,
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .setVoiceRoomInfo(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().setVoiceRoomInfo(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Deletes the account under the V2 flag with plain SecureParams and returns DeleteAccountResp
     * on the main thread.
     */
    public Subscription deleteAccount2(SecureParams params, SimpleSubscriber<ObjectReturn<DeleteAccountResp>> subscriber) {
        if (isSecureV2Enabled()) {
            return SecureConfigClient.getInstance()
                    .deleteAccount(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().deleteAccount(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Reads the group-chat join-apply list; same request and response types as the party-video
     * variant.
     */
    public Subscription joinApplyList2(GroupChatReq req, SimpleSubscriber<ObjectReturn<JoinApplyListResp>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .joinApplyList(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().joinApplyList(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Passes the SocialLoginRequest unwrapped to SecureConfigClient and reports LoginOutVerify
     * through a ResponseSubscriber, matching phoneloginOutVerify2.
     */
    public Subscription socialloginOutVerify2(SocialLoginRequest request, ResponseSubscriber<LoginOutVerify> subscriber) {
        return SecureConfigClient.getInstance()
                .socialloginOutVerify(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Exits a PK with ExitPKPrams and returns ExitPKResp on the main thread.
     */
    public Subscription exitPK2(ExitPKPrams prams, SimpleSubscriber<ObjectReturn<ExitPKResp>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .exitPK(new FpnnSecureRequest<>(prams))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().exitPK(new FpnnSecureRequest<>(prams))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Joins a group chat with GroupChatReq; joinPartyVideoChat2 uses a separate PartyVideoChatReq
     * type instead.
     */
    public Subscription joinChat2(GroupChatReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .joinChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().joinChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Starts a one-to-one call with StartCallRequestParams and returns BaseP2PChatResponse on the
     * main thread.
     */
    public Subscription startCall2(StartCallRequestParams params,
            SimpleSubscriber<ObjectReturn<BaseP2PChatResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .startCall(new FpnnSecureRequest<>(params))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().startCall(new FpnnSecureRequest<>(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Passes a bare gameId string to SecureConfigClient, with no wrapper and no flag, and reports
     * GameGuideResult through a ResponseSubscriber.
     */
    public Subscription doGameGuide2(String gameId, ResponseSubscriber<GameGuideResult> subscriber) {
        return SecureConfigClient.getInstance()
                .doGameGuide(gameId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Joins a party-video chat with PartyVideoChatReq and reports CodeFpnnResponse on the main
     * thread.
     */
    public Subscription joinPartyVideoChat2(PartyVideoChatReq req, SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .joinPartyVideoChat(new FpnnSecureRequest<>(req))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().joinPartyVideoChat(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Starts a live cast with the immediate scheduler and no observeOn, so StartCastResponse
     * reaches the subscriber on the client's emitting thread, as with the stop, pause and resume
     * calls.
     */
    public Subscription startLiveCast2(StartCastParams params, SimpleSubscriber<ObjectReturn<StartCastResponse>> subscriber) {
        if (isSecureV1Enabled()) {
            return SecureConfigClient.getInstance()
                    .startLiveCast(new FpnnSecureRequest<>(params))
                    .subscribeOn(Schedulers.immediate())
                    .subscribe(subscriber);
        }
        return FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(params))
                .subscribeOn(Schedulers.immediate())
                .subscribe(subscriber);
    }

    /**
     * Private so the eager field is the only instance; callers reach it through getInstance.
     */
    private InkeApi() {
    }

    /**
     * Returns the instance created during class initialisation, never null.
     */
    public static InkeApi getInstance() {
        return instance;
    }

    /**
     * Delegates to watchStream2 with Schedulers.immediate() for both subscription and observation,
     * so no thread switch is requested here.
     */
    public Subscription watchStreamDefault(SecureParams streamId, SimpleSubscriber<ObjectReturn<ViewLiveReponse>> subscriber) {
        return watchStream2(streamId, Schedulers.immediate(), Schedulers.immediate(), subscriber);
    }

    /**
     * Returns the raw Observable from FpnnClient without schedulers or a subscription, so the
     * caller chooses threading and must subscribe to send the request.
     */
    public Observable<ObjectReturn<RandomGiftResp>> getLastRandomGiftHitInfo2(RandomGiftReq req) {
        return FpnnClient.getInstance().getLastRandomGiftHitInfo(new FpnnSecureRequest<>(req));
    }
}
