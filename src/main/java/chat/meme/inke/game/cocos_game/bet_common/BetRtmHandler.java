/*
 * Receives datagrams as a NettyMessageListener and splits them by message type into chat-room bet
 * traffic and game-panel traffic. Chat messages for the current room stream become system chat
 * lines announcing large bets and wins, queued on TextRTMManager. Panel messages are accepted only
 * for group ids registered through registerGameGroup. Each group maps to a game type, which
 * selects both the IRtmCallback set by registerCallback and the Gson type used for win results.
 * That callback is then run on the application's worker executor. Both registrations must exist
 * before traffic arrives; otherwise panel messages are dropped.
 */
package chat.meme.inke.game.cocos_game.bet_common;

import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBattleResult;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseRtmBet;
import chat.meme.inke.game.cocos_game.bet_common.model.BetWinUser;
import chat.meme.inke.game.cocos_game.dragon_tiger.model.DtFinger;
import chat.meme.inke.game.cocos_game.rb_cat.model.RbCatFinger;
import chat.meme.inke.game.cocos_game.teen_patti.model.TeenPattiFinger;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.netty.NettyMessageListener;
import chat.meme.inke.netty.msg.DownLinkDatagram;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.JsonUtils;
import json.ActionJsonParser;
import scheme.SchemeRouter;
import scheme.SchemeUri;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 所有玩法押注相关的 RTM 数据推送统一管理类
 */
@Deprecated
public class BetRtmHandler implements NettyMessageListener {
    private static final String logTag = "q";
    /**
     * Group id to game type; a panel message whose group id is missing here is discarded before
     * its body is read.
     */
    private final ArrayMap<Long, Integer> gameGroupIds = new ArrayMap<>();
    /**
     * Game type to the callback that receives parsed panel messages; one callback per game, a
     * later registration replaces the earlier one.
     */
    private final ArrayMap<Integer, IRtmCallback> callbacks = new ArrayMap<>();
    private static BetRtmHandler instance;
    /**
     * Also stored in winTypeTokens under key 2.
     */
    private TypeToken<NettyMsgBody<BaseBattleResult<String, DtFinger>>> dtWinTypeToken = new TypeToken<NettyMsgBody<BaseBattleResult<String, DtFinger>>>() {};
    /**
     * Win-result parse type per game type; a key must match both getChatWinGameType output and any
     * game type passed to registerGameGroup, or win messages for it are skipped.
     */
    private final ArrayMap<Integer, TypeToken> winTypeTokens = new ArrayMap<>();

    {
        // Each token is an anonymous subclass so Gson can read the full generic type, including
        // the win option and finger types, at runtime.
        winTypeTokens.put(1, new TypeToken<NettyMsgBody<BaseBattleResult<String, RbCatFinger>>>() {});
        winTypeTokens.put(2, dtWinTypeToken);
        winTypeTokens.put(7, new TypeToken<NettyMsgBody<BaseBattleResult<List<String>, Void>>>() {});
        winTypeTokens.put(8, new TypeToken<NettyMsgBody<BaseBattleResult<String, TeenPattiFinger>>>() {});
        winTypeTokens.put(4, new TypeToken<NettyMsgBody<BaseBattleResult<String, Void>>>() {});
    }


    private BetRtmHandler() {
    }

