/*
 * Base presenter that registers itself as an observer of a lifecycle. When the lifecycle reports
 * ON_DESTROY, it removes that registration and then calls the onDestroy hook for subclasses.
 * Registration and removal run on the main thread. When built on another thread, it reports the
 * call stack to a logging service and posts the registration to the main looper through a handler
 * kept for later removal. Subclasses can query getCurrentState or isDestroy, and can release Rx
 * subscriptions with unsubscribe.
 */
package chat.meme.inke.foundation;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import logging.KibanaFactory;

import rx.Subscription;

public abstract class BaseLifecyclePresenter implements BaseContract.ILifecyclePresenter {

    @Nullable
    private Handler handler;

    /**
     * Skips a null array, null entries and subscriptions that are already unsubscribed, so it can
     * be called more than once.
     */
    public void unsubscribe(Subscription... subscription) {
        if (subscription == null) return;
        for (int i = 0; i < subscription.length; i++) {
            if (subscription[i] != null && !subscription[i].isUnsubscribed()) subscription[i].unsubscribe();
        }
    }

    public BaseLifecyclePresenter(LifecycleOwner owner) {
        this(owner != null ? owner.getLifecycle() : null);
    }

    public BaseLifecyclePresenter(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        if (this.lifecycle != null) {
            // The lifecycle registry expects observers to be added on the main thread, so
            // off-thread construction defers the call to the main looper.
            if (ArchTaskExecutor.getInstance().isMainThread()) {
                lifecycle.addObserver(this);
            } else {
                KibanaFactory.createKibana("CheckThread")
                            .addRootInfo("sub-flow", this.toString())
                            .addExceptionInfo("stack", new RuntimeException())
                            .send();
                handler = new Handler(Looper.getMainLooper());
                // If the front-of-queue post is refused, a normal post is tried.
                if (!handler.postAtFrontOfQueue(this::addLifecycleObserver)) {
                    handler.post(this::addLifecycleObserverLater);
                }
            }
        }
    }

    private void addLifecycleObserver() {
        lifecycle.addObserver(this);
    }

    private void addLifecycleObserverLater() {
        lifecycle.addObserver(this);
    }

    private void removeLifecycleObserver() {
        lifecycle.removeObserver(this);
    }

    @Nullable
    @Override
    public Lifecycle.State getCurrentState() {
        return lifecycle == null ? null : lifecycle.getCurrentState();
    }

    @Override
    public boolean isDestroy() {
        Lifecycle.State currentState = getCurrentState();
        // Without a lifecycle, the presenter never counts as destroyed.
        if (currentState == null) return false;
        return currentState == Lifecycle.State.INITIALIZED || currentState == Lifecycle.State.DESTROYED;
    }

    /**
     * Null when the presenter was built with a null owner or lifecycle. The constructor,
     * getCurrentState and onDestroyInternal check for that before using it.
     */
    private final Lifecycle lifecycle;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyInternal() {

        if (lifecycle != null) {
            if (ArchTaskExecutor.getInstance().isMainThread()) {
                lifecycle.removeObserver(this);
            } else if (handler != null) {
                handler.postAtFrontOfQueue(this::removeLifecycleObserver);
            }
        }

        // Runs after the observer has been removed or its removal queued.
        onDestroy();
    }

    public void onDestroy() {
        // Implemented by subclasses.
    }

}
