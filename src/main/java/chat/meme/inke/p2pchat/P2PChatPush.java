/*
 * Push listeners for peer-to-peer chat. P2PChatPushListener keeps only type 106 messages whose
 * action is "p2pchat", reads operate, and calls onP2PMessage on the main thread.
 * P2PChatPushListener2 feeds call signals into CallChainHelper. P2PChatQuitListener hands a
 * "quitCall" message's callUid to onQuitCall.
 */
package chat.meme.inke.p2pchat;

import android.os.Handler;
import android.text.TextUtils;

import push.PushListener;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.facebook.thrift.TException;

import org.json.JSONException;
import org.json.JSONObject;

public interface P2PChatPush {

    class P2PChatPushListener2 extends P2PChatPushListener {
        @Override
        public void onP2PMessage(String operate, String body, JSONObject json) {
            if (UserManager.getUid() <= 0) {
                return;
            }
            //空值校验
            String seqId = json.optString("seqId");
            if (TextUtils.isEmpty(seqId)) {
                return;
            }
            CallChainHelper.CallPayload payload = JsonUtils.fromJsonString(body, CallChainHelper.CallPayload.class);
            if (payload == null || TextUtils.isEmpty(payload.seqId)) {
                return;
            }

            // A start signal first claims the session, so the onCallEvent after it finds a
            // matching seqId. Every signal still reaches onCallEvent, which drops those for
            // another session.
            if ("startp2pCall".equals(payload.operate)) {
                CallChainHelper.getInstance().startIfFree(seqId, payload);
            }
            CallChainHelper.getInstance().onCallEvent(seqId, payload);
        }
    }


    abstract class P2PChatQuitListener extends P2PChatPushListener {
        @Override
        public void onP2PMessage(String operate, String body, JSONObject json) {
            if ("quitCall".equals(operate)) {
                // optLong gives 0 when callUid is absent.
                long callUid = json.optLong("callUid");
                onQuitCall(callUid);
            }
        }

        public abstract void onQuitCall(long uid);

    }

    /**
     * p2p单聊的推送监听器
     */
    abstract class P2PChatPushListener extends PushListener {
        @Override
        public void push_msg(long from_uuid, byte message_type, final String body, long seq_id, int repeat_flag) throws TException {
            // The base listener's handling runs first, for every message type.
            super.push_msg(from_uuid, message_type, body, seq_id, repeat_flag);
            if (message_type == 106) {
                try {
                    final JSONObject json = new JSONObject(body);
                    String action = json.optString("action");
                    if ("p2pchat".equals(action)) {
                        // getString throws when operate is missing; the catch below then drops the
                        // message.
                        final String operate = json.getString("operate");
                        Handler mainHandler = StreamingApplication.mainHandler;
                        // Without a main handler the message is dropped.
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    onP2PMessage(operate, body, json);
                                }

                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public abstract void onP2PMessage(String operate, String body, JSONObject json);

    }
}