    /**
     * Runs on the thread that delivered the datagram, unlike panel handling, and accepts only
     * messages whose group id equals the room stream id currently held by RtmRoomManager.
     */
    private void handleChatMessage(DownLinkDatagram datagram, String bodyString) {
        if (RtmRoomManager.getStreamId() != datagram.getGroupId()) {
            Log.w(logTag, "onReceiveMsg: " + "RtmHandler.getCurrentStreamId() != datagram.getGroupId();"
                    + " streamId:" + RtmRoomManager.getStreamId()
                    + "," + "groupId:" + datagram.getGroupId());
            return;
        }
        // A body without a readable action is ignored, as is any action not listed below.
        String action = ActionJsonParser.extractAction(bodyString);
        if (action == null) {
            return;
        }
        switch (action) {
            case "number_guess_chat_bet":
            case "finger_guess_chat_bet":
            case "cat_chat_bet":
            case "teenpatti_chat_bet":
                // Parse failures come back as null and drop the message without logging.
                NettyMsgBody<BaseRtmBet> value = JsonUtils.fromJsonType(bodyString, new TypeToken<NettyMsgBody<BaseRtmBet>>() {}.getType());
                if (value == null) {
                    return;
                }
                BaseRtmBet baseRtmBet = value.getData();
                // The returned value is passed into the chat message and the follow link of each
                // announced bet.
                int betGameType = getChatBetGameType(action);
                showBetMessages(baseRtmBet, betGameType);
                break;
            case "finger_guess_chat_win":
            case "cat_chat_win":
            case "number_guess_chat_win":
            case "cricket_chat_win":
            case "teenpatti_chat_win":
                // Every listed win action has a mapping, so the token lookup fails only if
                // winTypeTokens lacks that key.
                int winGameType = getChatWinGameType(action);
                TypeToken clazzType = winTypeTokens.get(winGameType);
                if (clazzType == null) {
                    return;
                }
                // Raw type because the win option and finger types differ per game; the cast to
                // BaseBattleResult below relies on the chosen token.
                NettyMsgBody result = JsonUtils.fromJsonType(bodyString, clazzType.getType());
                if (result == null) {
                    return;
                }
                showWinMessages(winGameType, (BaseBattleResult) result.getData());
                break;
        }
    }

    /**
     * Returns -1 for any other action; the caller only reaches here with one of the four listed
     * bet actions.
     */
    private int getChatBetGameType(String action) {
        int betGameType = -1;
        if ("finger_guess_chat_bet".equals(action)) {
            betGameType = 100016;
        } else if ("cat_chat_bet".equals(action)) {
            betGameType = 100014;
        } else if ("number_guess_chat_bet".equals(action)) {
            betGameType = 100018;
        } else if ("teenpatti_chat_bet".equals(action)) {
            betGameType = 100020;
        }
        return betGameType;
    }

    /**
     * The result is the key into winTypeTokens and the template switch in showWinMessages; -1 for
     * an unknown action finds no token.
     */
    private int getChatWinGameType(String action) {
        int winGameType = -1;
        if ("finger_guess_chat_win".equals(action)) {
            winGameType = 2;
        } else if ("cat_chat_win".equals(action)) {
            winGameType = 1;
        } else if ("number_guess_chat_win".equals(action)) {
            winGameType = 7;
        } else if ("teenpatti_chat_win".equals(action)) {
            winGameType = 8;
        } else if ("cricket_chat_win".equals(action)) {
            winGameType = 4;
        }
        return winGameType;
    }

