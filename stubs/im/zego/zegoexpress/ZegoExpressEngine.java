// Stand-in for Zego's ZegoExpressEngine (im.zego: a real-time media engine with its devices and
// cloud, which can't run here). A plain stand-in: logging into a room succeeds locally and is
// reported to the event handler on the main thread; nothing is captured, sent or rendered. There
// is no log server, so a log upload answers that nothing was uploaded.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoUploadLogResultCallback;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoUser;

import org.json.JSONObject;

public final class ZegoExpressEngine {
    /** The answer to a log upload: nothing was uploaded. */
    static final int UPLOAD_LOG_NOT_UPLOADED = 1;

    private static ZegoExpressEngine engine;

    private final IZegoEventHandler eventHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ZegoExpressEngine(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile,
                                                              IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine(eventHandler);
        }
        return engine;
    }

    public static synchronized ZegoExpressEngine getEngine() {
        return engine;
    }

    /** The completion, where given, runs once the engine is gone. */
    public static synchronized void destroyEngine(Runnable completion) {
        engine = null;
        if (completion != null) {
            completion.run();
        }
    }

    public void loginRoom(String roomID, ZegoUser user) {
        if (eventHandler == null) {
            return;
        }
        mainHandler.post(() -> eventHandler.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject()));
    }

    public void uploadLog(IZegoUploadLogResultCallback callback) {
        mainHandler.post(() -> callback.onUploadLogResult(UPLOAD_LOG_NOT_UPLOADED));
    }
}
