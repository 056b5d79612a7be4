/*
 * Turns live-room broadcast messages from two channels into on-screen notices: netty text chosen
 * by data type, and RTM text chosen by action and category. The notices go to a BroadcastQueue
 * scroll bar, the top-area exhibition view, the chat message queue and a capsule reward banner.
 * JSON is parsed on the calling thread, and most display work is then handed to executeInCached,
 * which builds span text or a RedPackBroadcast and enqueues it. The scroll bar is built lazily
 * from two view stubs that onViewReady finds, and it is reset when the stream becomes ready and
 * when the user leaves the room. RTM text is dropped unless liveReady is set, while netty text has
 * no such gate; RtmHolder events arrive over EventBus from construction until onReleaseResource.
 */
package chat.meme.inke.live.broadcast;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import capsule.ActivityData;
import capsule.CapsuleRewardHandler;
import chat.meme.inke.bean.HotRankInfo;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.gift.TopAreaExhibitionView;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.naming_rights.model.NamingRights;
import chat.meme.inke.gift.naming_rights.model.NamingRightsBroadcast;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.live.core.layer.BaseNettyAndRtmBizLayer;
import chat.meme.inke.live.operate.buff_time.BuffTimeNettyData;
import chat.meme.inke.live.operate.coin_divide.TarotBroadcast;
import chat.meme.inke.live.reaction.ChatSpanBuilder;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.live.red_pack.model.NettyRedPackMessageData;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.operate_activity.capsule.CapsuleAwardBannerView;
import chat.meme.inke.operate_activity.capsule.OnCapsuleActivityCallback;
import chat.meme.inke.operate_activity.capsule.WelfareDrawRTM;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.rtm.BaseRtm;
import chat.meme.inke.rtm.GameBroadcastActData;
import chat.meme.inke.rtm.PerformerGiftMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.RedEnvelopeBroadcastModel;
import chat.meme.inke.rtm.RedPackBroadcast;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;

import app.util2.DisplayUtil;
import app.model.RtmHolder;
import app.model.StubP;
import gift.GiftPoolManager;
import logging.KibanaFactory;
import gift3.NamingRightsManager;
import scheme.SchemeUri;
import finder.ViewFinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Layer with Void as its payload type that also acts as the capsule callback, so
 * CapsuleRewardHandler can route banners and chat lines back through it.
 */
public class BroadcastBizLayer extends BaseNettyAndRtmBizLayer<Void> implements OnCapsuleActivityCallback {

    /**
     * Inflated from its stub on the first banner request, then reused, because a ViewStub can only
     * be inflated once.
     */
    private CapsuleAwardBannerView capsuleBannerView;
    /**
     * Found in onViewReady; both stubs must be non-null before ensureScrollBar can build the
     * queue.
     */
    private ViewStub broadcastStub;
    private ViewStub gameBroadcastStub;
    /**
     * Built lazily by ensureScrollBar and dropped in onViewReady, so a new view hierarchy gets a
     * queue bound to its own stubs.
     */
    BroadcastQueue scrollBar;
    /**
     * True between onLiveReady and onLeaveRoom; onReceiveRtmText returns at once while it is
     * false.
     */
    private boolean liveReady;
    /**
     * Created on the first "activity_rtm" message; handleCapsuleActivity treats null as "nothing
     * to show".
     */
    private CapsuleRewardHandler capsuleManager;
    /**
     * Looked up again through ViewFinder before each use, and kept here so leave and release can
     * clear the last one found.
     */
    @Nullable private TopAreaExhibitionView topAreaView;

    public BroadcastBizLayer(FragmentActivity activity) {
        // The pairs decide which netty data types and RTM actions the base layer forwards to the
        // two receive methods below.
        super(activity, buildPairs());

        // Registration lets OnEvent receive RtmHolder posts; onReleaseResource undoes it.
        EventBus.getDefault()
                .register(this);
    }

    // Subscribed (type, action) pairs: 106 and 119 arrive as RTM text, -1 as netty text.
    private static Pair[] buildPairs() {
        // "game_broadcast_list" is listed under both 106 and -1, so the same category can arrive
        // over either channel and take a different handler on each.
        return new Pair[]{Pair.create(106, "game_broadcast_list"),

                          Pair.create(106, "hot_rank"),

                          Pair.create(106, "activity_rtm"),

                          Pair.create(106, "user_task_broadcast"),
                          Pair.create(119, "ANY_ACTION"),

                          Pair.create(-1, "gift_broadcast_list"),
                          Pair.create(-1, "game_big_broadcast_list"),
                          Pair.create(-1, "user_send_red_bag"),
                          Pair.create(-1, "game_broadcast_list"),
                          Pair.create(-1, "action_redpacksbox_message"),
                          Pair.create(-1, "anchor_buffer_time"),
                          Pair.create(-1, "super_buffer_time"),
                          Pair.create(-1, "gain_gift_title"),
                          Pair.create(-1, "boomgift_broadcast"),
                          Pair.create(-1, "tarot_super_award")
        };

    }