    /**
     * Filters by registered group rather than by current stream, then requires a registered
     * callback for the group's game. Bodies are parsed on the receiving thread and only the
     * callback runs on the worker.
     */
    private void handlePannelMessage(DownLinkDatagram datagram, String bodyString) {
        if (!gameGroupIds.containsKey(datagram.getGroupId())) {
            Log.w(logTag, "mGameGroupId not contain,datagram groupId:" + datagram.getGroupId());
            return;
        }
        String action = ActionJsonParser.extractAction(bodyString);
        Integer game = gameGroupIds.get(datagram.getGroupId());
        if (game == null) {
            return;
        }
        IRtmCallback rtmCallback = getCallback(game);
        if (rtmCallback == null) {
            return;
        }
        if (action == null) {
            return;
        }
        switch (action) {
            case "finger_guess_init":
            case "number_guess_init":
            case "cat_init":
            case "teenpatti_init":
            case "cricket_init":
                NettyMsgBody<BaseBetState> stateBody = JsonUtils.fromJsonType(bodyString, new TypeToken<NettyMsgBody<BaseBetState>>() {}.getType());
                if (stateBody == null) {
                    return;
                }

                // The callback captured here is the one registered at receipt; a later
                // unregisterGame does not stop this queued dispatch.
                runOnWorker(() -> dispatchState(stateBody, rtmCallback));
                break;
            case "cricket_pannel_bet":
            case "cat_pannel_bet":
            case "teenpatti_pannel_bet":
            case "finger_guess_pannel_bet":
            case "number_guess_pannel_bet":
                NettyMsgBody<BaseRtmBet> betInfo = JsonUtils.fromJsonType(bodyString, new TypeToken<NettyMsgBody<BaseRtmBet>>() {}.getType());
                if (betInfo == null) {
                    return;
                }
                runOnWorker(() -> dispatchBetInfo(betInfo, rtmCallback));
                break;
            case "cricket_pannel_win":
            case "cat_pannel_win":
            case "teenpatti_pannel_win":
            case "finger_guess_pannel_win":
            case "number_guess_pannel_win":
                // The token comes from the registered game type, not from the action text. For
                // example, a group registered as game 2 parses any listed win action with the
                // key-2 token.
                TypeToken clazzType = winTypeTokens.get(game.intValue());
                if (clazzType == null) {
                    return;
                }
                NettyMsgBody wintResult = JsonUtils.fromJsonType(bodyString, clazzType.getType());
                if (wintResult == null) {
                    return;
                }
                runOnWorker(() -> dispatchBattleResult(wintResult, rtmCallback));
                break;
            default:
        }
    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so that two first
     * callers don't build two instances.
     */
    public static BetRtmHandler getInstance() {
        if (instance == null) {
            synchronized (BetRtmHandler.class) {
                if (instance == null) {
                    instance = new BetRtmHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Drops a body whose data field is null, so callbacks never receive a null state.
     */
    private static void dispatchState(NettyMsgBody<BaseBetState> stateBody, IRtmCallback rtmCallback) {
        BaseBetState baseBetState = stateBody.getData();
        if (baseBetState == null) {
            return;
        }
        if (rtmCallback != null) {
            rtmCallback.onStateByRTM(baseBetState);
        }
    }

    /**
     * The unchecked cast works because the body was parsed with a BaseBattleResult token.
     */
    private static void dispatchBattleResult(NettyMsgBody wintResult, IRtmCallback rtmCallback) {
        BaseBattleResult baseBattleResult = (BaseBattleResult) wintResult.getData();
        if (baseBattleResult == null) {
            return;
        }
        if (rtmCallback != null) {
            rtmCallback.onBattleResultByRTM(baseBattleResult);
        }
    }

    /**
     * A null data field ends here without calling the callback.
     */
    private static void dispatchBetInfo(NettyMsgBody<BaseRtmBet> betInfo, IRtmCallback rtmCallback) {
        BaseRtmBet baseRtmBet = betInfo.getData();
        if (baseRtmBet == null) {
            return;
        }
        if (rtmCallback != null) {
            rtmCallback.onBetInfoChangeByRTM(baseRtmBet);
        }
    }

    /**
     * Removes only the first entry mapped to this game. With {10→2, 20→7, 30→2} and game 2, the
     * entry for group 10 goes and group 30 stays.
     */
    private void removeGameByType(int game) {
        if (!gameGroupIds.containsValue(game)) {
            return;
        }
        int index = -1;
        // indexOfValue is used only from API level Q up; older levels count entries in iteration
        // order, which follows the index order that removeAt uses.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Find the index of the first entry mapped to this game
            FORScanGroups:
            for (Map.Entry<Long, Integer> entry : gameGroupIds.entrySet()) {
                // Incremented before the comparison, so a match on the first entry gives index 0.
                index++;
                Integer value = entry.getValue();
                if (value.intValue() == game) {
                    break FORScanGroups;
                }
            }
        } else {
            index = gameGroupIds.indexOfValue(game);
        }
        if (index != -1) {
            gameGroupIds.removeAt(index);
        }
    }

    /**
     * Posts one system chat line per winner whose awardCount is at least awardChatLimit and whose
     * uid is positive. With a limit of 500, an award of 500 is announced and 499 is not. The
     * template key depends on the game type.
     */
    private void showWinMessages(int gameType, BaseBattleResult result) {
        if (result == null) {
            return;
        }
        int chatRewardLimit = result.getAwardChatLimit();
        List<BetWinUser> winInfo = result.getWinInfo();
        String templateParamName = null;
        switch (gameType) {
            case 1:
                templateParamName = "RB_win_msg";
                break;
            case 2:
                templateParamName = "ice_fire_win_msg";
                break;
            case 4:
                templateParamName = "Crecket_won";
                break;
            case 8:
                templateParamName = "teenPatti_win_msg";
                break;
            case 7:
                templateParamName = "number_win_msg";
                break;
        }
        // A winner list may produce several messages, one per qualifying user, with no cap beyond
        // the limit check.
        for (BetWinUser payoutUser : winInfo) {
            int luckCurrencyValue = payoutUser.getAwardCount();
            if (luckCurrencyValue >= chatRewardLimit && payoutUser.getUid() > 0) {
                RTMMessage<Object> systemMessage = new RTMMessage<>(null);
                systemMessage.fromNickName = payoutUser.getNick();
                systemMessage.invisible = payoutUser.getIsInvisible();
                systemMessage.fromUid = payoutUser.getUid();
                systemMessage.fromLevel = payoutUser.getLevel();
                systemMessage.portraitUrl = payoutUser.getPortraitUrl();
                systemMessage.setUiCategory("systemUser");
                ReactionResMgr.getInstance().applyMessageFormatted(systemMessage, templateParamName,
                        new Object[]{CommonUtils.formatInt(luckCurrencyValue)});
                TextRTMManager.getInstance().enqueueMessage(systemMessage);
            }
        }
    }

    /**
     * A bet is announced only when betCount is strictly above betChatLimit and the user's stream
     * is the current room. With a limit of 100, a bet of 100 is silent and 101 is posted. Each
     * message carries a follow button whose link holds betCount, gameType and betOption.
     */
    private void showBetMessages(BaseRtmBet data, int gameType) {
        if (data == null) {
            return;
        }
        int chatRewardLimit = data.getBetChatLimit();
        List<BaseBetUserInfo> userInfoList = data.getCurrBetInfo();
        // The try wraps the whole loop, so an exception on one user logs and skips every user
        // after it.
        try {
            for (BaseBetUserInfo payoutUser : userInfoList) {
                int luckCurrencyValue = payoutUser.getBetCount();
                if (luckCurrencyValue > chatRewardLimit && payoutUser.getStreamId() == RtmRoomManager.getStreamId()) {
                    RTMMessage<Object> systemMessage = new RTMMessage<>(gameType, null);
                    String schema = SchemeRouter.appendQuery(SchemeUri.SCHEMA_LIVE_ROOM_BET.getUri(),
                            Pair.create("betCount", String.valueOf(payoutUser.getBetCount())),
                            Pair.create("gameType", String.valueOf(gameType)),
                            Pair.create("betOption", payoutUser.getBetOption())
                    );
                    ReactionResMgr.getInstance().applyMessageContent(systemMessage, "RB_bet_msg",
                            new Object[]{CommonUtils.formatInt(luckCurrencyValue)}, "RB_follow",
                            schema, null);
                    systemMessage.setUiCategory("systemUserButton");
                    systemMessage.fromUid = payoutUser.getUid();
                    systemMessage.fromLevel = payoutUser.getLevel();
                    systemMessage.fromNickName = payoutUser.getNick();
                    systemMessage.invisible = payoutUser.getIsInvisible();
                    TextRTMManager.getInstance().enqueueMessage(systemMessage);
                }
            }
        } catch (Exception ex) {
            android.util.Log.e(logTag, "showBetMsgToChat: ", ex);
        }
    }

    /**
     * Removes the callback and at most one group mapping; a game registered for several groups
     * needs one call per group.
     */
    public void unregisterGame(int game) {
        callbacks.remove(game);
        removeGameByType(game);
    }


    /**
     * Type -1 carries chat-room messages and 0 carries panel messages; every other type is
     * ignored.
     */
    @Override
    public void onReceiveMsg(DownLinkDatagram data) {
        String bodyString = data.getBodyString();
        if (data.getMType() == -1) {
            handleChatMessage(data, bodyString);
        } else if (data.getMType() == 0) {
            handlePannelMessage(data, bodyString);
        }
    }

    /**
     * Posts to the application's shared worker executor, so callback implementations must switch
     * threads themselves before touching views.
     */
    private void runOnWorker(Runnable runnable) {
        StreamingApplication streamingApplication = StreamingApplication.getInstance2();
        streamingApplication.getExecutors().worker().execute(runnable);
    }

    private IRtmCallback getCallback(int game) {
        return callbacks.get(game);
    }

    /**
     * Replaces any game already mapped to this group id; one game may be mapped from several
     * groups.
     */
    public void registerGameGroup(long groupId, int gameType) {
        gameGroupIds.put(groupId, gameType);
    }

    /**
     * Replaces any callback already registered for this game type.
     */
    public void registerCallback(int game, IRtmCallback rtmCallback) {
        callbacks.put(game, rtmCallback);

    }
}
