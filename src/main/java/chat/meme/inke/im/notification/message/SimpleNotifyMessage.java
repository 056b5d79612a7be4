/*
 * A control notification whose type picks an action and whose content is a JSON payload parsed for
 * that action. dispatch sends p2p call payloads to the call chain helper, log options to
 * KibanaOptions, and bitrate options to the stream manager. A backend-API type triggers a config
 * refresh, and any other type does nothing.
 */
package chat.meme.inke.im.notification.message;

import android.text.TextUtils;
import android.util.Log;

import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.live.stream.BitrateOption;
import chat.meme.inke.live.stream.StreamOptionManager;
import chat.meme.inke.p2pchat.CallChainHelper;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.logagent.KibanaOptions;
import chat.meme.inke.utils.logagent.Option;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

public class SimpleNotifyMessage extends IMNotifyMessage {
    public static final String TYPE_BACKEND_API = "reloadBackendApi";
    public static final String TYPE_BITRATE_OPTION = "bitrateOption";
    public static final String TYPE_KIBANA_OPTION = "kibanaOption";
    public static final String TYPE_LIVE_FINISH = "garleTra";
    public static final String TYPE_LIVE_START = "liveStart";
    public static final String TYPE_P2P_CHAT = "p2pchat";
    @SerializedName("content")
    public String content;
    @SerializedName("ext")
    public String ext;
    @SerializedName("type")
    public String type;

    public void dispatch() {
        // Calling equals on the constant makes a null type fall through every branch without
        // throwing.
        if (TYPE_P2P_CHAT.equals(this.type)) {
            CallChainHelper.CallPayload callPayload = JsonUtils.fromJsonString(this.content, CallChainHelper.CallPayload.class);
            // A payload that fails to parse or has no seqId is ignored.
            if (callPayload != null && !TextUtils.isEmpty(callPayload.seqId)) {
                // quitCall only posts a CallStartEvent and returns, so it skips onCallEventForSeq.
                if ("quitCall".equals(callPayload.operate)) {
                    EventBus.getDefault().post(new CallChainHelper.CallStartEvent(callPayload));
                    return;
                }
                if ("startp2pCall".equals(callPayload.operate)) {
                    // A start request first tries to begin the call, then falls through so the
                    // same payload is also passed on as a sequence event. Any other operate goes
                    // straight there.
                    CallChainHelper.getInstance().startIfFree(callPayload.seqId, callPayload);
                }
                CallChainHelper.getInstance().onCallEventForSeq(callPayload);
            }
        } else if (TYPE_KIBANA_OPTION.equals(this.type)) {
            // A malformed options payload is logged and dropped, so it never leaves dispatch as an
            // exception.
            try {
                LinkedTreeMap<String, Option> linkedTreeMap = (LinkedTreeMap) JsonUtils.fromJsonType(this.content, new TypeToken<LinkedTreeMap<String, Option>>() {
                }.getType());
                KibanaOptions.getInstance().setOptions(linkedTreeMap);
            } catch (Exception e) {
                Log.w("SimpleNotifyMsg", "dispatch: ", e);
            }
        } else if (TYPE_BACKEND_API.equals(this.type)) {
            AccountHandler.refreshConfig();
        } else if (TYPE_BITRATE_OPTION.equals(this.type)) {
            // The raw content goes along with the type key and a TypeToken for the options map,
            // and the manager does the parsing.
            StreamOptionManager.getInstance().updateOptions(this.type, this.content, new TypeToken<LinkedTreeMap<String, BitrateOption>>() {
            });
        }
    }
}