    /**
     * Drops null data and all game broadcasts while the user is in picture-in-picture mode;
     * otherwise the list is enqueued on the cached executor.
     */
    private void dispatchGameBroadcastData(GameBroadcastActData actData) {
        if (actData == null || (communication != null && communication.isUserEnterPipMode())) {
            return;
        }
        List<GameBroadcastActData.GameCastData> broadCastList = actData.getBroadCastList();
        // The queue is created here on the calling thread before work is handed off, so
        // addGameBroadcastList only has to check scrollBar for null.
        if (!ensureScrollBar() && broadCastList != null) {
            executeInCached(() -> addGameBroadcastList(broadCastList));
        }

    }

    /**
     * Returns true when no queue exists and cannot be made yet because a stub is missing; callers
     * bail out on true. On success it refreshes the pending id on every call, not only at
     * creation.
     */
    private boolean ensureScrollBar() {
        if (scrollBar == null) {
            if (broadcastStub != null && gameBroadcastStub != null) {
                scrollBar = new BroadcastQueue(broadcastStub, gameBroadcastStub);
                scrollBar.setPendingId(getUid2());
            } else {
                return true;
            }
        }

        scrollBar.setPendingId(getUid2());

        return false;
    }

    private void enqueueBroadcast(RedPackBroadcast redPackBroadcast) {
        if (ensureScrollBar()) {
            return;
        }
        scrollBar.enqueue(redPackBroadcast);
    }

    /**
     * Skips null entries. Any exception from the queue stops the rest of the list and is reported
     * to the "game-broadcast" log flow instead of being thrown.
     */
    private void addGameBroadcastList(List<GameBroadcastActData.GameCastData> dataList) {
        try {
            for (GameBroadcastActData.GameCastData data : dataList) {
                if (scrollBar != null && data != null) {
                    scrollBar.enqueue(data);
                }
            }
        } catch (Exception e) {
            KibanaFactory.createKibana("game-broadcast").rootSubFlow("addGameBroadcastData")
                .rootFlowMsg("addMsg exception").addExceptionInfo(e).send();
        }
    }

    /**
     * Two outputs: a scroll-bar line for normal gifts flagged as special danmaku, then, in every
     * case unless the activity is finished or the queue is missing, a hand-off of the raw message
     * to the top area. A null message skips the scroll bar but is still passed to
     * topAreaView.enqueue when the view exists.
     */
    private void handleRandomGiftBroadcast(PerformerGiftMessage data) {

        if (isActivityFinished()) {
            return;
        }

        if (data != null && data.isNormalGift() && data.isSpecialDanmaku()) {
            // A fresh StubP is posted on EventBus before the text is built.
            StubP stubP = new StubP();
            EventBus.getDefault().post(stubP);
            // Both gifts are read from the local pool; a missing one shows the no_name_gift string
            // instead of failing.
            GiftItem origGiftItem = GiftPoolManager.getInstance().getGiftNoRefresh(data.origGiftId);
            GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(data.giftId);
            SpanBuilder spanBuilder = new SpanBuilder();
            // ARGB with alpha 0x99, so the connecting words are drawn as translucent white and the
            // two gift titles stand out in opaque white.
            int mEffectColor = Color.parseColor("#99ffffff");
            spanBuilder.openSpan(new ForegroundColorSpan(mEffectColor))
                    .appendString(NobilityUtil.isLevelOne(data.invisible) ? NobilityUtil.getHiddenNickname(getContext(), data.uid)
                                          : data.nickname)
                    .appendString(getString2(R.string.randomgift_scrollbar_send))
                    .closeSpan();
            spanBuilder.openSpan(new ForegroundColorSpan(Color.WHITE))
                    .appendString(origGiftItem == null ? getString2(R.string.no_name_gift) : origGiftItem.getTitle())
                    .closeSpan();
            spanBuilder.openSpan(new ForegroundColorSpan(mEffectColor))
                    .appendString(getString2(R.string.randomgift_scrollbar_turnup))
                    .closeSpan();
            spanBuilder.openSpan(new ForegroundColorSpan(Color.WHITE))
                    .appendString(giftItem == null ? getString2(R.string.no_name_gift) : giftItem.getTitle())
                    .closeSpan();
            // Only the exact "ja-jp" locale tag, in any letter case, gets the extra trailing
            // phrase the Japanese word order needs.
            if ("ja-jp".equalsIgnoreCase(LocaleHelper.getLocaleTag())) {
                spanBuilder.openSpan(new ForegroundColorSpan(mEffectColor))
                        .appendString(getString2(R.string.randomgift_scrollbar_turnup_jp))
                        .closeSpan();
            }

            // Checked after the text is built; when the queue is missing the method returns here
            // and the top-area hand-off below is skipped too.
            if (ensureScrollBar()) {
                return;
            }

            // Tapping the entry targets the watch-live scheme with the performer uid appended.
            scrollBar.enqueueWithIcon(spanBuilder.build(),
                                      SchemeUri.SCHEMA_WATCH_LIVE.getUri() + data.performerUid, 10,
                                      getString2(R.string.randomgift_lamp_button), R.drawable.notice_global_ic_xiaome);
        }

        topAreaView = (TopAreaExhibitionView) ViewFinder.getInstance()
                .findView(R.id.top_area_exhibition_view, true);
        if (topAreaView != null) {
            topAreaView.enqueue(data);
        }

    }

