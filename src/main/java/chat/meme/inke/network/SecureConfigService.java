/*
 * Declares a Retrofit service in which each method maps one client call to an HTTP endpoint under
 * rest/api/usergate, rest/api/gift or rest/api/activity. The endpoints cover accounts and binding,
 * payments, live streams, gifts, group and video chat, moments, PK, radio rooms and one-to-one
 * calls. Retrofit builds the implementation from the annotations: the path comes from @POST or
 * @GET, the body is the serialized @Body argument, and @Url, @Query and @HeaderMap supply per-call
 * values. Every method also sends the static header isSecure:true. Each call returns an rx
 * Observable, and the reply is parsed into the declared generic type, so two methods that share a
 * path can read the same reply as different types.
 */
package chat.meme.inke.network;

import app.model.OpenHeartBeatEvent;
import app.noble.NobleRank;
import app.user.UserProfileList;
import app.voucher.VoucherList;
import chat.meme.inke.bean.LoginOutAccount;
import chat.meme.inke.bean.LoginOutVerify;
import chat.meme.inke.bean.RestoreAccount;
import chat.meme.inke.bean.parameter.AgentParams;
import chat.meme.inke.bean.parameter.AutoQueueReq;
import chat.meme.inke.bean.parameter.BanUserParams;
import chat.meme.inke.bean.parameter.BatchUidGiftParams;
import chat.meme.inke.bean.parameter.ConsumeParams;
import chat.meme.inke.bean.parameter.EventParams;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.GetAgentsParams;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.LocationSecureParams;
import chat.meme.inke.bean.parameter.ReportParams;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.parameter.UpdateUserParams;
import chat.meme.inke.bean.parameter.UploadPicParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.BaseSendGiftInBagReq;
import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.bean.request.FetchFirstChargeConfigRequest;
import chat.meme.inke.bean.request.FetchSmallChargeConfigRequest;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.GetVersionStatusRequest;
import chat.meme.inke.bean.request.LiveStreamUriRequest;
import chat.meme.inke.bean.request.LocationFpnnSecureRequest;
import chat.meme.inke.bean.request.PhoneBindRequest;
import chat.meme.inke.bean.request.PhoneBindStateRequest;
import chat.meme.inke.bean.request.PhoneLoginRequest;
import chat.meme.inke.bean.request.PhoneVerifyBindRequest;
import chat.meme.inke.bean.request.SearchUserRequest;
import chat.meme.inke.bean.request.SendGiftInBagBatchReq;
import chat.meme.inke.bean.request.SendPropRequest;
import chat.meme.inke.bean.request.SocialLoginRequest;
import chat.meme.inke.bean.request.TickUserOutReq;
import chat.meme.inke.bean.request.TickerRankRequestParams;
import chat.meme.inke.bean.request.TransactionRequest;
import chat.meme.inke.bean.request.WishTaskAwardRequest;
import chat.meme.inke.bean.request.WishTaskStateRequest;
import chat.meme.inke.bean.request.WxDepositConfigRequest;
import chat.meme.inke.bean.response.AgentsInfo;
import chat.meme.inke.bean.response.Balance;
import chat.meme.inke.bean.response.BannedList;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.DailyActiveResponse;
import chat.meme.inke.bean.response.DeleteAccountResp;
import chat.meme.inke.bean.response.FetchConfigFirstPayResponse;
import chat.meme.inke.bean.response.FetchConfigResponse;
import chat.meme.inke.bean.response.FetchSmallChargeResponse;
import chat.meme.inke.bean.response.FollowedLiveResponse;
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
import chat.meme.inke.bean.response.TransactionResponse;
import chat.meme.inke.bean.response.UnfollowResp;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.bean.response.UserPortResp;
import chat.meme.inke.bean.response.UserRoles;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.bean.response.WishTaskAwardResponse;
import chat.meme.inke.bean.response.WxDepositResponse;
import chat.meme.inke.bind.bean.AccountBindReq;
import chat.meme.inke.bind.bean.AccountBindRes;
import chat.meme.inke.bind.bean.AccountBindStateResp;
import chat.meme.inke.bind.bean.AccountUnBindReq;
import chat.meme.inke.bind.bean.BindPhoneStateRes;
import chat.meme.inke.bind.bean.WhatsappBindPreMsg;
import chat.meme.inke.family.model.FamilyGift;
import chat.meme.inke.family.model.FamilyGiftResp;
import chat.meme.inke.family.model.IncreaseHotGiftReq;
import chat.meme.inke.family.model.IncreaseHotGiftResp;
import chat.meme.inke.foundation.model.FpnnListResponse;
import chat.meme.inke.foundation.model.PagingParams;
import chat.meme.inke.gift.FreeGiftRequest;
import chat.meme.inke.gift.FreeGiftResponse;
import chat.meme.inke.gift.level.model.LevelGiftRequest;
import chat.meme.inke.gift.level.model.LevelGiftResponse;
import chat.meme.inke.gift.random.model.RandomGiftReq;
import chat.meme.inke.gift.random.model.RandomGiftResp;
import chat.meme.inke.groupchat.protocol.AcceptChatReq;
import chat.meme.inke.groupchat.protocol.AgoraTokenResp;
import chat.meme.inke.groupchat.protocol.CanGroupChatResp;
import chat.meme.inke.groupchat.protocol.ChangeTopicReq;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.GroupChatReq;
import chat.meme.inke.groupchat.protocol.JoinApplyListResp;
import chat.meme.inke.groupchat.protocol.MuteSelfReq;
import chat.meme.inke.groupchat.protocol.RefuseChatReq;
import chat.meme.inke.groupchat.protocol.WildcardTokenReq;
import chat.meme.inke.im.network.IMTokenParams;
import chat.meme.inke.im.network.IMTokenResponse;
import chat.meme.inke.im.network.IMVerifyMsgAuthResponse;
import chat.meme.inke.im.network.RelationshipQueryResponse;
import chat.meme.inke.knight.GetCurGuardInfoResp;
import chat.meme.inke.knight.GetGuardInfoReq;
import chat.meme.inke.knight.GetGuardInfoResp;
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
import chat.meme.inke.live.share.model.ShareAwardStatus;
import chat.meme.inke.live.viewer.model.ViewerListRequestParams;
import chat.meme.inke.live.viewer.model.ViewerListResponse;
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
import chat.meme.inke.moments.publish.UploadPhotoParams;
import chat.meme.inke.moments.publish.UploadPhotoResponse;
import chat.meme.inke.network.response.DataList;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.nobility.model.NobleInfoRequestParams;
import chat.meme.inke.operate_activity.vote.GetVoteReq;
import chat.meme.inke.operate_activity.vote.GetVoteResp1;
import chat.meme.inke.p2pchat.coupon.P2pCouponInfo;
import chat.meme.inke.p2pchat.history.model.IHistory;
import chat.meme.inke.p2pchat.history.model.UnAnswerCountResponse;
import chat.meme.inke.p2pchat.model.AcceptCallRequestParams;
import chat.meme.inke.p2pchat.model.BalanceCheckRequestParams;
import chat.meme.inke.p2pchat.model.BalanceCheckResponse;
import chat.meme.inke.p2pchat.model.BaseP2PChatResponse;
import chat.meme.inke.p2pchat.model.CancelCallRequestParams;
import chat.meme.inke.p2pchat.model.CertifyInfoResponse;
import chat.meme.inke.p2pchat.model.CertifyRequestParams;
import chat.meme.inke.p2pchat.model.P2PChatInfoResponse;
import chat.meme.inke.p2pchat.model.P2PChatListRequestParams;
import chat.meme.inke.p2pchat.model.P2PTicketRankRequest;
import chat.meme.inke.p2pchat.model.P2pSkipStatusParams;
import chat.meme.inke.p2pchat.model.P2pStatusParams;
import chat.meme.inke.p2pchat.model.SetCommentRequestParams;
import chat.meme.inke.p2pchat.model.SetP2PChatPriceRequestParams;
import chat.meme.inke.p2pchat.model.SetStreamPushVideoRequestParams;
import chat.meme.inke.p2pchat.model.StartCallRequestParams;
import chat.meme.inke.p2pchat.model.TicketRankResponse;
import chat.meme.inke.p2pchat.model.VideoCertifyRequestParams;
import chat.meme.inke.partyVideo.request.PartyVideoChatReq;
import chat.meme.inke.partyVideo.request.PartyVideoMuteChatReq;
import chat.meme.inke.partyVideo.request.PartyVideoZegoTokenRsp;
import chat.meme.inke.pay.google.preorder.PreOrderRequestParams;
import chat.meme.inke.pay.google.preorder.PreOrderResponse;
import chat.meme.inke.pk.live.model.PkContributionParams;
import chat.meme.inke.pk.live.model.PkContributionResponse;
import chat.meme.inke.pk.proto.AcceptPKParams;
import chat.meme.inke.pk.proto.AcceptPKResp;
import chat.meme.inke.pk.proto.BaseParams;
import chat.meme.inke.pk.proto.ExitPKPrams;
import chat.meme.inke.pk.proto.ExitPKResp;
import chat.meme.inke.pk.proto.GetPKInfoParams;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.pk.proto.MatchStatusParams;
import chat.meme.inke.pk.proto.RestartPKParams;
import chat.meme.inke.pk.proto.SendMsgParams;
import chat.meme.inke.pk.proto.StartPKResp;
import chat.meme.inke.pk.reserve.ModifyLevelLimitReq;
import chat.meme.inke.pk.reserve.ReservePKReq;
import chat.meme.inke.pk2.heart.model.WelnoRaReq;
import chat.meme.inke.pk2.heart.model.WelnoRaRsp;
import chat.meme.inke.pk2.heart.model.HeartStreamIdReq;
import chat.meme.inke.poke.proto.CPlusCommonParams;
import chat.meme.inke.profile.request.KickoutUserLRequestParams;
import chat.meme.inke.profile.request.RemoveKickoutRequestParams;
import chat.meme.inke.profile.request.UpdatePicParams;
import chat.meme.inke.profile.request.UploadPicResponse;
import chat.meme.inke.profile.request.UserPicParams;
import chat.meme.inke.profile.request.UserPicResponse;
import chat.meme.inke.profile.response.KickoutUserResonse;
import chat.meme.inke.prop.PropConfig;
import chat.meme.inke.prop.model.SendPropMsgReq;
import chat.meme.inke.radio.live.model.BulletinUpdateRequestParams;
import chat.meme.inke.radio.live.model.RadioRoomBannedRequestParams;
import chat.meme.inke.radio.live.model.RadioRoomInfoRequestParams;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.radio.live.model.RoomBkImageUpdateRequestParams;
import chat.meme.inke.radio.playback.bean.RadioPBackBean;
import chat.meme.inke.radio.playback.bean.RadioPBackCheckReq;
import chat.meme.inke.radio.playback.bean.RadioPBackDelReq;
import chat.meme.inke.radio.playback.bean.RadioPBackReq;
import chat.meme.inke.ranks.model.FpnnRankResponse;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.search.SearchResult;
import chat.meme.inke.svip.bean.SVipState;
import chat.meme.inke.svip.bean.VipInfoResp;
import chat.meme.inke.task.user_task.model.TaskAwardReq;
import chat.meme.inke.task.user_task.model.TaskAwardResp;
import chat.meme.inke.task.user_task.model.UserTaskInfo;
import chat.meme.inke.utils.report.PropReportReq;

