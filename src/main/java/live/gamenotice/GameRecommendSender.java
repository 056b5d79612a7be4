/*
 * Builds a chat message that recommends a game and queues it for sending. sendGameRecommend fills
 * the message through ReactionResMgr with the game name, its colour spans, a deep link carrying
 * the game parameters and an icon. It then tags the message with a game-recommend action and
 * passes it to sendMessage, which only enqueues it on the shared TextRTMManager.
 */
package live.gamenotice;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;

import com.chika.live.R;

import scheme.SchemeUri;

import java.util.List;

/**
 * 分享游戏消息 发送实现类
 */

public class GameRecommendSender {

    public static List<LiveRoomActBean> liveRoomBeans = null;

    public void sendGameRecommend(String gameName, String gameId, String gameType, int gameVersion, Object[] forgroundColorSpan) {
        RTMMessage message = new RTMMessage(2, null);
        message.setUiCategory("guide2");

        // The link appends the three values as query parameters; for example gameId "7", gameType
        // "1" and gameVersion 3 give the scheme URI followed by
        // ?gameId=7&gameType=1&gameVersion=3.
        ReactionResMgr.getInstance().applyMessageContent(message,
                gameName,
                forgroundColorSpan,
                "gameroom_notice_bn",
                SchemeUri.SCHEMA_OPEN_MSG_GAME.getUri() + "?gameId=" + gameId + "&gameType=" + gameType + "&gameVersion=" + gameVersion,
                ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_more_game)
        );

        // The action is set before enqueueing, so the queued message already carries it.
        message.action = "action_game_recommend";
        sendMessage(message);
    }

    public void sendMessage(RTMMessage message) {
        TextRTMManager.getInstance().enqueueMessage(message);
    }
}
