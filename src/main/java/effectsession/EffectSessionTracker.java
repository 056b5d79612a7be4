package effectsession;

import android.os.SystemClock;

import chat.meme.inke.utils.logagent.KibanaLogBuilder;

/**
 * The camera-effect session of one live: it starts when the caster's camera effects open and ends
 * when the live finishes, reporting the caster, the stream and the session length once.
 */
public class EffectSessionTracker {
    private static final EffectSessionTracker instance = new EffectSessionTracker();

    private long uid;
    private long streamId;
    /** elapsedRealtime at start; 0 while no session runs. */
    private long startTime;

    public static EffectSessionTracker getInstance() {
        return instance;
    }

    public synchronized void start(long uid, long streamId) {
        this.uid = uid;
        this.streamId = streamId;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public synchronized void stop() {
        if (startTime == 0L) {
            return;
        }
        KibanaLogBuilder.create("effect_session").addDetailInfo("uid", uid).addDetailInfo("streamID", streamId)
                .addDetailInfo("duration", SystemClock.elapsedRealtime() - startTime).send();
        startTime = 0L;
    }
}