import playback.model.PlaybackPayload;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface SecureConfigService {

    /////////////////////////////////////////////////////////////
    // 提交短信密码
    @Headers("isSecure:true")
    @POST("rest/api/usergate/verifyBindCode")
    Observable<ObjectReturn<CodeFpnnResponse>> bindPhone(
            @Body FpnnSecureRequest<PhoneVerifyBindRequest> request);

    /**
     * The Java name and the path differ here. This method posts to bindPhone with a
     * PhoneBindRequest and reads AccountBindRes, while bindPhone above posts to verifyBindCode
     * with a PhoneVerifyBindRequest and reads CodeFpnnResponse. Callers tell the two apart by the
     * request type they hold, so renaming either method without checking its path changes which
     * endpoint a caller reaches.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/bindPhone")
    Observable<ObjectReturn<AccountBindRes>> verifyBindCode(
            @Body FpnnSecureRequest<PhoneBindRequest> request);

    /**
     * Reads the phone binding state as BindPhoneStateRes. It uses its own PhoneBindStateRequest
     * bean rather than the bind or verify beans, so fields added to those beans do not reach this
     * endpoint.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/bindPhoneState")
    Observable<ObjectReturn<BindPhoneStateRes>> bindPhoneState(
            @Body FpnnSecureRequest<PhoneBindStateRequest> request);

    /**
     * Sends only the generic SecureParams inside the FpnnSecureRequest wrapper, so the request
     * carries no binding-specific fields. The reply from waBindSignInfo is parsed as
     * WhatsappBindPreMsg, and any data the bind flow needs has to come from that reply.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/waBindSignInfo")
    Observable<ObjectReturn<WhatsappBindPreMsg>> whatsAppBind(
            @Body FpnnSecureRequest<SecureParams> request);

    // 查询登陆类型
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getLoginInfos")
    Observable<ObjectReturn<AccountBindStateResp>> getBindStateInfos(
            @Body FpnnSecureRequest<SecureParams> request);
    // 绑定其他账号
    @Headers("isSecure:true")
    @POST("rest/api/usergate/bind")
    Observable<ObjectReturn<CodeFpnnResponse>> accountBind(
            @Body FpnnSecureRequest<AccountBindReq> request);
    // 解绑其他账号
    @Headers("isSecure:true")
    @POST("rest/api/usergate/unBind")
    Observable<ObjectReturn<CodeFpnnResponse>> accountUnBind(
            @Body FpnnSecureRequest<AccountUnBindReq> request);
/////////////////////////////////////////////////////////////

    @Headers("isSecure:true")
    @POST("rest/api/usergate/fetchConfigs")
    Observable<FetchConfigResponse> fetchConfigs(@Body FetchConfigRequest request);

    // Read first pay config from fpnn interface
    @Headers("isSecure:true")
    @POST("rest/api/usergate/fetchFirstChargeConfig")
    Observable<ObjectReturn<FetchConfigFirstPayResponse>> fetchFirstChargeConfig(@Body
                                                                                      FpnnSecureRequest<FetchFirstChargeConfigRequest> request);

    /**
     * This endpoint sits under rest/api/gift rather than usergate, and both are resolved against
     * the same base URL. It takes the same SecureParams body as getVipState below, but the reply
     * is read as the VIP list type VipInfoResp rather than the per-user SVipState.
     */
    @Headers("isSecure:true")
    @POST("rest/api/gift/getVipList")
    Observable<ObjectReturn<VipInfoResp>> getVipList(@Body FpnnSecureRequest<SecureParams> secureParams);

    // get curr user vip info
    @Headers("isSecure:true")
    @POST("rest/api/gift/getVipState")
    Observable<ObjectReturn<SVipState>> getVipState(@Body FpnnSecureRequest<SecureParams> secureParams);

    // Read small recharge bag config from fpnn interface
    @Headers("isSecure:true")
    @POST("rest/api/usergate/fetchSmallChargeConfigV2")
    Observable<ObjectReturn<FetchSmallChargeResponse>> fetchSmallChargeConfig(@Body
                                                                                FpnnSecureRequest<FetchSmallChargeConfigRequest> request);

    //直播时查询虚拟货币余额
    @Headers("isSecure:true")
    @POST("rest/api/usergate/balance")
    Observable<ObjectReturn<Balance>> queryBalance(@Body FpnnSecureRequest<SecureParams> request);

    /**
     * The body is only SecureParams, so the request names no specific item, and the reply is the
     * generic CodeFpnnResponse status. Because each subscription re-sends the POST, subscribing
     * twice or retrying issues a second buyVip request.
     */
    @Headers("isSecure:true")
    @POST("rest/api/gift/buyVip")
    Observable<ObjectReturn<CodeFpnnResponse>> buyVip(@Body FpnnSecureRequest<SecureParams> secureParams);

    //直播时充值
    @Headers("isSecure:true")
    @POST("rest/api/usergate/deposit")
    Observable<ObjectReturn<Balance>> deposit(@Body FpnnSecureRequest<ConsumeParams> request);


    //预支付
    @Headers("isSecure:true")
    @POST("rest/api/usergate/preOrder")
    Observable<ObjectReturn<PreOrderResponse>> preOrder(@Body FpnnSecureRequest<PreOrderRequestParams>
                                                                request);


    //微信支付给服务器的确认
    @Headers("isSecure:true")
    @POST("rest/api/usergate/wxDepositForActive")
    Observable<ObjectReturn<WxDepositResponse>> wxDepositForActive(@Body FpnnSecureRequest<WxDepositConfigRequest>
                                                                           request);


    /**
     * Unlike most calls here, neither side is wrapped: the body is a bare PhoneLoginRequest and
     * the reply a bare LoginResponse, not ObjectReturn. socialLogin posts to the same login path
     * and reads the same reply type. Only the serialized body type differs between the two, so any
     * field the login endpoint needs must be present in both request beans.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/login")
    Observable<LoginResponse> phoneLogin(@Body PhoneLoginRequest request);

    /**
     * SMS(短信验证)注销验证
     */
    @Headers("isSecure:true")
    @POST("/rest/api/usergate/cancel/verify")
    Observable<ResponseWrapper<LoginOutVerify>> phoneloginOutVerify(
            @Body PhoneLoginRequest request);

    /**
     * Shares the login path and the LoginResponse reply with phoneLogin, and differs only in
     * sending a SocialLoginRequest. The cancel-verify pair below is built the same way: both
     * variants post to /rest/api/usergate/cancel/verify. Its leading slash makes Retrofit resolve
     * that path from the host root rather than appending it to any path in the base URL.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/login")
    Observable<LoginResponse> socialLogin(@Body SocialLoginRequest request);

    /**
     * 第三方登录注销验证
     */
    @Headers("isSecure:true")
    @POST("/rest/api/usergate/cancel/verify")
    Observable<ResponseWrapper<LoginOutVerify>> socialloginOutVerify(
            @Body SocialLoginRequest request);

    //登出
    @Headers("isSecure:true")
    @POST("rest/api/usergate/logout")
    Observable<ObjectReturn<Void>> logout(@Body SecureParams postParam,
                                          @HeaderMap Map<String, String> headers);

    //开始直播
    @Headers("isSecure:true")
    @POST("rest/api/usergate/liveStart")
    Observable<ObjectReturn<StartCastResponse>> startLiveCast(@Body FpnnSecureRequest<StartCastParams>
                                                                  request);

    //结束直播
    @Headers("isSecure:true")
    @POST("rest/api/usergate/garleTra")
    Observable<ObjectReturn<GarleTraResponse>> stopLiveCast(@Body FpnnSecureRequest<StreamId> request);

    // 暂停直播
    @Headers("isSecure:true")
    @POST("rest/api/usergate/livePause")
    Observable<Object> pauseLiveCast(@Body FpnnSecureRequest<StreamId> postParam);

    // 恢复直播
    @Headers("isSecure:true")
    @POST("rest/api/usergate/liveResume")
    Observable<Object> resumeLiveCast(@Body FpnnSecureRequest<StreamId> postParam);

    //关注
    @Headers("isSecure:true")
    @POST("rest/api/usergate/follow")
    Observable<Object> follow(@Body FpnnSecureRequest<FollowParams> followParams);

    //取消关注
    @Headers("isSecure:true")
    @POST("rest/api/usergate/unfollow")
    Observable<ObjectReturn<UnfollowResp>> unfollow(@Body FpnnSecureRequest<UserInfoParams> postParam);

    //关注列表
    @Headers("isSecure:true")
    @POST("rest/api/usergate/followed")
    Observable<ObjectReturn<IdList>> getFollowBriefList(
            @Body FpnnSecureRequest<SearchParams> postParam);

    // 关注列表
    @Headers("isSecure:true")
    @POST("rest/api/usergate/followed")
    Observable<ObjectReturn<UserCardList>> getFollowDetailList(
            @Body FpnnSecureRequest<SearchParams> postParam);

    //粉丝
    @Headers("isSecure:true")
    @POST("rest/api/usergate/fans")
    Observable<ObjectReturn<IdList>> getMyFollowerBriefList(
            @Body FpnnSecureRequest<SearchParams> postParam);

    //粉丝
    @Headers("isSecure:true")
    @POST("rest/api/usergate/fans")
    Observable<ObjectReturn<UserCardList>> getMyFollowerDetailList(
            @Body FpnnSecureRequest<SearchParams> postParam);

    //按名字搜索
    @Headers("isSecure:true")
    @POST("rest/api/usergate/search")
    Observable<ObjectReturn<DataList<SearchResult>>> search(@Body FpnnSecureRequest<SearchParams> postParam);
    //按名字搜索
    @Headers("isSecure:true")
    @POST
    Observable<ObjectReturn<DataList<SearchResult>>> search(@Url String url, @Body
            FpnnSecureRequest<SearchParams> postParam);
    //按名字搜索
    @Headers("isSecure:true")
    @POST("rest/api/usergate/search")
    Observable<ObjectReturn<DataList<SearchResult>>> newSearch(@Body FpnnSecureRequest<SearchParams> postParam);

    //获取用户信息
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getUserLiteInfo")
    Observable<ObjectReturn<UserLiteInfo>> getUserLiteInfo(
            @Body FpnnSecureRequest<UserInfoParams> postParam);

    //获取用户信息
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getUserInfo")
    Observable<ObjectReturn<UserInfo>> getUserInfo(@Body FpnnSecureRequest<UserInfoParams> postParam);

    //修改用户信息
    @Headers("isSecure:true")
    @POST("rest/api/usergate/modify")
    Observable<Object> updateUserInfo(@Body FpnnSecureRequest<UpdateUserParams> postParam);

    //查看直播
    @Headers("isSecure:true")
    @POST("rest/api/usergate/viewLive")
    Observable<ObjectReturn<ViewLiveReponse>> watchStream(@Body FpnnSecureRequest<SecureParams> postParam);


    //获取直播列表

    @Headers("isSecure:true")
    @POST("rest/api/usergate/getFollowedLive")
    Observable<ObjectReturn<FollowedLiveResponse>> getFollowedLive(@Body FpnnSecureRequest<SecureParams> postParam);


    //举报

    @Headers("isSecure:true")
    @POST("rest/api/usergate/report")
    Observable<Object> reportUser(@Body FpnnSecureRequest<ReportParams> postParam);


    //获取流的信息

    @Headers("isSecure:true")
    @POST("rest/api/usergate/getStreamInfo")
    Observable<ObjectReturn<StreamInfo>> getStreamInfo(@Body FpnnSecureRequest<StreamId> postParam);

    /**
     * Posts to getLiveStatus even though the method and its beans carry version-status names. The
     * reply is parsed as GetVersionStatusResponse, so the JSON from getLiveStatus must match that
     * class's fields.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getLiveStatus")
    Observable<ObjectReturn<GetVersionStatusResponse>> getVersionStatus(
            @Body FpnnSecureRequest<GetVersionStatusRequest> postParam);

    /**
     * Sends ViewerListRequestParams wrapped in FpnnSecureRequest and parses the viewerList reply
     * as ViewerListResponse inside ObjectReturn. Whatever stream or range the bean describes is
     * sent as serialized, with no client-side checks in this interface.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/viewerList")
    Observable<ObjectReturn<ViewerListResponse>> getViewerList(
            @Body FpnnSecureRequest<ViewerListRequestParams> postParam);

    /**
     * Posts to getLiveGuestContributeList with a GuestContributionReq. The reply type comes from
     * the same package as the request, which keeps the request and reply models together.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getLiveGuestContributeList")
    Observable<ObjectReturn<GuestContributionResponse>> getGuestContribution(
            @Body FpnnSecureRequest<GuestContributionReq> postParam);


    // 获取房间的封禁列表
    @Headers("isSecure:true")
    @POST("rest/api/usergate/bannedList")
    Observable<ObjectReturn<BannedList>> getBannedList(@Body FpnnSecureRequest<StreamId> postParam);

    //kickoutuser
    @Headers("isSecure:true")
    @POST("rest/api/usergate/removeKickoutUser")
    Observable<ObjectReturn<CodeFpnnResponse>> removeKickoutUser(@Body FpnnSecureRequest<RemoveKickoutRequestParams>
                                                                         postParam);

    /**
     * Reads the kicked-out users as KickoutUserResonse. removeKickoutUser above removes an entry
     * using RemoveKickoutRequestParams, and kickUserOutLiveRoom below adds one, so a screen
     * listing these users typically refreshes through this call after either.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getKickoutUserList")
    Observable<ObjectReturn<KickoutUserResonse>> getKickoutUserList(@Body
                                                                            FpnnSecureRequest<KickoutUserLRequestParams> postParam);

    /**
     * Declares Observable<Object>, so the converter builds an untyped structure and callers get no
     * typed fields. With the RxJava adapter a non-2xx status arrives as onError, so success is
     * judged by the Observable completing rather than by reading the reply.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/kickUserOutLiveRoom")
    Observable<Object> kickUserOutLiveRoom(@Body FpnnSecureRequest<TickUserOutReq> postParam);

    //送礼

    @Headers("isSecure:true")
    @POST("rest/api/gift/sendGift")
    Observable<ObjectReturn<SentGiftInfo>> sendGift(@Body FpnnSecureRequest<GiftParams> postParam);
    @Headers("isSecure:true")
    @POST
    Observable<ObjectReturn<SentGiftInfo>> sendGift(@Url String url,@Body FpnnSecureRequest<GiftParams> postParam);

    //送满屏
    @Headers("isSecure:true")
    @POST("rest/api/gift/sendFullRoomSpeaker")
    Observable<ObjectReturn<CodeFpnnResponse>> sendFullRoomSpeaker(@Body FpnnSecureRequest<SendPropMsgReq> request);

    //禁言

    @Headers("isSecure:true")
    @POST("rest/api/usergate/banUser")
    Observable<Object> banUser(@Body FpnnSecureRequest<BanUserParams> postParam);


    //取消禁言

    @Headers("isSecure:true")
    @POST("rest/api/usergate/unbanUser")
    Observable<Object> unbanUser(@Body FpnnSecureRequest<BanUserParams> postParam);


    // 设置管理员
    @Headers("isSecure:true")
    @POST("rest/api/usergate/addAgent")
    Observable<Object> addAgent(@Body FpnnSecureRequest<AgentParams> postParam);


    // 移除管理员
    @Headers("isSecure:true")
    @POST("rest/api/usergate/removeAgent")
    Observable<Object> removeAgent(@Body FpnnSecureRequest<AgentParams> postParam);


    // 获取管理员
    @Headers("isSecure:true")
    @POST("rest/api/usergate/agents")
    Observable<ObjectReturn<AgentsInfo>> getAgents(@Body FpnnSecureRequest<GetAgentsParams> postParam);

    //上传头像

    @Headers("isSecure:true")
    @POST("rest/api/usergate/uploadPortrait")
    Observable<ObjectReturn<UserPortResp>> uploadPortrait(
            @Body FpnnSecureRequest<UploadPicParams> postParam);

    // 获取用户角色

    @Headers("isSecure:true")
    @POST("rest/api/usergate/getUserRole")
    Observable<ObjectReturn<UserRoles>> getUserRoles(@Body FpnnSecureRequest<UserInfoParams> postParam);


    // 获取用户分享连接

    @Headers("isSecure:true")
    @POST("rest/api/usergate/getMySharedUrl")
    Observable<ObjectReturn<ShareInfo>> getMySharedUrl(@Body FpnnSecureRequest<StreamId> postParam);


    /**
     * Posts to the same search path as search and newSearch, but wraps SearchParams in
     * SearchUserRequest instead of FpnnSecureRequest. It also reads the reply as UserCardList
     * instead of DataList<SearchResult>. The request wrapper decides what is serialized, and the
     * declared reply type decides how the JSON is read.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/search")
    Observable<ObjectReturn<UserCardList>> searchUsers(@Body SearchUserRequest<SearchParams> postParam);


    /**
     * Uses the same UserInfoParams bean as getUserInfo, getUserLiteInfo, getUserRoles and
     * unfollow. Posting it to getUserCardInfo yields a UserCard, while the same bean sent
     * elsewhere yields a different reply type.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getUserCardInfo")
    Observable<ObjectReturn<UserCard>> getUserCard(@Body FpnnSecureRequest<UserInfoParams> postParam);

    /**
     * Shares the ticketRank path and the SearchParams body with getDetailTicketChart. This method
     * reads the reply as TicketRankResponse from the p2pchat models, while that one reads it as
     * UserCardList.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/ticketRank")
    Observable<ObjectReturn<TicketRankResponse>> ticketRank(@Body FpnnSecureRequest<SearchParams> postParam);

    /**
     * Same endpoint and body as ticketRank, read as UserCardList, the list type also used by the
     * follow and fan detail calls. A change to the server reply's shape affects both methods at
     * once.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/ticketRank")
    Observable<ObjectReturn<UserCardList>> getDetailTicketChart(
            @Body FpnnSecureRequest<SearchParams> postParam);

    // 最近直播流id
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getLatestStreamId")
    Observable<LatestLiveStreamResponse> getLatestStreamId(@Body LiveStreamUriRequest postParam);

    /**
     * Unlike the ticket rank calls, this takes TickerRankRequestParams rather than SearchParams.
     * The vdiamondRank reply is parsed as UserCardList, so it can feed the same list views as the
     * follow and fan detail lists.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/vdiamondRank")
    Observable<ObjectReturn<UserCardList>> getDiamondChart(
            @Body FpnnSecureRequest<TickerRankRequestParams> postParam);


    // 日活
    @Headers("isSecure:true")
    @POST("rest/api/usergate/dailyActive")
    Observable<ObjectReturn<DailyActiveResponse>> dailyActive(
            @Body LocationFpnnSecureRequest<LocationSecureParams> postParam);


    /**
     * Reads certification data as CertifyInfoResponse from a CertifyRequestParams body.
     * setUserCertifyInfo further down is the writing side and takes a different bean,
     * VideoCertifyRequestParams.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getUserCertifyInfo")
    Observable<ObjectReturn<CertifyInfoResponse>> getUserCertifyInfo(
            @Body FpnnSecureRequest<CertifyRequestParams> postParam);

    /**
     * A p2pchat balance check with its own request and reply types. It is separate from
     * queryBalance, which reads the plain Balance from usergate/balance using SecureParams.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/balanceCheck")
    Observable<ObjectReturn<BalanceCheckResponse>> balanceCheck(
            @Body FpnnSecureRequest<BalanceCheckRequestParams> postParam);

    /**
     * Fetches the PK contributor list from getPKContributorListTop3 as PkContributionResponse. The
     * request bean PkContributionParams is defined alongside the reply in the PK live model
     * package.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getPKContributorListTop3")
    Observable<ObjectReturn<PkContributionResponse>> getPKContributorListTop3(
            @Body FpnnSecureRequest<PkContributionParams> postParam);

    // 获取免费礼物状态
    @Headers("isSecure:true")
    @POST("rest/api/usergate/freeGiftState")
    Observable<ObjectReturn<FreeGiftResponse>> getFreeGiftState(
            @Body FpnnSecureRequest<FreeGiftRequest> postParam);

    // 获取点亮礼物信息
    @Headers("isSecure:true")
    @POST("rest/api/gift/getGiftLevelInfo")
    Observable<ObjectReturn<LevelGiftResponse>> getGiftLevelInfo(
            @Body FpnnSecureRequest<LevelGiftRequest> postParam);

    // 更新照片
    @Headers("isSecure:true")
    @POST("rest/api/usergate/UpdateMyPhotos")
    Observable<ObjectReturn<CodeFpnnResponse>> updateProfilePic(
            @Body FpnnSecureRequest<UpdatePicParams> postParam);

    // 获取用户图片列表
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getUserPhotos")
    Observable<ObjectReturn<UserPicResponse>> getUserPicList(
            @Body FpnnSecureRequest<UserPicParams> postParam);

    /**
     * Posts to the gift path, not usergate, and reads GuardCodeFpnnResponse from the knight
     * package rather than the shared CodeFpnnResponse. Callers therefore cannot reuse handlers
     * typed for the generic status reply.
     */
    @Headers("isSecure:true")
    @POST("rest/api/gift/userGuard")
    Observable<ObjectReturn<GuardCodeFpnnResponse>> userGuard(
            @Body FpnnSecureRequest<UserGuardReq> postParam);

    // 获取当前直播间守护列表
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getCurUserGuardedInfo")
    Observable<ObjectReturn<GetCurGuardInfoResp>> getCurUserGuardedInfo(
            @Body FpnnSecureRequest<GetGuardInfoReq> postParam);

    // 获取用户已有的骑士信息
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getUserGuardedInfo")
    Observable<ObjectReturn<GetGuardInfoResp>> getUserGuardInfo(
            @Body FpnnSecureRequest<GetGuardInfoReq> postParam);

    /**
     * The reply is parsed into NobleRank from the app.noble package, a type declared outside the
     * chat.meme.inke bean packages. The request is a NobleInfoRequestParams bean from the nobility
     * model.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getNobleInfo")
    Observable<ObjectReturn<NobleRank>> getNobleInfo(
            @Body FpnnSecureRequest<NobleInfoRequestParams> postParam);

    /**
     * Takes MatchStatusParams from the PK protocol package but reads the reply as
     * OpenHeartBeatEvent from app.model. The endpoint's JSON must therefore fit that event class.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/matchStatus")
    Observable<ObjectReturn<OpenHeartBeatEvent>> matchStatus(
            @Body FpnnSecureRequest<MatchStatusParams> secureParams);

    /**
     * Each subscription sends a new luckyDraw POST, so a retry operator or a second subscriber
     * issues a second draw request. The reply is parsed as LuckyDrawResp.
     */
    @Headers("isSecure:true")
    @POST("rest/api/gift/luckyDraw")
    Observable<ObjectReturn<LuckyDrawResp>> luckDraw(
            @Body FpnnSecureRequest<LuckyDrawReq> secureParams);

    /**
     * Shares the GetLuckyDrawInfoReq body with getLuckyDrawMsg below. The two differ only in path
     * and in the reply type, GetLuckDrawInfoResp here.
     */
    @Headers("isSecure:true")
    @POST("rest/api/gift/getLuckyDrawInfo")
    Observable<ObjectReturn<GetLuckDrawInfoResp>> getLuckyDrawInfo(
            @Body FpnnSecureRequest<GetLuckyDrawInfoReq> secureParams);

    /**
     * Same request bean as getLuckyDrawInfo, sent to getLuckyDrawMsg and read as
     * GetLuckyDrawMsgResp.
     */
    @Headers("isSecure:true")
    @POST("rest/api/gift/getLuckyDrawMsg")
    Observable<ObjectReturn<GetLuckyDrawMsgResp>> getLuckyDrawMsg(
            @Body FpnnSecureRequest<GetLuckyDrawInfoReq> secureParams);

    /**
     * Takes its own history request bean, GetLuckyDrawHistroyReq, and reads
     * GetLuckyDrawHistoryResp from the getLuckyDrawHistory endpoint.
     */
    @Headers("isSecure:true")
    @POST("rest/api/gift/getLuckyDrawHistory")
    Observable<ObjectReturn<GetLuckyDrawHistoryResp>> getLuckyDrawHistory(
            @Body FpnnSecureRequest<GetLuckyDrawHistroyReq> secureParams);

    /**
     * A gift-path coupon call with only SecureParams, read as GetCouponResp from the wheel
     * package. It is distinct from getCouponList and getP2PCouponInfo under usergate, which read
     * VoucherList and P2pCouponInfo.
     */
    @Headers("isSecure:true")
    @POST("rest/api/gift/getCoupon")
    Observable<ObjectReturn<GetCouponResp>> getCoupon(
            @Body FpnnSecureRequest<SecureParams> secureParams);

    // 送道具
    @Headers("isSecure:true")
    @POST("rest/api/gift/sendProp")
    Observable<ObjectReturn<CodeFpnnResponse>> sendProp(
            @Body FpnnSecureRequest<SendPropRequest> postParam);

    // 批量送礼
    @Headers("isSecure:true")
    @POST("/rest/api/gift/batchSendGift")
    Observable<ObjectReturn<SentGiftInfo>> sendBatchUidGift(
            @Body FpnnSecureRequest<BatchUidGiftParams> secureParams);

    /**
     * Like sendBatchUidGift above, the path starts with a slash, so Retrofit resolves it from the
     * host root and drops any path the base URL carries. The body is a SendGiftInBagBatchReq, and
     * the reply uses the same SentGiftInfo type as the other send-gift calls.
     */
    @Headers("isSecure:true")
    @POST("/rest/api/gift/batchSendGiftInBag")
    Observable<ObjectReturn<SentGiftInfo>> sendBatchUidBagGift(
            @Body FpnnSecureRequest<SendGiftInBagBatchReq> secureParams);

    /**
     * Single-target bag gift with a BaseSendGiftInBagReq body. Its relative path, unlike the batch
     * variant, is appended to the base URL's path.
     */
    @Headers("isSecure:true")
    @POST("rest/api/gift/sendGiftInBag")
    Observable<ObjectReturn<SentGiftInfo>> sendGiftInBag(
            @Body FpnnSecureRequest<BaseSendGiftInBagReq> secureParams);

    /**
     * The request bean GiftInBagReq is imported from the response package, while its reply
     * GiftInBagResp sits beside it. The request is still wrapped in FpnnSecureRequest like the
     * other gift calls.
     */
    @Headers("isSecure:true")
    @POST("rest/api/gift/getGiftInBag")
    Observable<ObjectReturn<GiftInBagResp>> getGiftInBag(
            @Body FpnnSecureRequest<GiftInBagReq> secureParams);

    // 任务列表
    @Headers("isSecure:true")
    @POST("rest/api/usergate/taskInfo")
    Observable<ObjectReturn<FpnnListResponse<UserTaskInfo>>> getTaskInfo(
            @Body FpnnSecureRequest<SecureParams> secureParams);

    // 分享奖励
    @Headers("isSecure:true")
    @POST("rest/api/gift/userShareForAward")
    Observable<ObjectReturn<ShareAwardResult>> requestShareAward(
            @Body FpnnSecureRequest<ShareAwardRequest> postParam);

    /**
     * Reads the share award status as ShareAwardStatus from SecureParams alone. requestShareAward
     * above is the action that posts a ShareAwardRequest to the gift path.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/fetchShareAwardStatus")
    Observable<ObjectReturn<ShareAwardStatus>> fetchShareAwardStatus(@Body
                                                                             FpnnSecureRequest<SecureParams> secureParams);

    // 请求领取任务奖励
    @Headers("isSecure:true")
    @POST("rest/api/usergate/gotTaskAward")
    Observable<ObjectReturn<TaskAwardResp>> gotTaskAward(
            @Body FpnnSecureRequest<TaskAwardReq> request);

    /**
     * Posts to getTaskAward with a WishTaskAwardRequest. It is distinct from gotTaskAward above,
     * which takes TaskAwardReq and reads TaskAwardResp.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getTaskAward")
    Observable<ObjectReturn<WishTaskAwardResponse>> getWishTaskAward(
            @Body FpnnSecureRequest<WishTaskAwardRequest> request);

    /**
     * Reads getTaskState into the same WishTaskAwardResponse type that getWishTaskAward uses, so
     * both replies must share one field layout. Only the request bean, WishTaskStateRequest,
     * differs.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getTaskState")
    Observable<ObjectReturn<WishTaskAwardResponse>> getWishTaskState(
            @Body FpnnSecureRequest<WishTaskStateRequest> request);

    // 主播投票信息
    @Headers("isSecure:true")
    @POST("rest/api/gift/getVoteInfo")
    Observable<ObjectReturn<GetVoteResp1>> getVoteInfo(
            @Body FpnnSecureRequest<GetVoteReq> request);

/////////////////////////////////////////////////////////////
//家族礼物

    // 获取当前家族直播的礼物榜
    @Headers("isSecure:true")
    @POST("rest/api/gift/getUserHostVoteInfo")
    Observable<ObjectReturn<FamilyGift>> getFamilyGiftInfo(@Body FpnnSecureRequest<StreamId> secureParams);

    // 赠送家族免费礼物
    @Headers("isSecure:true")
    @POST("rest/api/gift/sendFreeGift")
    Observable<ObjectReturn<FamilyGiftResp>> sendFreeFamilyGift(@Body FpnnSecureRequest<chat.meme.inke.family.model.FreeGiftRequest>
                                                                secureParams);


    // FPNN的投票
    @Headers("isSecure:true")
    @POST("rest/api/gift/incHotGift")
    Observable<ObjectReturn<IncreaseHotGiftResp>> incHotGift(@Body FpnnSecureRequest<IncreaseHotGiftReq>
                                                             secureParams);

    /**
     * Reads the last random gift hit as RandomGiftResp from a RandomGiftReq. Both types come from
     * the gift random model package.
     */
    @Headers("isSecure:true")
    @POST("rest/api/gift/getLastRandomGiftHitInfo")
    Observable<ObjectReturn<RandomGiftResp>> getLastRandomGiftHitInfo(@Body FpnnSecureRequest<RandomGiftReq>
                                                             secureParams);

    ///////////////////////////////////////////////////////////////////////////
    // 连麦互动.
    ///////////////////////////////////////////////////////////////////////////
    //取消join
    @Headers("isSecure:true")
    @POST("rest/api/usergate/cancelJoinChat")
    Observable<ObjectReturn<CodeFpnnResponse>> cancelJoinChat(@Body FpnnSecureRequest<GroupChatReq>
                                                                      request);

    // 同意join
    @Headers("isSecure:true")
    @POST("rest/api/usergate/acceptChat")
    Observable<ObjectReturn<CodeFpnnResponse>> acceptChat(@Body FpnnSecureRequest<AcceptChatReq>
                                                                  request);

    // 拒绝join
    @Headers("isSecure:true")
    @POST("rest/api/usergate/refuseChat")
    Observable<ObjectReturn<CodeFpnnResponse>> refuseChat(@Body FpnnSecureRequest<RefuseChatReq>
                                                                  request);

    // 屏蔽join
    @Headers("isSecure:true")
    @POST("rest/api/usergate/blockChat")
    Observable<ObjectReturn<CodeFpnnResponse>> blockChat(@Body FpnnSecureRequest<RefuseChatReq>
                                                                 request);

    // 获取自己能否join
    @Headers("isSecure:true")
    @POST("rest/api/usergate/canMultiChat")
    Observable<ObjectReturn<CanGroupChatResp>> canMultiChat(@Body FpnnSecureRequest<SecureParams>
                                                                    request);

    // 加入聊天群组
    @Headers("isSecure:true")
    @POST("rest/api/usergate/joinChat")
    Observable<ObjectReturn<CodeFpnnResponse>> joinChat(@Body FpnnSecureRequest<GroupChatReq> request);

    // 退出聊天群组
    @Headers("isSecure:true")
    @POST("rest/api/usergate/quitChat")
    Observable<ObjectReturn<CodeFpnnResponse>> quitChat(@Body FpnnSecureRequest<GroupChatReq> request);

    // 获取房间信息
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getChatRoomInfo")
    Observable<ObjectReturn<ChatRoomResp>> getChatRoomInfo(@Body
                                                                   FpnnSecureRequest<GroupChatReq> request);

    // 获取申请列表
    @Headers("isSecure:true")
    @POST("rest/api/usergate/joinApplyList")
    Observable<ObjectReturn<JoinApplyListResp>> joinApplyList(@Body
                                                                      FpnnSecureRequest<GroupChatReq> request);

    // mute自己
    @Headers("isSecure:true")
    @POST("rest/api/usergate/mute")
    Observable<ObjectReturn<CodeFpnnResponse>> muteChat(@Body
                                                            FpnnSecureRequest<MuteSelfReq> request);

    // 发送聊天群消息
    @Headers("isSecure:true")
    @POST("rest/api/usergate/sendGroupChatMsg")
    Observable<ObjectReturn<CodeFpnnResponse>> sendGroupChatMsg(@Body
                                                                        FpnnSecureRequest<SendMsgParams> request);

    // 更改群主题
    @Headers("isSecure:true")
    @POST("rest/api/usergate/changeTopic")
    Observable<ObjectReturn<CodeFpnnResponse>> changeTopic(@Body
                                                                   FpnnSecureRequest<ChangeTopicReq> request);

    // 设置群集权限
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setAutoQueue")
    Observable<ObjectReturn<CodeFpnnResponse>> setAutoQueue(@Body
                                                                    FpnnSecureRequest<AutoQueueReq> request);

    /**
     * Leaves the PK with an ExitPKPrams body and reads ExitPKResp. This endpoint is under
     * usergate, alongside the other PK calls further down.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/exitPK")
    Observable<ObjectReturn<ExitPKResp>> exitPK(@Body
                                                        FpnnSecureRequest<ExitPKPrams> request);

    /**
     * Takes the same SendMsgParams bean as sendGroupChatMsg but posts to sendMsg and declares an
     * untyped Object reply. Success is seen only as the Observable completing without error.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/sendMsg")
    Observable<Object> sendMsg(@Body
                                       FpnnSecureRequest<SendMsgParams> request);

    /**
     * WildcardTokenReq is shared with getZegoToken below. This method reads AgoraTokenResp, and
     * that one reads PartyVideoZegoTokenRsp, so one request bean serves both token services.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getAgoraToken")
    Observable<ObjectReturn<AgoraTokenResp>> getAgoraToken(@Body
                                                                   FpnnSecureRequest<WildcardTokenReq> request);

    //获取ZGToken
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getZegoToken")
    Observable<ObjectReturn<PartyVideoZegoTokenRsp>> getZegoToken(@Body
                                                                     FpnnSecureRequest<WildcardTokenReq> request);

    // 获取房间VideoChat信息
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getVideoChatRoomInfo")
    Observable<ObjectReturn<ChatRoomResp>> getPartyVideoRoomInfo(@Body
                                                                          FpnnSecureRequest<GroupChatReq> request);

    // 设置VideoChat权限
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setVideoChatAutoQueue")
    Observable<ObjectReturn<CodeFpnnResponse>> setPartyVideoChatAutoQueue(@Body
                                                                             FpnnSecureRequest<AutoQueueReq> request);

    // 发送VideoChat申请
    @Headers("isSecure:true")
    @POST("rest/api/usergate/joinVideoChat")
    Observable<ObjectReturn<CodeFpnnResponse>> joinPartyVideoChat(@Body
                                                                     FpnnSecureRequest<PartyVideoChatReq> request);

    // 退出VideoChat房间
    @Headers("isSecure:true")
    @POST("rest/api/usergate/quitVideoChat")
    Observable<ObjectReturn<CodeFpnnResponse>> quitPartyVideoChat(@Body
                                                                     FpnnSecureRequest<GroupChatReq> request);

    // 同意加入VideoChat房间
    @Headers("isSecure:true")
    @POST("rest/api/usergate/acceptVideoChat")
    Observable<ObjectReturn<CodeFpnnResponse>> acceptPartyVideoChat(@Body
                                                                       FpnnSecureRequest<AcceptChatReq> request);

    //拒绝加入VideoChat房间
    @Headers("isSecure:true")
    @POST("rest/api/usergate/refuseVideoChat")
    Observable<ObjectReturn<CodeFpnnResponse>> refusePartyVideoChat(@Body
                                                                       FpnnSecureRequest<RefuseChatReq> request);

    //屏蔽VideoChat房间
    @Headers("isSecure:true")
    @POST("rest/api/usergate/blockVideoChat")
    Observable<ObjectReturn<CodeFpnnResponse>> blockPartyVideoChat(@Body
                                                                      FpnnSecureRequest<RefuseChatReq> request);

    // 获取VideoChat申请列表
    @Headers("isSecure:true")
    @POST("rest/api/usergate/joinVideoChatApplyList")
    Observable<ObjectReturn<JoinApplyListResp>> joinPartyVideoChatApplyList(@Body
                                                                               FpnnSecureRequest<GroupChatReq> request);

    // 取消加入VideoChat房间
    @Headers("isSecure:true")
    @POST("rest/api/usergate/cancelJoinVideoChat")
    Observable<ObjectReturn<CodeFpnnResponse>> cancelJoinPartyVideoChat(@Body
                                                                           FpnnSecureRequest<GroupChatReq> request);

    // mute VideoChat房间
    @Headers("isSecure:true")
    @POST("rest/api/usergate/muteVideoChat")
    Observable<ObjectReturn<CodeFpnnResponse>> mutePartyVideoChat(@Body
                                                                     FpnnSecureRequest<PartyVideoMuteChatReq> request);

    ///////////////////////////////////////////////////////////////////////////
    // 浏览用户图片.
    ///////////////////////////////////////////////////////////////////////////

    // 购买图片
    @Headers("isSecure:true")
    @POST("rest/api/usergate/buyPhoto")
    Observable<ObjectReturn<BuyMomentPhotoResponse>> buyPhoto(
            @Body FpnnSecureRequest<MomentsBuyPhotoParams> postParam);

    ///////////////////////////////////////////////////////////////////////////
    // 朋友圈
    ///////////////////////////////////////////////////////////////////////////

    //获取动态
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getMomentsV2")
    Observable<ObjectReturn<UserMomentsResponse>> getMomentsV2(
            @Body FpnnSecureRequest<UserMomentsParams> postParam);

    //获取动态
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getMomentV2")
    Observable<ObjectReturn<UserMoment>> getMomentV2(@Body FpnnSecureRequest<MomentInfoParams> postParam);

    //发布动态
    @Headers("isSecure:true")
    @POST("rest/api/usergate/publishMomentV2")
    Observable<ObjectReturn<UserMoment>> publishMomentV2(
            @Body FpnnSecureRequest<MomentsPublishParams> postParam);

    //删除动态
    @Headers("isSecure:true")
    @POST("rest/api/usergate/removeMoment")
    Observable<Object> removeMoment(@Body FpnnSecureRequest<RemoveMomentParams> postParam);

    //点赞
    @Headers("isSecure:true")
    @POST("rest/api/usergate/like")
    Observable<Object> like(@Body FpnnSecureRequest<SetLikeParams> postParam);

    //获取点赞列表
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getLikeUser")
    Observable<ObjectReturn<LikeUsersResponse>> getLikeUsers(
            @Body FpnnSecureRequest<LikeUsersParams> postParam);

    //取消点赞
    @Headers("isSecure:true")
    @POST("rest/api/usergate/undoLike")
    Observable<Object> undoLike(@Body FpnnSecureRequest<SetLikeParams> postParam);

    //评论
    @Headers("isSecure:true")
    @POST("rest/api/usergate/comment")
    Observable<ObjectReturn<AddCommentResponse>> comment(
            @Body FpnnSecureRequest<AddCommentParams> postParam);

    /**
     * Posts a p2pchat SetCommentRequestParams to setComment, even though it sits among the moments
     * calls. It is separate from comment above, which sends AddCommentParams and reads
     * AddCommentResponse.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setComment")
    Observable<ObjectReturn<CodeFpnnResponse>> setComment(
            @Body FpnnSecureRequest<SetCommentRequestParams> postParam);

    //获取评论
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getComments")
    Observable<ObjectReturn<UserCommentsResponse>> getComments(
            @Body FpnnSecureRequest<GetCommentsParams> postParam);

    //删除评论
    @Headers("isSecure:true")
    @POST("rest/api/usergate/removeComment")
    Observable<Object> removeComment(@Body FpnnSecureRequest<RemoveCommentParams> postParam);

    //创建图片
    @Headers("isSecure:true")
    @POST("rest/api/usergate/uploadPhoto")
    Observable<ObjectReturn<UploadPhotoResponse>> uploadPhoto(
            @Body FpnnSecureRequest<UploadPhotoParams> postParam);

    //获取上次所有动态
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getAllMoments")
    Observable<ObjectReturn<UserMomentsResponse>> getAllMoments(
            @Body FpnnSecureRequest<MomentsRequestParams> postParam);

    //获取朋友圈
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getTimelineV2")
    Observable<ObjectReturn<UserMomentsResponse>> getTimelineV2(
            @Body FpnnSecureRequest<MomentsRequestParams> postParam);

    // FPNN获取礼物
    @Headers("isSecure:true")
    @POST("rest/api/gift/getMomentGiftList")
    Observable<ObjectReturn<FpnnListResponse<MomentGift>>> getMomentGiftList(@Body
                                                                                     FpnnSecureRequest<chat.meme.inke.moments.gift.model.MomentGiftRequest> request);

    // FPNN获取礼物
    @Headers("isSecure:true")
    @POST
    Observable<ObjectReturn<FpnnListResponse<MomentGift>>> getMomentGiftList(@Url String url, @Body
            FpnnSecureRequest<MomentGiftRequest> request);

    /**
     * Fetches the one-to-one chat list as P2PChatInfoResponse from a P2PChatListRequestParams
     * body. The calls after it set price and media options and start, accept or cancel calls.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getChatList")
    Observable<ObjectReturn<P2PChatInfoResponse>> getP2PChatList(@Body
                                                                                     FpnnSecureRequest<P2PChatListRequestParams> request);

    // p2p 设置聊聊价格
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setChatPrice")
    Observable<ObjectReturn<CodeFpnnResponse>> setChatPrice(@Body
                                                                    FpnnSecureRequest<SetP2PChatPriceRequestParams> request);

    // 设置媒体设置
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setStreamPushVideo")
    Observable<ObjectReturn<CodeFpnnResponse>> setStreamPushVideo(@Body
                                                                          FpnnSecureRequest<SetStreamPushVideoRequestParams> request);

    // 同意P2p 请求
    @Headers("isSecure:true")
    @POST("rest/api/usergate/acceptCall")
    Observable<ObjectReturn<CodeFpnnResponse>> acceptCall(@Body
                                                                  FpnnSecureRequest<AcceptCallRequestParams> request);

    // 取消P2p请求
    @Headers("isSecure:true")
    @POST("rest/api/usergate/cancelCall")
    Observable<ObjectReturn<CodeFpnnResponse>> cancelCall(@Body
                                                                  FpnnSecureRequest<CancelCallRequestParams> request);

    // 是否开始P2p请求
    @Headers("isSecure:true")
    @POST("rest/api/usergate/startCall")
    Observable<ObjectReturn<BaseP2PChatResponse>> startCall(@Body
                                                                    FpnnSecureRequest<StartCallRequestParams> request);

    // 设置视频认证状态
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setUserCertifyInfo")
    Observable<ObjectReturn<CodeFpnnResponse>> setUserCertifyInfo(@Body
                                                                          FpnnSecureRequest<VideoCertifyRequestParams> request);

    /**
     * Shares BulletinUpdateRequestParams with setRoomTitleBulletin below. The same bean posted to
     * setVoiceRoomInfo and to setRoomTitleBulletin reaches two endpoints, and both return
     * CodeFpnnResponse.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setVoiceRoomInfo")
    Observable<ObjectReturn<CodeFpnnResponse>> setVoiceRoomInfo(@Body
                                                                        FpnnSecureRequest<BulletinUpdateRequestParams> request);

    /**
     * Same bean and reply type as setVoiceRoomInfo, posted to setRoomTitleBulletin instead.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setRoomTitleBulletin")
    Observable<ObjectReturn<CodeFpnnResponse>> setRoomTitleBulletin(@Body
                                                                            FpnnSecureRequest<BulletinUpdateRequestParams> request);

    /**
     * Updates the room background image from a RoomBkImageUpdateRequestParams body and reads the
     * generic CodeFpnnResponse status.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setRoomBkImage")
    Observable<ObjectReturn<CodeFpnnResponse>> setRoomBkImage(@Body
                                                                      FpnnSecureRequest<RoomBkImageUpdateRequestParams> request);

    /**
     * Sets the banned state of a radio room from RadioRoomBannedRequestParams. This is a
     * room-level call, separate from the per-user banUser and unbanUser calls, which use
     * BanUserParams.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setRoomBanned")
    Observable<ObjectReturn<CodeFpnnResponse>> setRoomBanned(@Body
                                                                     FpnnSecureRequest<RadioRoomBannedRequestParams> request);

    /**
     * Reads radio room details as RadioRoomInfoResponse. The setter calls above return only
     * CodeFpnnResponse, so a refreshed view needs this call.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getRadioRoomInfo")
    Observable<ObjectReturn<RadioRoomInfoResponse>> getRadioRoomInfo(@Body
                                                                             FpnnSecureRequest<RadioRoomInfoRequestParams> request);

    /**
     * Reads playback data as RadioPBackBean from a RadioPBackReq. radioPlayBack and removePlayBack
     * below act on playback with their own request beans.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getRadioPlayBack")
    Observable<ObjectReturn<RadioPBackBean>> getRadioPlayBack(@Body
                                                                      FpnnSecureRequest<RadioPBackReq> request);

    /**
     * Posts a RadioPBackCheckReq to radioPlayBack and reads the shared CodeFpnnResponse status.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/radioPlayBack")
    Observable<ObjectReturn<CodeFpnnResponse>> radioPlayBack(@Body
                                                                     FpnnSecureRequest<RadioPBackCheckReq> request);

    /**
     * Removes playback with a RadioPBackDelReq body, returning the shared CodeFpnnResponse status.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/removePlayBack")
    Observable<ObjectReturn<CodeFpnnResponse>> removePlayBack(@Body
                                                                      FpnnSecureRequest<RadioPBackDelReq> request);

    // 获取推荐的P2p列表
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getRecommendP2PList")
    Observable<ObjectReturn<UserProfileList>> getRecommendP2PList(@Body
                                                                          FpnnSecureRequest<SecureParams> request);

    ///////////////////////////////////////////////////////////////////////////
    // 直播PK.
    ///////////////////////////////////////////////////////////////////////////
    // 开始PK
    @Headers("isSecure:true")
    @POST("/rest/api/usergate/startPK")
    Observable<ObjectReturn<StartPKResp>> startLivePK(@Body FpnnSecureRequest<BaseParams> postParam);

    // 接受PK
    @Headers("isSecure:true")
    @POST("rest/api/usergate/acceptPK")
    Observable<ObjectReturn<AcceptPKResp>> acceptPK(@Body FpnnSecureRequest<AcceptPKParams> postParam);


    // 取消PK
    @Headers("isSecure:true")
    @POST("rest/api/usergate/cancelPK")
    Observable<ObjectReturn<CodeFpnnResponse>> cancelPK(@Body FpnnSecureRequest<BaseParams> postParam);


    // 重新开始PK
    @Headers("isSecure:true")
    @POST("rest/api/usergate/restartPK")
    Observable<ObjectReturn<CodeFpnnResponse>> restartPK(@Body FpnnSecureRequest<RestartPKParams> postParam);


    // 获取PK配置信息
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getPKInfo")
    Observable<ObjectReturn<GetPKInfoResp>> getPKInfo(@Body FpnnSecureRequest<GetPKInfoParams> postParam);


    ///////////////////////////////////////////////////////////////////////////
    // 预约PK
    ///////////////////////////////////////////////////////////////////////////

    // 参加预约PK
    @Headers("isSecure:true")
    @POST("rest/api/usergate/joinReservePk")
    Observable<ObjectReturn<CodeFpnnResponse>> joinReservePk(@Body FpnnSecureRequest<ReservePKReq>
                                                                     postParam);

    /**
     * Takes the same ReservePKReq as joinReservePk and posts it to noJoinReservePk. The path alone
     * decides which of the two actions the server receives.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/noJoinReservePk")
    Observable<ObjectReturn<CodeFpnnResponse>> noJoinReservePk(@Body FpnnSecureRequest<ReservePKReq>
                                                                       postParam);

    // 修改PK的level显示
    @Headers("isSecure:true")
    @POST("rest/api/usergate/modifyLevelLimit")
    Observable<ObjectReturn<CodeFpnnResponse>> modifyLevelLimit(
            @Body FpnnSecureRequest<ModifyLevelLimitReq> postParam);


    /**
     * Lists transactions as TransactionResponse from a TransactionRequest. Both types live in the
     * bean request and response packages.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/transactionList")
    Observable<ObjectReturn<TransactionResponse>> transactionList(@Body
                                                                          FpnnSecureRequest<TransactionRequest> request);

    ///////////////////////////////////////////////////////////////////////////
    // 房间PWD
    ///////////////////////////////////////////////////////////////////////////

    @Headers("isSecure:true")
    @POST("rest/api/usergate/setPwd")
    Observable<ObjectReturn<CodeFpnnResponse>> setPwd(@Body FpnnSecureRequest<SetPwd> request);

    /**
     * The reply nests the PropConfig list in FpnnListResponse inside ObjectReturn. Callers
     * therefore unwrap two levels to reach the items.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getPropListCfg")
    Observable<ObjectReturn<FpnnListResponse<PropConfig>>> getPropListConfig(@Body FpnnSecureRequest<SecureParams>
                                                                                  request);


    /**
     * Shares CPlusCommonParams with pokePerformer below. Only the path distinguishes poking a user
     * from poking a performer.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/pokeUser")
    Observable<ObjectReturn<CodeFpnnResponse>> pokeUser(@Body FpnnSecureRequest<CPlusCommonParams> request);

    /**
     * Same bean and reply as pokeUser, sent to pokePerformer.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/pokePerformer")
    Observable<ObjectReturn<CodeFpnnResponse>> pokePerformer(@Body FpnnSecureRequest<CPlusCommonParams>
                                                                     request);

    /**
     * Reads the one-to-one ranking as FpnnRankResponse from the ranks model. This differs from
     * ticketRank, which reads TicketRankResponse.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/p2pTicketRank")
    Observable<ObjectReturn<FpnnRankResponse>> p2pTicketRank(@Body FpnnSecureRequest<P2PTicketRankRequest>
                                                                     request);

    /**
     * Posts SecureParams to getUserP2PCouPonList and reads VoucherList from app.voucher. The path
     * keeps its own capitalization, and paths are matched exactly as written.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getUserP2PCouPonList")
    Observable<ObjectReturn<VoucherList>> getCouponList(@Body FpnnSecureRequest<SecureParams>
                                                                       request);

    /**
     * Reads a single coupon info as P2pCouponInfo from SecureParams alone. The request therefore
     * carries no coupon identifier of its own.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getP2PCouPonInfo")
    Observable<ObjectReturn<P2pCouponInfo>> getP2PCouponInfo(@Body FpnnSecureRequest<SecureParams>
                                                                     request);

    /**
     * The path is spelled canclePayFee, and Retrofit sends it exactly as written. It pairs with
     * roomPayFee below, taking CancelPayFeeParams and returning the generic status.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/canclePayFee")
    Observable<ObjectReturn<CodeFpnnResponse>> cancelPayFee(@Body FpnnSecureRequest<CancelPayFeeParams>
                                                                    request);

    /**
     * A gift-path call whose leading slash resolves it from the host root, like the other
     * slash-prefixed paths. The body is a RoomPayParams bean.
     */
    @Headers("isSecure:true")
    @POST("/rest/api/gift/roomPayFee")
    Observable<ObjectReturn<CodeFpnnResponse>> roomPayFee(@Body FpnnSecureRequest<RoomPayParams>
                                                                  request);

    /**
     * Sets the one-to-one status from P2pStatusParams. setP2pSkipStatus below uses a separate bean
     * for the skip flag.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setP2pStatus")
    Observable<ObjectReturn<CodeFpnnResponse>> setP2pStatus(@Body FpnnSecureRequest<P2pStatusParams>
                                                                    request);

    /**
     * Posts P2pSkipStatusParams to setP2pSkipStatus and reads the generic CodeFpnnResponse status.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setP2pSkipStatus")
    Observable<ObjectReturn<CodeFpnnResponse>> setP2pSkipStatus(@Body
                                                                        FpnnSecureRequest<P2pSkipStatusParams>
                                                                        request);

    /**
     * The method name mentions unread, but the path is getP2pUnAnswerCount. The reply is parsed as
     * UnAnswerCountResponse from SecureParams alone.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getP2pUnAnswerCount")
    Observable<ObjectReturn<UnAnswerCountResponse>> getP2pUnreadUnanswerCount(@Body
                                                                                FpnnSecureRequest<SecureParams>
                                                                                request);

    /**
     * getFendeLiaRecord and getP2pAnswerRecord take the same PagingParams and both return
     * FpnnListResponse<IHistory>. Only the path tells outgoing records from answered ones.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getP2pCallRecord")
    Observable<ObjectReturn<FpnnListResponse<IHistory>>> getFendeLiaRecord(@Body
                                                                                  FpnnSecureRequest<PagingParams>
                                                                                  request);

    /**
     * Same request and reply types as getFendeLiaRecord, posted to getP2pAnswerRecord.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getP2pAnswerRecord")
    Observable<ObjectReturn<FpnnListResponse<IHistory>>> getP2pAnswerRecord(@Body
                                                                                    FpnnSecureRequest<PagingParams>
                                                                                    request);

    /**
     * Reports a comment count from a ReportCommentCountRequest in the fans public-message package.
     * The reply is the generic CodeFpnnResponse status.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/reportCommentCount")
    Observable<ObjectReturn<CodeFpnnResponse>> reportCommentCount(@Body
                                                                          FpnnSecureRequest<ReportCommentCountRequest>
                                                                          request);

    /**
     * Sends an AliveFeedbackParam from the heartbeat alive package to liveFeedback and reads the
     * generic CodeFpnnResponse status.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/liveFeedback")
    Observable<ObjectReturn<CodeFpnnResponse>> liveFeedback(@Body FpnnSecureRequest<AliveFeedbackParam>
                                                                    request);

    /**
     * Set user and anchor whether invisible
     *
     * @param request The params set invisible
     * @return The state result
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/setNobleInvisible")
    Observable<ObjectReturn<CodeFpnnResponse>> setNobleInvisible(@Body FpnnSecureRequest<SecureParams>
                                                                         request);

    /**
     * 上传头像.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/uploadMultiSizesImg")
    Observable<ObjectReturn<UploadPicResponse>> uploadProfilePic(@Body
                                                                            FpnnSecureRequest<chat.meme.inke.profile.request.UploadPicParams> request);

    /**
     * Takes only SecureParams and reads DeleteAccountResp. It is a different endpoint from
     * loginOutAccount, which posts to /usergate/cancel, and from reUseAccount, which posts to
     * /usergate/regain; those two reply inside ResponseWrapper rather than ObjectReturn.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/deleteAccount")
    Observable<ObjectReturn<DeleteAccountResp>> deleteAccount(@Body FpnnSecureRequest<SecureParams>
                                                                      request);


    /**
     * Fire-and-report call with an untyped Object reply. Callers can only observe completion or an
     * error, not any reply fields.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/reportEvent")
    Observable<Object> reportEvent(@Body FpnnSecureRequest<EventParams> request);


    /**
     * The method name says properties, but the path is deviceInfoData with a PropReportReq body
     * from the report utils package.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/deviceInfoData")
    Observable<ObjectReturn<CodeFpnnResponse>> reportProperties(@Body FpnnSecureRequest<PropReportReq>
                                                                      request);

    /**
     * Reads moment permissions as MomentPermissionResponse from SecureParams alone. The request
     * carries no moment identifier.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/getMomentPermission")
    Observable<ObjectReturn<MomentPermissionResponse>> getMomentPermission(@Body
                                                                                   FpnnSecureRequest<SecureParams> request);

    @GET("/rest/api/activity/gameguide/report")
    @Headers("isSecure:true")
    Observable<ResponseWrapper<GameGuideResult>> doGameGuide(@Query("action") String action);

    @POST("rest/api/usergate/blockUserMoment")
    @Headers("isSecure:true")
    Observable<ObjectReturn<Object>> blockUserMoment(
            @Body FpnnSecureRequest<BlockUserMomentParams> request);

    /**
     * Same BlockUserMomentParams bean and reply shape as blockUserMoment, sent to
     * unBlockUserMoment.
     */
    @POST("rest/api/usergate/unBlockUserMoment")
    @Headers("isSecure:true")
    Observable<ObjectReturn<Object>> unBlockUserMoment(
            @Body FpnnSecureRequest<BlockUserMomentParams> request);

    /**
     * Lists blocked users as BlockUserInfoResponse. It takes BlockUsersParams rather than the
     * single-user BlockUserMomentParams.
     */
    @POST("rest/api/usergate/getBlockMomentUserList")
    @Headers("isSecure:true")
    Observable<ObjectReturn<BlockUserInfoResponse>> getBlockMomentUserList(
            @Body FpnnSecureRequest<BlockUsersParams> request);

    /**
     * Reports a moment from a ReportMomentParams body with an untyped Object reply. This is
     * separate from reportUser, which sends ReportParams.
     */
    @POST("rest/api/usergate/reportMoment")
    @Headers("isSecure:true")
    Observable<Object> reportMoment(
            @Body FpnnSecureRequest<ReportMomentParams> request);

    /**
     * Slash-prefixed like loginOutAccount below, so both resolve from the host root. The reply is
     * a ResponseWrapper holding RestoreAccount, not the ObjectReturn used by most calls.
     */
    @POST("/rest/api/usergate/regain")
    @Headers("isSecure:true")
    Observable<ResponseWrapper<RestoreAccount>> reUseAccount(
            @Body FpnnSecureRequest<SecureParams> request);

    /**
     * Posts to /rest/api/usergate/cancel and reads LoginOutAccount inside ResponseWrapper. The
     * verify step for this flow is the shared cancel/verify path used by phoneloginOutVerify and
     * socialloginOutVerify.
     */
    @POST("/rest/api/usergate/cancel")
    @Headers("isSecure:true")
    Observable<ResponseWrapper<LoginOutAccount>> loginOutAccount(
            @Body FpnnSecureRequest<SecureParams> request);





    // 主动连麦房间
    @Headers("isSecure:true")
    @POST("rest/api/usergate/videofriend/invitlist")
    Observable<ObjectReturn<WelnoRaRsp>> welnoRaList(@Body
                                                             FpnnSecureRequest<HeartStreamIdReq> request);

    // 主动连麦房间
    @Headers("isSecure:true")
    @POST("rest/api/usergate/videofriend/invit")
    Observable<ObjectReturn<CodeFpnnResponse>> welnoRa(@Body
                                                           FpnnSecureRequest<WelnoRaReq> request);

    // 主动连麦房间
    @Headers("isSecure:true")
    @POST("rest/api/usergate/videofriend/cancleinvit")
    Observable<ObjectReturn<CodeFpnnResponse>> heartCancelInvite(@Body
                                                                 FpnnSecureRequest<WelnoRaReq> request);

    /**
     * WelnoRaReq is shared by welnoRa, heartCancelInvite, this method and heartRefuseInvite. Only
     * the videofriend path tells the server which action is meant, and heartRefuseInvite alone
     * declares an untyped reply.
     */
    @Headers("isSecure:true")
    @POST("rest/api/usergate/videofriend/acceptinvit")
    Observable<ObjectReturn<CodeFpnnResponse>> heartAcceptInvite(@Body
                                                                 FpnnSecureRequest<WelnoRaReq> request);

    // 主动连麦房间
    @Headers("isSecure:true")
    @POST("rest/api/usergate/videofriend/listForSearch")
    Observable<ObjectReturn<WelnoRaRsp>> getHeartBeatInSearch(@Body FpnnSecureRequest<SecureParams>
                                                                 request);

    // 主动连麦房间
    @Headers("isSecure:true")
    @POST("rest/api/usergate/videofriend/refuseinvit")
    Observable<Object> heartRefuseInvite(@Body FpnnSecureRequest<WelnoRaReq> request);


    @Headers({"isSecure:true"})
    @POST("rest/api/usergate/getToken")
    Observable<ObjectReturn<IMTokenResponse>> getIMToken(@Body FpnnSecureRequest<IMTokenParams> request);

    /**
     * Shares IMTokenParams with getIMToken and relationshipQuery. The same bean posted here yields
     * IMVerifyMsgAuthResponse.
     */
    @Headers({"isSecure:true"})
    @POST("rest/api/usergate/verifyMsgAuth")
    Observable<ObjectReturn<IMVerifyMsgAuthResponse>> verifyMsgAuth(@Body FpnnSecureRequest<IMTokenParams> request);

    /**
     * A third use of IMTokenParams, posted to relationshipQuery and read as
     * RelationshipQueryResponse.
     */
    @Headers({"isSecure:true"})
    @POST("rest/api/usergate/relationshipQuery")
    Observable<ObjectReturn<RelationshipQueryResponse>> relationshipQuery(@Body FpnnSecureRequest<IMTokenParams> request);




    /**
     * A GET with two query parameters. Both are primitive longs, so they cannot be null and are
     * always sent, converted to decimal strings. For example, anchorId 42 and streamId 7 give
     * ?anchorId=42&streamId=7.
     */
    @GET("/rest/api/activity/vod/curInfo")
    @Headers("isSecure:true")
    Observable<ResponseWrapper<YTPlayInfo>> youtubePlayInfo(@Query("anchorId") long anchorId, @Query("streamId") long streamId);

    /**
     * The body is a bare PlaybackPayload, not wrapped in FpnnSecureRequest. The reply is
     * JavaBaseResponse inside ResponseWrapper.
     */
    @POST("/rest/api/activity/vod/operate")
    @Headers("isSecure:true")
    Observable<ResponseWrapper<JavaBaseResponse>> youtubePlayOperate(@Body PlaybackPayload playback);
}
