/*
 * Handles two server push types from the socket. rtmChange switches the RTM route flag and moves
 * the current room's NIM RTM registration, and kick_out logs the reason and logs the user out;
 * object messages go to the shared dispatcher.
 */
package chat.meme.inke.netty;

import android.text.TextUtils;

import androidx.annotation.Keep;

import app.netty.handler.NettyMessageDispatcher;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.netty.msg.DownLinkDatagram;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.netty.receiver.NettyReceiver;
import chat.meme.inke.rtm.ChannelRouteMessage;
import chat.meme.inke.rtm.RtmFlags;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.google.gson.reflect.TypeToken;

import logging.KibanaFactory;

public class GlobalNettyReceiver implements NettyReceiver {

    @Override
    public void onReceiveNettyText(String msg, String type, int code, long seq) {
        if(TextUtils.equals(type, "rtmChange")) {
            try {
                ChannelRouteMessage message = (ChannelRouteMessage) JsonUtils.fromJsonType(msg, new TypeToken<ChannelRouteMessage>() {}.getType());
                if(message != null) {
                    // Only a change of the flag acts. Going from true to false (the target is no
                    // longer "link") registers NIM RTM for the current room if its id is not 0,
                    // going from false to true unregisters it, and an unchanged flag does nothing.
                    boolean oldState = RtmFlags.enabled;
                    boolean newState = TextUtils.equals(message.targetChannel, "link");
                    RtmFlags.enabled = newState;
                    if(oldState && !newState) {
                        long rid = RtmRoomManager.getRoomId();
                        if(rid != 0L) {
                            RtmRoomManager.registerNimRtm(rid);
                        }
                    } else if(!oldState && newState) {
                        RtmRoomManager.unregisterNimRtm(RtmRoomManager.getRoomId());
                    }
                }
            } catch (Exception e) {
                // A parse failure leaves the flag and the registration as they were.
                e.printStackTrace();
            }

            // Returning here keeps an rtmChange message from reaching the kick_out check.
            return;
        }

        if(TextUtils.equals(type, "kick_out")) {
            // 被踢下线
            try {
                NettyMsgBody<KickOutData> body = (NettyMsgBody<KickOutData>) JsonUtils.fromJsonType(msg, new TypeToken<NettyMsgBody<KickOutData>>() {}.getType());
                if(body != null) {
                    KickOutData data = body.getData();
                    if(data != null) {
                        KibanaFactory.createKibana("kickout").rootFlowMsg("reason:" + data.reason).send();
                    }
                }
            } catch (Exception ignore) {}

            // Runs even when the body fails to parse or has no data, so any kick_out message logs
            // the user out.
            UserManager.logout(null);
            return;
        }
    }

    @Override
    public void onReceiveNettyText(String text, String s, int i, long l, DownLinkDatagram downLinkDatagram) {
        // not use
    }

    @Override
    public TypeToken getTypeToken() {
        return NettyMessageDispatcher.createMessageType(this);
    }

    @Override
    public void onReceiveNettyObj(Object o, String s, int i, long l) {
        NettyMessageDispatcher.dispatchMessage(this, o, s, i, l);
    }

    @Keep
    public static class KickOutData {
        public String reason;
    }
}
