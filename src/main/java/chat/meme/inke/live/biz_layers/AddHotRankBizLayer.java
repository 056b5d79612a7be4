/*
 * Turns hot-rank score gains pushed on the netty channel "hot_rank_add" into system chat lines.
 * Each received body is parsed with the stored type token and handed to a cached executor. When it
 * carries a non-empty score, it becomes an RTM message whose text comes from reaction resources
 * chosen by type, with "+score" appended, and is queued on the text RTM manager. BooleanCache is
 * cleared both on leaving a room and when a live room becomes ready.
 */
package chat.meme.inke.live.biz_layers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.game.custody.model.CustodyAddHot;
import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;

import com.google.gson.reflect.TypeToken;

import holder.BooleanCache;

public class AddHotRankBizLayer extends BaseNettyBizLayer<NettyMsgBody<CustodyAddHot>> {

    /**
     * A single instance, so getTypeToken returns the same generic type each time
     * NettyMsgBody<CustodyAddHot> is parsed.
     */
    private final TypeToken<NettyMsgBody<CustodyAddHot>> bodyTypeToken = new TypeToken<NettyMsgBody<CustodyAddHot>>() {
    };

    public AddHotRankBizLayer(@NonNull FragmentActivity activity) {
        super(activity, -1, "hot_rank_add");
    }

    private void handleAddHot(NettyMsgBody<CustodyAddHot> msg) {
        CustodyAddHot custodyAddHot = msg.getData();
        if (custodyAddHot == null) {
            return;
        }

        sendAddHotMessage(custodyAddHot.getScore(), custodyAddHot.getType(), custodyAddHot);
    }

    /**
     * Type 1 selects the comment resources hotRankAddSpeak and hd_comment_msg, and any other type
     * selects the follow ones. With score "20" the message body is "+20", and "+20" is also
     * appended after the resource text in the configured chat content.
     */
    private void sendAddHotMessage(String scoreValue, int type, CustodyAddHot custodyAddHot) {
        if (TextUtils.isEmpty(scoreValue)) {
            return;
        }
        boolean isComment = (type == 1);
        RTMMessage<Object> message = new RTMMessage<>(null, "+" + scoreValue);
        message.fromNickName = custodyAddHot.nickName;
        message.fromUid = custodyAddHot.uid;
        message.fromLevel = custodyAddHot.level;
        // The boolean invisible flag is stored as 1 or 0.
        message.invisible = custodyAddHot.invisible ? 1 : 0;
        message.setUiCategory("systemUser");
        ReactionResMgr.getInstance().applyResourceText(message, isComment ? "hotRankAddSpeak" : "hotRankAddFollow",
                isComment ? "hd_comment_msg" : "hd_follow_msg2");
        message.configuredChatContent = message.configuredChatContent + "+" + scoreValue;
        TextRTMManager.getInstance().enqueueMessage(message);
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        BooleanCache.getInstance().clearStates();
    }

    @Override
    public void onLiveReady(StreamFeed streamFeedResult, StreamInfo streamInfo) {
        super.onLiveReady(streamFeedResult, streamInfo);
        BooleanCache.getInstance().clearStates();
    }

    @Override
    public void onReceiveNettyObj(NettyMsgBody<CustodyAddHot> msg, String uri, int flag, long extInfo) {
        if (msg == null) {
            return;
        }
        // Null bodies are dropped, and handling moves off the receiving thread through
        // executeInCached.
        executeInCached(() -> handleAddHot(msg));
    }

    @Override
    public TypeToken<NettyMsgBody<CustodyAddHot>> getTypeToken() {
        return bodyTypeToken;
    }

}