    /**
     * Each envelope gives two queue entries: the model itself and a GameCastData whose text fills
     * envelope_notice with receiver nick, sender nick and formatted amount, in that order.
     */
    private void showRedEnvelopeBroadcast(RedEnvelopeBroadcastModel model) {
        if (ensureScrollBar()) {
            return;
        }
        scrollBar.enqueue(model);
        GameBroadcastActData.GameCastData gameCastData = new GameBroadcastActData.GameCastData();
        gameCastData.setGrabMessage(getContext()
                                            .getResources()
                                            .getString(R.string.envelope_notice, model.getToNick(),
                                                       model.getFromNick(), CommonUtils.formatInt(model.getAmount())));
        // Always true at this point because ensureScrollBar succeeded above.
        if (scrollBar != null) {
            scrollBar.enqueue(gameCastData);
        }
    }

    /**
     * Shared by both buffer-time data types; the flag only decides whether the sender nickname
     * leads the message.
     */
    private void handleBuffTimeMessage(String text, boolean isAnchor) {
        NettyMsgBody<BuffTimeNettyData> message = JsonUtils.fromJsonType(text,
                                                                         new TypeToken<NettyMsgBody<BuffTimeNettyData>>() {}.getType());
        if (message == null || message.getData() == null) {
            return;
        }

        // Parsing and the null checks run on the caller, and only span building and enqueueing run
        // on the executor.
        executeInCached(new Runnable() {
                            @Override
                            public void run() {
                                BuffTimeNettyData data = message.getData();
                                RedPackBroadcast broadcast = new RedPackBroadcast();
                                SpanBuilder msgBuilder = new SpanBuilder();
                                // With the flag false and a non-empty nickName, the text reads
                                // nickname, a space, then content; otherwise it starts with the
                                // space.
                                if (!isAnchor && !TextUtils.isEmpty(data.nickName)) {
                                    msgBuilder.openSpan(new ForegroundColorSpan(0xffffedbb));
                                    msgBuilder.appendString(data.nickName);
                                    msgBuilder.closeSpan();
                                }

                                // A broadcast about the stream being watched gets played=false and
                                // no schema. One from another stream gets played=true plus a
                                // watch-live schema built from the sender uid.
                                if (getStreamId2() == data.streamId) {
                                    //same room
                                    broadcast.played = false;
                                } else {
                                    broadcast.played = true;
                                    broadcast.schema = SchemeUri.SCHEMA_WATCH_LIVE.getUri() + data.uid;
                                }
                                msgBuilder.openSpan(new ForegroundColorSpan(0xffffffff));
                                msgBuilder.appendString(" ");
                                msgBuilder.appendString(data.content);
                                msgBuilder.closeSpan();

                                broadcast.grabMessage = msgBuilder.build();
                                broadcast.drawableRes = R.drawable.ic_bufftime_broadcast_28dp;
                                broadcast.positionA = R.drawable.bg_corner_14dp_border_1dp_ffffff_bg_e4673bee;
                                // Offsets are converted from dp, so 26 dp becomes 78 px on a
                                // density-3 screen.
                                broadcast.positionC = DisplayUtil.dpToPxWithContext(getContext(), 26f);
                                broadcast.positionB = DisplayUtil.dpToPxWithContext(getContext(), 10f);
                                broadcast.playSeconds = 15;

                                enqueueBroadcast(broadcast);
                            }
                        }

        );
    }

