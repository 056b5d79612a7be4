/*
 * Reports live-room stop, background and foreground events to the Kibana logging pipeline. The
 * constructor registers the layer as a background listener and removeObservers2 unregisters it, so
 * those two calls bracket the layer's lifetime. handleEvent reacts only to event 4 and forwards
 * its reason and finish code to reportStop, which picks the actor or audience event name from
 * isCastActivity. onBackground sets a flag that onForeground checks, so a foreground report only
 * follows an earlier background callback.
 */
package chat.meme.inke.live.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.pip.BackgroundDetectManager;
import chat.meme.inke.utils.logagent.KibanaLogAgent;

import logging.KibanaFactory;

import java.util.HashMap;
import java.util.Map;

public class LogBizLayer extends BaseBizLayer implements BackgroundDetectManager.OnBackgroundListener {
    /**
     * Set by onBackground and cleared by onForeground, so a foreground callback with no background
     * before it is ignored.
     */
    private boolean inBackground;

    public LogBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
        BackgroundDetectManager.getInstance().addListener(this);
    }

    private void reportStop(String reason, long code) {
        // A null or empty reason means nothing is reported.
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        KibanaFactory.createKibana(isCastActivity() ? "actor.biz.stop" : "aud.biz.stop").addRootInfo("status", reason).addRootInfo("finish-code", String.valueOf(code)).addRootInfo("stream-id", String.valueOf(getStreamId2())).send();
    }

    @Override
    public void handleEvent(int eventId, @Nullable Object... args) {
        // Only event 4 with exactly two arguments is reported; args[0] is read as the reason
        // String and args[1] as the Long finish code.
        if (eventId == 4 && args != null && args.length == 2) {
            reportStop((String) args[0], (Long) args[1]);
        }
    }

    @Override
    public void onBackground() {
        // The flag is set before the stream check, so a later onForeground still clears it even
        // when no stream was active.
        inBackground = true;
        final long streamId = RtmRoomManager.getStreamId();
        // A negative stream id means there is no stream, so nothing is tracked.
        if (streamId < 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("status", "background");
        params.put("stream-id", String.valueOf(streamId));
        KibanaLogAgent.getInstance().track("actor.trans", params, null);
    }

    @Override
    public void onAppClose() {
    }

    @Override
    public void onForeground() {
        if (!inBackground) {
            return;
        }
        inBackground = false;
        final long streamId = RtmRoomManager.getStreamId();
        if (streamId < 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("status", "foreground");
        params.put("stream-id", String.valueOf(streamId));
        KibanaLogAgent.getInstance().track("actor.trans", params, null);
    }

    @Override
    public void removeObservers2() {
        super.removeObservers2();
        BackgroundDetectManager.getInstance().removeListener(this);
    }

    @Override
    public boolean isCareEvent(int eventId) {
        // Must match the event id that handleEvent acts on.
        return 4 == eventId;
    }
}
