/*
 * Serializes live-stream actions (start, watch, pause, resume, leave, finish) onto one worker
 * thread per handler. Static entry points hand a StreamAction to a shared instance, which is
 * replaced when the Context changes; enqueueAction coalesces duplicates under the lock and wakes
 * the worker. processQueue peeks the head and fires the matching API call with a subscriber. The
 * head stays queued until a subscriber calls removeAction on completion or a terminal error; other
 * errors sleep with exponential backoff. A finish action clears the queue and blocks later
 * enqueues.
 */
package chat.meme.inke.handler;

import android.content.Context;

import app.scheduler.Schedulers;

import app.model.StreamActionEvent;

import app.rx.scheduler.BitmapObserver;

import api.InkeApi;

import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.parameter.WatchParams;
import chat.meme.inke.bean.parameter.WatchParamsSync;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.network.SecureConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.utils.NetworkUtils;

import logging.Logger2;

import logging.KibanaFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class StreamActionHandler {
    /**
     * Weak, so the handler does not keep the Context reachable; dispatchAction compares it to
     * decide when to replace the instance.
     */
    private final WeakReference<Context> contextRef;
    private ConcurrentLinkedQueue<StreamAction> actionQueue = new ConcurrentLinkedQueue<>();
    /**
     * Guards queue edits so they are atomic with the wait/notify signalling to the worker.
     */
    private final Object lock = new Object();
    /**
     * Set by a finish action or by cancelPending; it stops new enqueues and lets the worker exit
     * once the queue drains.
     */
    private boolean finished;
    /**
     * Backoff in seconds shared by every subscriber of this handler; it is reset to 1 after a
     * completion or a terminal error.
     */
    long retryDelaySec = 1;
    private static StreamActionHandler instance;

    /**
     * Sends a leave for the current RTM stream outside the queue, fire-and-forget on the
     * computation scheduler; it is skipped when the stream id is 0 or below.
     */
    public static void leaveStreamSync(){
        long sid = RtmRoomManager.getStreamId();
        if(sid <= 0)
            return;

        KibanaFactory.createKibana("StreamActionHandler")
                .rootSubFlow("doGuestLeaveSync")
                .send();

        WatchParamsSync syncParams = new WatchParamsSync();
        syncParams.setAction(WatchStreamAction.ACTION_LEAVE);
        syncParams.setStreamId(sid);
        SecureConfigClient.getInstance().watchStream(new FpnnSecureRequest<>(syncParams.syncEncrypt()))
                .subscribeOn(Schedulers.computation())
                .subscribe(new BitmapObserver<>());
    }

    /**
     * Base subscriber tied to one queued action: completion or error code 500 removes it from the
     * queue, while other errors leave it at the head for the worker to send again.
     */
    class ActionSubscriber<T> extends SimpleSubscriber<T> {
        private StreamAction request;

        @Override
        public void onCompleted() {
            super.onCompleted();
            removeAction(request);
            retryDelaySec = 1;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ErrorStatus status = getErrorStatus(e);
            // Code 500 is treated as final, so the action is dropped instead of retried.
            if(status != null && status.code == 500) {
                removeAction(request);
                retryDelaySec = 1;
                return;
            }
            // Sleeps on the callback thread. Successive delays run 1, 2, 4, 8, 8 seconds, because
            // doubling stops once the value reaches 8.
            try {
                TimeUnit.SECONDS.sleep(retryDelaySec);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if(retryDelaySec < 8)
                retryDelaySec *= 2;
        }

        @Override
        public void onNext(T t) {
            super.onNext(t);
            // Each successful emission is also posted as a StreamActionEvent with code 0.
            EventBus.getDefault().post(new StreamActionEvent(request.action, t , 0));
        }

        ActionSubscriber(StreamAction of) {
            super(null, of.action.name());
            this.request = of;
        }
    }

    private void leaveStream(StreamAction action) {
        WatchParams params = new WatchParams();
        params.setAction(WatchStreamAction.ACTION_LEAVE);
        params.setStreamId(action.streamId);

        InkeApi.getInstance().watchStreamDefault(params, new ActionSubscriber<>(action));
    }

    public StreamActionHandler(Context ctx) {
        contextRef = new WeakReference<>(ctx);
        startThread();
    }

    private void startThread() {
        new Thread(() -> processQueue(),  "StreamActionHandler-Thread").start();
    }

    /**
     * Ignored once finished. The switch runs under the lock, so removing duplicates and offering
     * the new action happen as one step from the worker's view.
     */
    private void enqueueAction(StreamAction action) {

        if(finished){
            return;
        }
        synchronized (lock) {
            switch (action.action){
                // Finish supersedes everything pending; afterwards the queue holds only this
                // action.
                case ACTION_FINISH: {
                    actionQueue.clear();
                    actionQueue.offer(action);
                    finished = true;
                    break;
                }
                case ACTION_RESUME:{
                    // ConcurrentLinkedQueue allows removal while iterating. A resume drops only
                    // pending resumes, and a pause drops only pending pauses.
                    for (StreamAction act : actionQueue) {
                        if(act.action == WatchStreamAction.ACTION_RESUME)
                            actionQueue.remove(act);
                    }
                    actionQueue.offer(action);
                    break;
                }
                case ACTION_PAUSE: {
                    for (StreamAction act: actionQueue) {
                        if(act.action == WatchStreamAction.ACTION_PAUSE)
                            actionQueue.remove(act);
                    }
                    actionQueue.offer(action);
                    break;
                }
                default:
                    actionQueue.offer(action);
            }
            // Wakes the worker if it is waiting for work.
            lock.notify();

        }
    }

    /**
     * Creates the shared handler lazily. A different Context cancels the old handler's pending
     * work and starts a new handler; a collected Context reads back as null, so it also triggers
     * replacement.
     */
    private static void dispatchAction(StreamAction action, Context context) {
        if(instance == null) {
            instance = new StreamActionHandler(context);
        }
        else if(context != instance.contextRef.get()){
            if(instance != null)
                instance.cancelPending();
            instance = new StreamActionHandler(context);
        }
        instance.enqueueAction(action);
    }

    public static void postAction(WatchStreamAction action, long streamId, Context ctx) {
        StreamAction cast = new StreamAction(action, streamId, null);
        dispatchAction(cast, ctx);
    }

    public static void startLive(StartCastParams params, Context ctx) {
        // A start carries its parameters as payload and has no stream id.
        StreamAction cast = new StreamAction(WatchStreamAction.ACTION_START, 0, params);
        dispatchAction(cast, ctx);
    }

    /**
     * Cancels pending work and forgets the instance, so the next dispatch builds a fresh handler.
     */
    public static void stopInstance() {
        if(instance == null)
            return;
        instance.cancelPending();
        instance = null;
    }

    /**
     * Called by subscribers when an action is done; the notify lets a waiting worker check the
     * queue again.
     */
    final void removeAction(StreamAction of) {
        synchronized (lock) {
            actionQueue.remove(of);
            lock.notify();
        }
    }

    private void handleFinish(StreamAction action) {
        InkeApi.getInstance().stopLiveCast2(new StreamId(action.streamId),
                new GarleTraSubscriber(this, action));
    }

    private void handlePause(StreamAction action) {
        InkeApi.getInstance().pauseLiveCast2(new StreamId(action.streamId), new ActionSubscriber<>(action));
    }

    private void handleResume(StreamAction action) {

        InkeApi.getInstance().resumeLiveCast2(new StreamId(action.streamId), new ResumeSubscriber(this, action));
    }

    /**
     * Marks the handler finished and drops every queued action except a finish, so a pending stop
     * is still handled while everything else is discarded. notifyAll wakes the worker to re-check
     * its exit condition.
     */
    public void cancelPending() {
        synchronized (lock) {
            finished = true;
            retryDelaySec = 1;
            for (StreamAction action:
                    actionQueue) {
                if(action.action != WatchStreamAction.ACTION_FINISH)
                    actionQueue.remove(action);
            }
            lock.notifyAll();
        }
    }

    static class StreamAction {
        final WatchStreamAction action;
        final long streamId;
        Object getPayload() {
            return payload;
        }
        private final Object payload;

        StreamAction(WatchStreamAction action, long streamId, Object payload) {
            this.action = action;
            this.streamId = streamId;
            this.payload = payload;
        }
    }

    private void handleStartCast(StreamAction action) {
        // Only startLive sets a payload, so this cast relies on the action being a start; a null
        // payload sends nothing.
        StartCastParams params = ((StartCastParams)action.getPayload());
        if(params == null)
            return;
        InkeApi.getInstance().startLiveCast2(params, new StartCastSubscriber(this, action));
    }

    private void handleWatch(StreamAction action) {
        WatchParams params = new WatchParams();
        params.setAction(WatchStreamAction.ACTION_WATCH);
        params.setStreamId(action.streamId);
        // The first-time flag comes from the user's newcomer state for live watching.
        params.setFirst(PersonalInfoHandler.getUserInfo().isFirst(UserInfo.NewComerType.LIVE));
        InkeApi.getInstance().watchStreamDefault(params, new WatchSubscriber(this, action));
    }

    /**
     * Worker loop; it runs until the handler is finished and the queue is empty.
     */
    private void processQueue() {
        Logger2.debug("thread created tid= %d", Thread.currentThread().getId());
        while (!this.finished || !actionQueue.isEmpty()) {
            StreamAction action;
            synchronized (lock) {
                // Waits up to 10 seconds when the queue is empty or the network is off. It wakes
                // early on enqueue, removeAction or cancelPending, and then peeks the head either
                // way.
                if(actionQueue.isEmpty() || !NetworkUtils.isEnabled()) {
                    try {
                        lock.wait(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Peek, not poll: the action stays queued until its subscriber removes it.
                action = actionQueue.peek();
            }

            // The queue was still empty after the wait, so the loop checks again.
            if(action == null)
                continue;

            Logger2.debug("fetch action %s", action.action.toString());
            switch (action.action) {
                case ACTION_FINISH:
                    handleFinish(action);
                    break;
                case ACTION_RESUME:
                    handleResume(action);
                    break;
                case ACTION_PAUSE:
                    handlePause(action);
                    break;
                case ACTION_START:
                    handleStartCast(action);
                    break;
                case ACTION_WATCH:
                    handleWatch(action);
                    break;
                case ACTION_LEAVE:
                    leaveStream(action);
                default:
                    break;
            }
        }
        Logger2.debug("thread quit tid=%d", Thread.currentThread().getId());
    }
}