    /**
     * Drops the message when its gift is missing from the local pool, because the text needs the
     * GiftItem.
     */
    private void handleBoomGiftMessage(String text) {
        NettyMsgBody<RedPackBroadcast> broadcastNettyMsgBody = JsonUtils.fromJsonType(text, new TypeToken<NettyMsgBody<RedPackBroadcast>>() {}.getType());
        if (broadcastNettyMsgBody == null || broadcastNettyMsgBody.getData() == null) {
            return;
        }
        RedPackBroadcast data = broadcastNettyMsgBody.getData();
        GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(data.giftId);
        if (giftItem == null) {
            return;
        }

        executeInCached(new Runnable() {
            @Override
            public void run() {
                // The parsed object is reused as the queue entry; only display fields are
                // overwritten.
                data.played = false;
                data.grabMessage = ChatSpanBuilder.buildBountyBroadcastMessage(NobilityUtil.isLevelOne(data.invisible) ?
                                                                                       NobilityUtil.getHiddenNickname(
                                                                                               getContext(),
                                                                                               data.from) :
                                                                                       data.fromNickname, giftItem,
                                                                               data.boom);
                data.visible = true;
                data.clicked = false;
                data.consumed = false;
                data.shown = true;
                // These offsets use the context-free dpToPx, unlike the buff-time path.
                data.positionB = DisplayUtil.dpToPx(11f);
                data.positionC = DisplayUtil.dpToPx(27f);
                data.playSeconds = 15;
                data.drawableRes = R.drawable.ic_broadcast_head;
                enqueueBroadcast(data);
            }
        });

    }

    /**
     * The RTM copy of the game list is ignored while game link is available. The netty
     * "game_broadcast_list" case has no such check, so with game link on only the netty copy is
     * shown.
     */
    private void handleGameBroadcastMessage(String text) {
        if (isGameLinkEnabled()) {
            return;
        }
        BaseRtm<GameBroadcastActData> msg = JsonUtils.fromJsonType(text, new TypeToken<BaseRtm<GameBroadcastActData>>() {}.getType());
        if (msg == null) {
            return;
        }
        GameBroadcastActData actData = msg.getActData();
        dispatchGameBroadcastData(actData);
    }

