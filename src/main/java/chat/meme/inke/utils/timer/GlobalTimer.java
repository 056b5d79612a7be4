/*
 * Spreads one countdown to any number of listeners: each tick or finish from BaseTimer is passed
 * to every registered Callback whose ignore() returns false at that moment. Listeners live in a
 * copy-on-write list, so they can be added or removed while a delivery is under way. Exceptions
 * from listeners are reported through the Kibana logger instead of reaching the Handler, and
 * clearOnFinish can empty the list once finish has been delivered.
 */
package chat.meme.inke.utils.timer;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

import logging.KibanaFactory;

public class GlobalTimer extends BaseTimer {

    /**
     * Iteration runs over a snapshot, so a callback that adds or removes listeners during delivery
     * causes no ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final String name;
    private boolean clearOnFinish;

    /**
     * ignore() is asked before every single delivery; returning true skips only that call and
     * leaves the callback registered.
     */
    public interface Callback {
        void onTick(long millisUntilFinished);
        void onFinish();
        boolean ignore();
    }

    public GlobalTimer(long millisInFuture, long countDownInterval, @NonNull String name) {
        super(millisInFuture, countDownInterval);
        this.name = name;
    }

    @Override
    public void onFinish2() {
        // The try wraps the whole loop, so one throwing callback stops delivery to the listeners
        // after it for this event.
        try {
            for (Callback callback : callbacks) {
                if (callback.ignore()) continue;
                callback.onFinish();
            }
        } catch (Exception e) {
            KibanaFactory.createKibana("GlobalTimer")
                    .rootSubFlow("onFinish")
                    .addExceptionInfo(e)
                    .send();
        }
        // Runs after every listener has been offered onFinish, so clearing never cuts off the
        // final delivery.
        if (clearOnFinish) {
            callbacks.clear();
        }
    }

    @Override
    public void onTick2(long millisUntilFinished) {
        try {
            for (Callback callback : callbacks) {
                if (callback.ignore()) continue;
                callback.onTick(millisUntilFinished);
            }
        } catch (Exception e) {
            KibanaFactory.createKibana("GlobalTimer")
                    .rootSubFlow("onTick")
                    .addExceptionInfo(e)
                    .send();
        }

    }

    public void addCallback(Callback callback) {
        try {
            if (callback != null) {
                // A null is ignored, and addIfAbsent compares by equals, so registering the same
                // callback twice keeps a single entry.
                callbacks.addIfAbsent(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCallback(Callback callback) {
        try {
            if (callback != null && callbacks.size() > 0) {
                callbacks.remove(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, not a copy; clearing the timer's callbacks also empties what a caller
     * holds, which is why TimerManager copies it first.
     */
    public CopyOnWriteArrayList<Callback> getCallbacks(){
        return callbacks;
    }

    /**
     * 移除所有的回调
     */
    public void clearCallbacks(){
        callbacks.clear();
    }

    /**
     * 执行完回调之后清空持有的回调
     * @param clearOnFinish 是否在回调结束之后清空回调队列
     */
    public void setClearOnFinish(boolean clearOnFinish) {
        this.clearOnFinish = clearOnFinish;
    }
}
