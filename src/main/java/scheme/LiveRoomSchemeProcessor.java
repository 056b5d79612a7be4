/*
 * Turns a live-room scheme string into an in-room action. The scheme is tested against a fixed
 * chain of SchemeUri constants through SchemeRouter.matchesScheme, and the first match wins. A
 * match either shows a panel on the host FragmentActivity, posts an event on the default EventBus,
 * starts heartbeat matching, places a bet, or routes on to a game scheme. The result is true only
 * when the scheme is consumed here: the user task panel shown, or a guest, parameter or leave
 * block stopping the bet or game step. Most branches return false even after acting.
 */
package scheme;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.audience.guide.AudienceGuideManager;
import app.download3.HomeGameDownloadManager;
import model.AudienceGuideEvent;
import app.model.OpenHeartBeatEvent;
import app.model.StringIntPair;
import model.ResolutionDownEvent;
import event.ShowGiftBagEvent;
import model.OpenMoreGameEvent;
import app.tourist.TouristManager;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.operate_activity.user_task.UserTaskPanel;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.UserManager;
import game.bet.BetManager;
import party.karaoke.guard.LeaveLiveGuard;
import toast.ToastUtils;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理直播间内的 scheme
 */
public class LiveRoomSchemeProcessor {
    /**
     * Resolved from the constructor's Context, and the code allows for it being null: the user
     * task branch refuses, and the missing-game toast is skipped.
     */
    private final FragmentActivity activity;

    public LiveRoomSchemeProcessor(Context context) {
        this.activity = ContextUtils.getFragmentActivity(context);
    }

    public boolean processScheme(String scheme) {
        // The panel needs the activity's fragment manager, so this branch reports the scheme as
        // unhandled when there is no activity.
        if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_LIVE_ROOM_USER_TASK)) {
            if (activity == null) {
                Log.w("LiveRoomSchemeProcessor", "processScheme: mActivity is null.");
                return false;
            }
            UserTaskPanel userTaskPanel = UserTaskPanel.newInstance();
            userTaskPanel.show(activity.getSupportFragmentManager(), "user_task_fragment");
            return true;
        } else if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_LIVE_ROOM_SHARE)) {
            // Share, say-hi and cast-task only post a StringIntPair for subscribers and report the
            // scheme as not consumed.
            EventBus.getDefault().post(new StringIntPair("chat", 100001));
            return false;
        } else if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_LIVE_ROOM_SAY_HI)) {
            EventBus.getDefault().post(new StringIntPair("chat", 100030));
            return false;
        } else if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_LIVE_ROOM_CAST_TASK)) {
            EventBus.getDefault().post(new StringIntPair(null, 100008));
            return false;
        } else if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_LIVE_ROOM_BET)) {
            try {
                // A blocked guest counts as handled, so nothing further runs for this link.
                if (TouristManager.getInstance().blockGuestOperation(activity)) return true;

                ArrayMap<String, String> queryParams = SchemeRouter.parseQueryParams(scheme);
                // A bet link without a query is consumed but does nothing.
                if (queryParams == null) return true;

                String betCount = queryParams.get("betCount");
                String gameType = queryParams.get("gameType");
                String betOption = queryParams.get("betOption");

                UserInfo info = PersonalInfoHandler.getUserInfo();
                // The balance check comes before placing the bet: with betCount 500 and a balance
                // of 300 no bet is placed. A betCount that is not a valid long throws and lands in
                // the catch, ending with false.
                if (betCount != null && info != null && info.getBalance() < Long.parseLong(betCount)) {
                    //主播不跳转充值页面
                    if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
                        new ToastUtils(activity, activity.getString(R.string.tip_cant_leave_live)).show();
                        return true;
                    } else {
                        //如果已经是会话中，禁止跳转
                        if (LeaveLiveGuard.INSTANCE.isLeaveBlocked()) return true;
                        IntentUtil.openAccount(activity, true, 0);
                    }
                } else if (betCount != null && gameType != null && betOption != null) {
                    // Runs only when all three parameters are present and the balance suffices or
                    // no user info is loaded. gameType is mapped through toBetType before the bet
                    // is placed.
                    BetManager.getInstance().placeBet(betOption, Integer.parseInt(betCount), toBetType(Integer.parseInt(gameType)));
                }
            } catch (Exception ex) {
                // 参数格式错误时忽略
            }
            // Reached after placing a bet, opening the account page, or swallowing a parse error.
            return false;
        } else if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_LIVE_ROOM_GIFT_PANEL)) {
            // This and the following event-only branches have no return of their own, so they fall
            // through to the final false.
            EventBus.getDefault().post(new ShowGiftBagEvent());
        } else if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_LIVE_ROOM_COMMENT_GUIDE)) {
            AudienceGuideManager.Companion.getInstance().setSendMessageGuideClicked(true);
            EventBus.getDefault().post(new AudienceGuideEvent(0));
        } else if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_LIVE_ROOM_HEART_BEAT_NO_DIALOG)) {
            EventBus.getDefault().post(new OpenHeartBeatEvent(8));
        } else if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_LIVE_ROOM_HEART_BEAT_WITH_DIALOG)) {
            EventBus.getDefault().post(new OpenHeartBeatEvent(7));
        } else if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_LIVE_ROOM_HEART_BEAT_RE_MATCH)) {
            //重新匹配
            HeartBeatManagerNew.Companion.getInstance().startMatch();
        } else if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_LIVE_ROOM_MORE_GAME)) {
            EventBus.getDefault().post(new OpenMoreGameEvent());
        } else if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_LIVE_ROOM_RESOLUTION_DOWN)) {
            EventBus.getDefault().post(new ResolutionDownEvent());
        } else if (SchemeRouter.matchesScheme(scheme, SchemeUri.SCHEMA_OPEN_MSG_GAME)) {
            if (TouristManager.getInstance().blockGuestOperation(activity)) {
                return true;
            }
            ArrayMap<String, String> params = SchemeRouter.parseQueryParams(scheme);
            // Missing parameters here give false, unlike the bet branch, which returns true.
            if (params == null) return false;
            String gameId = params.get("gameId");
            String gameType = params.get("gameType");
            String veriosn = params.get("gameVersion");
            try {
                // A missing or non-numeric gameVersion makes Integer.parseInt throw
                // NumberFormatException, which the catch below swallows, leaving the result false.
                boolean gameInstalled = HomeGameDownloadManager.getInstance().isGameInstalled(Integer.parseInt(veriosn), gameId);
                if (!gameInstalled) {
                    if (activity != null) {
                        new ToastUtils(activity, activity.getString(R.string.liveroom_game_toast1)).show();
                    }
                } else {
                    SchemeRouter.handleUrl(activity, SchemeUri.SCHEMA_OUR_GAME.getUri() + "?gameId=" + gameId + "&gameType=" + gameType + "&gameVersion=" + veriosn);
                }
            } catch (NumberFormatException e) {
                // 版本号格式错误时忽略
            }
        }
        return false;
    }

    /**
     * Maps four game type codes to bet types, with anything else giving -1. For example, 100016
     * gives 2.
     */
    private int toBetType(int gameType) {
        if (gameType == 100014) return 1;
        if (gameType == 100016) return 2;
        if (gameType == 100018) return 7;
        if (gameType == 100020) return 8;

        return -1;
    }
}