    /**
     * Empty text is dropped here; a parse that yields null still goes on to
     * handleRandomGiftBroadcast.
     */
    private void handleRandomGiftMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        PerformerGiftMessage giftMsg = JsonUtils.fromJsonString(text, PerformerGiftMessage.class);
        executeInCached(() -> handleRandomGiftBroadcast(giftMsg));
    }

    /**
     * Messages with giftId 0 or less are dropped. With showBroadcast false only the naming-rights
     * record is updated. With it true, the gift must also be in the pool, otherwise even the
     * record update is skipped.
     */
    private void handleNamingRightsMessage(final String text) {
        NettyMsgBody<NamingRightsBroadcast> msgBody = JsonUtils.fromJsonType(text,
                                                                             new TypeToken<NettyMsgBody<NamingRightsBroadcast>>() {}.getType());
        if (msgBody == null || msgBody.getData() == null) {
            return;
        }
        final NamingRightsBroadcast broadcast = msgBody.getData();
        if (broadcast.giftId <= 0) {
            return;
        }
        if (!broadcast.showBroadcast) {
            executeInCached(new Runnable() {
                @Override
                public void run() {
                    updateNamingRights(broadcast);
                }
            });
            return;
        }

        GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(broadcast.giftId);
        if (giftItem == null) {
            return;
        }
        executeInCached(new Runnable() {
            @Override
            public void run() {
                // The record is updated before the scroll-bar text is built, so listeners see the
                // new holder even if enqueueing fails.
                updateNamingRights(broadcast);

                RedPackBroadcast rpBroadcast = new RedPackBroadcast();

                // Text alternates 0xffffffff template parts with 0xffffedbb values: part1, " nick
                // ", part2, " gift title ", part3.
                SpanBuilder spanBuilder = new SpanBuilder();

                spanBuilder.openSpan(new ForegroundColorSpan(0xffffffff));
                spanBuilder.appendString(getString2(R.string.naming_broadcast1));
                spanBuilder.closeSpan();

                spanBuilder.openSpan(new ForegroundColorSpan(0xffffedbb));
                spanBuilder.appendString(" ");
                // Here the invisible flag alone hides the nickname, with no nobility-level check
                // as in the other paths.
                spanBuilder.appendString(broadcast.invisible ? NobilityUtil.getHiddenNickname(getContext(),
                                                                                              broadcast.uid) : broadcast.nickName);
                spanBuilder.appendString(" ");
                spanBuilder.closeSpan();
                spanBuilder.openSpan(new ForegroundColorSpan(0xffffffff));
                spanBuilder.appendString(getString2(R.string.naming_broadcast2));
                spanBuilder.closeSpan();

                spanBuilder.openSpan(new ForegroundColorSpan(0xffffedbb));
                spanBuilder.appendString(" ");
                spanBuilder.appendString(giftItem.getTitle());
                spanBuilder.appendString(" ");
                spanBuilder.closeSpan();

                spanBuilder.openSpan(new ForegroundColorSpan(0xffffffff));
                spanBuilder.appendString(getString2(R.string.naming_broadcast3));
                spanBuilder.closeSpan();

                rpBroadcast.played = false;
                rpBroadcast.grabMessage = spanBuilder.build();
                // No icon (-1) and visible=false, while clicked and consumed start as true, unlike
                // the boom-gift entry that starts with them false.
                rpBroadcast.drawableRes = -1;
                rpBroadcast.visible = false;
                rpBroadcast.positionA = R.drawable.bg_corner_14dp_e6573411_border_1dp_ffee9d;
                rpBroadcast.clicked = true;
                rpBroadcast.consumed = true;
                rpBroadcast.playSeconds = 15;
                enqueueBroadcast(rpBroadcast);
            }
        });

    }

    /**
     * Returns true when nothing could be shown, either because the queue is missing or because no
     * capsule handler exists yet. Broadcast modes other than 1, 2 and 3 show nothing but still
     * return false.
     */
    private boolean handleCapsuleActivity(final ActivityData activityData) {
        if (ensureScrollBar()) {
            return true;
        }
        if (capsuleManager == null) {
            return true;
        }
        // The same reward text feeds both the chat line and the scroll bar.
        String grabInfo = capsuleManager.buildRewardText(activityData);
        // An optional color comes from the live-room resource registered under targetTitleKey; it
        // is used only when that resource value is a String, else an empty color is passed.
        LiveRoomResourceHelper.ResourceInfo resourceInfo = LiveRoomResourceHelper.getInstance()
                                                                                 .getResourceInfo(activityData.actData.targetTitleKey);

        String color = "";
        if (resourceInfo != null && resourceInfo.value instanceof String) {
            color = (String) resourceInfo.value;
        }

        // 1: chat message only, 2: scroll bar only, 3: both
        if (activityData.actData.broadcast == 1) {
            // Wrapped as an "activity_rtm" message with type 2 and routed through the callback
            // method, so it joins the chat queue like the handler's own messages.
            RTMMessage rtmMessage = new RTMMessage<>(2, grabInfo);
            rtmMessage.action = "activity_rtm";
            onShowCapsuleRewardMessage(rtmMessage);
        } else if (activityData.actData.broadcast == 2) {
            scrollBar.enqueueText(grabInfo, activityData.actData.target, activityData.actData.playSeconds, color);
        } else if (activityData.actData.broadcast == 3) {
            RTMMessage rtmMessage = new RTMMessage<>(2, grabInfo);
            rtmMessage.action = "activity_rtm";
            onShowCapsuleRewardMessage(rtmMessage);
            scrollBar.enqueueText(grabInfo, activityData.actData.target, activityData.actData.playSeconds, color);
        }
        return false;
    }

    /**
     * "down" posts a system chat line with a gold notice icon; "up" shows in the top area. Any
     * other type does nothing.
     */
    private void handleHotRankChange(RankChange rankChange) {
        if (rankChange == null || rankChange.getHotRankInfo() == null) {
            return;
        }
        HotRankInfo rankInfo = rankChange.getHotRankInfo();

        String rankStr = rankInfo.convertRankNumToStr(getContext());
        if ("down".equals(rankChange.getType())) {
            // Long nicknames are cut to 7 characters plus "...": "ABCDEFGHIJ" (10 chars) becomes
            // "ABCDEFG...", while an 8-character name stays whole. The HotRankInfo object itself
            // is modified.
            if (rankInfo.nickname != null && rankInfo.nickname.length() > 8) {
                rankInfo.nickname = rankInfo.nickname.substring(0, 7);
                rankInfo.nickname = rankInfo.nickname.concat("...");
            }
            // rankStr is passed twice, so hot_rank_down can use the rank in two places.
            RTMMessage hotRankMessageDown = new RTMMessage<>(
                    String.format(getContext().getString(R.string.hot_rank_down), rankInfo.nickname, rankStr,
                                  rankStr));
            hotRankMessageDown.setUiCategory("system");
            hotRankMessageDown.imageOnMessage = ReactionResMgr.getInstance()
                                                              .getResourceUri(R.drawable.live_icon_message_notice_gold);
            TextRTMManager.getInstance()
                          .enqueueMessage(hotRankMessageDown, false);
        } else if ("up".equals(rankChange.getType())) {
            rankInfo.reactionStr = String.format(getContext().getString(R.string.hot_rank_up), rankInfo.nickname,
                                                 rankStr);
            // The fixed id -100 goes with the formatted up text into the reaction info that the
            // top area gets.
            rankInfo.reactionInfo = new HotRankInfo.ReactionInfo(-100, rankInfo.reactionStr);

            topAreaView = (TopAreaExhibitionView) ViewFinder.getInstance()
                    .findView(R.id.top_area_exhibition_view, true);
            if (topAreaView != null) {
                topAreaView.enqueue(rankInfo);
            }
        }

    }

    /**
     * Picture-in-picture mode is checked before the null check; both end the method quietly.
     */
    private void handleRedEnvelope(RedEnvelopeBroadcastModel model) {
        if (communication != null && communication.isUserEnterPipMode()) {
            return;
        }
        if (model == null) {
            return;
        }

        executeInCached(() -> showRedEnvelopeBroadcast(model));
    }

    /**
     * Returns true only when the queue cannot be built. A missing user is logged under
     * "welfare_broadcast" and returns false with nothing shown.
     */
    private boolean showWelfareDrawBroadcast(final WelfareDrawRTM rtm) {
        if (ensureScrollBar()) {
            return true;
        }
        if (rtm.actData.user == null) {
            KibanaLogBuilder.create("welfare_broadcast").addRootInfo("sub-flow", "user==null").send();
            return false;
        }

        String prizeName = "";
        // Picks zhcn when isFeatureDisabled is true, else zhtw when isFeatureDisabledAlt is true.
        // English is the fallback whenever the chosen name is empty, and the name stays "" when
        // prizeNameLang is null.
        if (rtm.actData.prizeNameLang != null) {
            if (AppUtils.isFeatureDisabled()) {
                prizeName = rtm.actData.prizeNameLang.zhcn;
            } else if (AppUtils.isFeatureDisabledAlt()) {
                prizeName = rtm.actData.prizeNameLang.zhtw;
            }

            if (TextUtils.isEmpty(prizeName)) {
                prizeName = rtm.actData.prizeNameLang.en;
            }
        }
        String nickName = rtm.actData.user.nick;
        // Nobility level-one invisible users are shown with the fixed hidden-nickname string
        // instead of their own nick.
        if (NobilityUtil.isLevelOne(rtm.actData.user.invisible)) {
            nickName = getString2(R.string.noble_hidesetting_nickname);
        }
        if (nickName == null) {
            nickName = "";
        }
        String content = String.format(getString2(R.string.usertask_points_luckydraw_broadcast), nickName, prizeName);

        SpannableString spannableString = new SpannableString(content);
        // Colors the first nickName.length() characters, so the highlight covers the name only
        // when the format string puts the nickname first.
        if (NobilityUtil.isLevelOne(rtm.actData.user.invisible) && getContext() != null) {
            spannableString.setSpan(
                    new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_ebb57f)), 0,
                    nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The last argument is passed where the capsule path passes a color string.
        scrollBar.enqueueText(spannableString, "", 10, "user_task_broadcast");
        return false;
    }

    /**
     * False when config or configData is null. It gates both the RTM game list and the netty
     * "game_big_broadcast_list".
     */
    private boolean isGameLinkEnabled() {
        SystemConfig config = SettingsHandler.getSystemConfig();
        return config != null && config.configData != null && config.configData.isGameLinkAvailable();
    }

    /**
     * Runs on the main thread for each RtmHolder post; the performer nickname is filled in from
     * the current stream feed when one is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(RtmHolder event) {

        if (event.rtmMessage != null) {
            if (streamFeed != null) {
                event.rtmMessage.performerNick = streamFeed.getNickname();
            }
        }

        topAreaView = (TopAreaExhibitionView) ViewFinder.getInstance()
                .findView(R.id.top_area_exhibition_view, true);
        if (topAreaView != null) {
            // The holder's message goes to the top area even when it is null, as long as the view
            // is found.
            topAreaView.enqueue(event.rtmMessage);
        }
    }

    @Override
    public boolean isCareEvent(int eventID) {
        // Only event 12 reaches handleEvent.
        return eventID == 12;
    }

    @Override
    public void handleEvent(int eventID, @Nullable Object... p) {
        // Exactly one argument of type RedPackBroadcast is needed; anything else is ignored, and
        // an error while enqueueing is printed, not thrown.
        if (eventID == 12 && p != null && p.length == 1 && p[0] instanceof RedPackBroadcast) {
            try {
                final RedPackBroadcast broadcast = (RedPackBroadcast) p[0];
                enqueueBroadcast(broadcast);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless the manager already holds naming rights and has a record for this gift
     * id. The record is updated in place, then listeners are told; a listener exception is printed
     * and swallowed.
     */
    @MainThread
    void updateNamingRights(NamingRightsBroadcast broadcast) {
        NamingRightsManager namingRightsManager = NamingRightsManager.getInstance();
        if (!namingRightsManager.hasAnyNamingRights()) {
            return;
        }
        NamingRights namingRights = namingRightsManager.getNamingRights(broadcast.giftId);
        if (namingRights != null) {
            namingRights.uid = broadcast.uid;
            namingRights.nickName = broadcast.nickName;
            namingRights.portraitUrl = broadcast.portraitUrl;
            namingRights.invisible = broadcast.invisible;
            namingRights.num = broadcast.giftNum;
            try {
                namingRightsManager.notifyListeners(broadcast.giftId, namingRights);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears and hides the top area, empties the queue, and clears liveReady so later RTM text is
     * dropped until the next onLiveReady.
     */
    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        if (topAreaView != null) {
            topAreaView.clear();
            topAreaView.setVisibility(View.INVISIBLE);
        }
        if (scrollBar != null) {
            scrollBar.reset();
        }
        liveReady = false;
    }

    /**
     * The super call runs first, then RTM handling is enabled and any queued items from before are
     * cleared.
     */
    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        liveReady = true;
        if (scrollBar != null) {
            scrollBar.reset();
        }
    }

    /**
     * Unlike the RTM path, netty messages are handled whether or not the stream is ready. Empty
     * data types are ignored.
     */
    @Override
    public void onReceiveNettyText(final String text, String dataType, int extData, long nanoId) {
        if (TextUtils.isEmpty(dataType)) {
            return;
        }
        switch (dataType) {
            case "gift_broadcast_list":
                NettyMsgBody<RedPackBroadcast> broadcastNettyMsgBody = JsonUtils.fromJsonType(text,
                                                                                               new TypeToken<NettyMsgBody<RedPackBroadcast>>() {}.getType());
                if (broadcastNettyMsgBody == null) {
                    return;
                }
                // getData may be null here; handleGiftBroadcast drops null.
                handleGiftBroadcast(broadcastNettyMsgBody.getData());
                break;
            case "user_send_red_bag":
                NettyMsgBody<RedEnvelopeBroadcastModel> body = JsonUtils.fromJsonType(text,
                                                                                      new TypeToken<NettyMsgBody<RedEnvelopeBroadcastModel>>() {}.getType());
                if (body == null) {
                    return;
                } else {
                    handleRedEnvelope(body.getData());
                }
                break;
            case "game_broadcast_list":
            case "game_big_broadcast_list":
                // "game_big_broadcast_list" is ignored unless game link is available, while
                // "game_broadcast_list" always goes through.
                if (!isGameLinkEnabled() && TextUtils.equals(dataType, "game_big_broadcast_list")) {
                    return;
                }
                NettyMsgBody<GameBroadcastActData> gameDataNettyMsgBody = JsonUtils.fromJsonType(text,
                                                                                                 new TypeToken<NettyMsgBody<GameBroadcastActData>>() {}.getType());
                if (gameDataNettyMsgBody == null) {
                    return;
                }
                dispatchGameBroadcastData(gameDataNettyMsgBody.getData());
                break;
            case "action_redpacksbox_message":
                NettyMsgBody<NettyRedPackMessageData> redPackMessageDataNettyMsgBody = JsonUtils.fromJsonType(text,
                                                                                                               new TypeToken<NettyMsgBody<NettyRedPackMessageData>>() {}.getType());
                if (redPackMessageDataNettyMsgBody == null || redPackMessageDataNettyMsgBody.getData() == null) {
                    return;
                }
                executeInCached(new Runnable() {
                    @Override
                    public void run() {
                        RedPackBroadcast rpBroadcast = new RedPackBroadcast();
                        // Only redPackMessageData is set on a fresh RedPackBroadcast; the other
                        // fields keep their defaults.
                        rpBroadcast.redPackMessageData = redPackMessageDataNettyMsgBody.getData();
                        enqueueBroadcast(rpBroadcast);
                    }
                });

                break;
            case "anchor_buffer_time":
                handleBuffTimeMessage(text, false);
                break;
            case "super_buffer_time":
                handleBuffTimeMessage(text, true);
                break;
            case "gain_gift_title":
                handleNamingRightsMessage(text);
                break;
            case "boomgift_broadcast":
                handleBoomGiftMessage(text);
                break;
            case "tarot_super_award":
                NettyMsgBody<TarotBroadcast> broadCastNettyMsgBody = JsonUtils.fromJsonType(text,
                                                                                            new TypeToken<NettyMsgBody<TarotBroadcast>>() {}.getType());
                if (broadCastNettyMsgBody == null) {
                    return;
                }
                TarotBroadcast tarotBroadcast = broadCastNettyMsgBody.getData();
                if (null == tarotBroadcast) {
                    return;
                }
                // Uses getGift with false instead of getGiftNoRefresh; a missing gift drops the
                // message.
                GiftItem giftItem = GiftPoolManager.getInstance().getGift(tarotBroadcast.giftId, false);
                if (null == giftItem) {
                    return;
                }
                executeInCached(new Runnable() {
                    @Override
                    public void run() {
                        RedPackBroadcast redPackBroadcast = new RedPackBroadcast();
                        // Tarot_system_msg gets the sender, hidden for nobility level-one
                        // invisible users, and then the gift title.
                        redPackBroadcast.grabMessage = getFormattedString(R.string.Tarot_system_msg,
                                                                          NobilityUtil.isLevelOne(
                                                                                  tarotBroadcast.invisible) ?
                                                                                  NobilityUtil.getHiddenNickname(
                                                                                          getContext(),
                                                                                          tarotBroadcast.uid) :
                                                                                  tarotBroadcast.nick,
                                                                          giftItem.getTitle()
                        );
                        redPackBroadcast.playSeconds = 10;
                        enqueueBroadcast(redPackBroadcast);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveRtmText(String text, String category, int action, long nanoId) {
        if (!liveReady) {
            return;
        }
        if (action // 类型
                == 106) {
            switch (category) {
                case "hot_rank":
                    // Parsing happens on the caller; a null result is handled in
                    // handleHotRankChange.
                    RankChange rankChange = JsonUtils.fromJsonString(text,
                                                                     RankChange.class);
                    executeInCached(() -> handleHotRank(rankChange));
                    break;
                case "game_broadcast_list":
                    handleGameBroadcastMessage(text);
                    break;
                case "user_task_broadcast":
                    WelfareDrawRTM welfareDrawRTM = JsonUtils.fromJsonString(text, WelfareDrawRTM.class);
                    if (welfareDrawRTM != null && welfareDrawRTM.actData != null) {
                        executeInCached(new Runnable() {
                            @Override
                            public void run() {
                                showWelfareDrawBroadcast(welfareDrawRTM);
                            }
                        });
                    }
                    break;
                case "activity_rtm":
                    ActivityData activityData = JsonUtils.fromJsonString(text, ActivityData.class);
                    // The handler is created before the payload is checked, so even an unparseable
                    // "activity_rtm" message leaves a handler in place for later ones.
                    if (capsuleManager == null) {
                        capsuleManager = new CapsuleRewardHandler(getContext(), this);
                    }
                    // Only actType 3 goes to the scroll-bar and chat path. Everything else,
                    // including a null activityData, goes to capsuleManager.handleReward.
                    if (activityData != null && activityData.actData != null
                            && activityData.actData.actType == 3
                            ) {
                        executeInCached(new Runnable() {
                            @Override
                            public void run() {
                                handleCapsuleActivity(activityData);
                            }
                        });
                        return;
                    }
                    executeInCached(() -> handleCapsuleRtm(activityData));
                    break;
                default:
                    break;
            }
        } else if (action == 119) {
            handleRandomGiftMessage(text);
        }
    }

    /**
     * Hands the whole reward to the capsule handler, which may call back into
     * onShowCapsuleRewardBanner or onShowCapsuleRewardMessage.
     */
    private void handleCapsuleRtm(ActivityData activityData) {
        capsuleManager.handleReward(activityData);
    }

    /**
     * Entries from rooms that the communication layer counts as operate-room types get flag 1
     * before they are enqueued; the check runs on the executor.
     */
    private void handleGiftBroadcast(final RedPackBroadcast data) {
        if (data == null) {
            return;
        }
        executeInCached(new Runnable() {
            @Override
            public void run() {
                if (communication != null && communication.isInOperateRoomTypes(data.roomType)) {
                    data.flag = 1;
                }
                enqueueBroadcast(data);
            }
        });
    }

    private void handleHotRank(RankChange rankChange) {
        handleHotRankChange(rankChange);
    }

    /**
     * Undoes the EventBus registration from the constructor, and only if it is still active, so a
     * second release call does not fail.
     */
    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        if (EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .unregister(this);
        }
        if (topAreaView != null) {
            topAreaView.reset();
        }
        if (capsuleManager != null) {
            capsuleManager.release();
        }
    }

    @Override
    public void onUnRegister() {
    }

    @Override
    public void onShowCapsuleRewardBanner(boolean isVirtualBanner, String nickName, String rewardInfo,
                                          String color, boolean isLargeBiz) {
        // Once inflated, the stub leaves the hierarchy and findViewById would return null, so the
        // inflated view is cached on the first call.
        if (capsuleBannerView == null) {
            ViewStub viewStub = (ViewStub) getActivity3().findViewById(R.id.capsule_award_banner_stub);
            if (viewStub != null) {
                capsuleBannerView = (CapsuleAwardBannerView) viewStub.inflate();
            }
        }
        if (capsuleBannerView != null) {
            capsuleBannerView.addBanner(isVirtualBanner, nickName, rewardInfo, color, isLargeBiz);
        }
    }

    @Override
    public void onShowCapsuleRewardMessage(RTMMessage msg) {
        // Uses the one-argument enqueueMessage, unlike the hot-rank path, which passes false as a
        // second argument.
        TextRTMManager.getInstance().enqueueMessage(msg);
    }

    @Override
    public TypeToken<Void> getTypeToken() {
        return null;
    }

    /**
     * Stores the new stubs and throws away any old queue after resetting it, so the next
     * ensureScrollBar call builds one bound to this view.
     */
    @Override
    public void onViewReady(@NonNull View p) {
        super.onViewReady(p);
        broadcastStub = (ViewStub) p.findViewById(R.id.broadcast_stub);
        gameBroadcastStub = (ViewStub) p.findViewById(R.id.game_broadcast_stub);
        if (scrollBar != null) {
            scrollBar.reset();
            scrollBar = null;
        }
    }
}
