package events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public abstract class StickyEventListener {

    public StickyEventListener() {
        if (!EventBus.c().k(this)) {
            EventBus.c().q(this);
        }
    }

    public void unregister() {
        if (EventBus.c().k(this)) {
            EventBus.c().t(this);
        }
    }


    /**
     * sticky = true also delivers the last such event posted before registering; MAIN runs the
     * handler on the Android main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DelayedAction event) {
        // A null action still counts as run, so the class-wide call below happens anyway.
        if (event != null && shouldRun(event.id, event.timestamp)) {
            if (event.action != null) {
                event.action.run();
            }
            EventBus.c().r(DelayedAction.class);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ShowEvent event) {
        if (event != null && isReady()) {
            EventBus.c().r(ShowEvent.class);
        }
    }

    public abstract boolean shouldRun(int id, long time);

    public abstract boolean isReady();

}
