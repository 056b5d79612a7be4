/*
 * Base class that registers itself on the default EventBus and, on the main thread, consumes
 * sticky DelayedAction and ShowEvent events through the subclass checks shouldRun and isReady.
 */
package events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public abstract class StickyEventListener {

    /**
     * Because the events are sticky, one posted before this listener existed is still delivered on
     * registration.
     */
    public StickyEventListener() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DelayedAction event) {
        if (event != null && shouldRun(event.id, event.timestamp)) {
            if (event.action != null) {
                event.action.run();
            }
            // Removing the sticky event after a run stops later listeners from running it again;
            // if shouldRun returns false the event stays for them.
            EventBus.getDefault().removeStickyEvent(DelayedAction.class);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ShowEvent event) {
        if (event != null && isReady()) {
            EventBus.getDefault().removeStickyEvent(ShowEvent.class);
        }
    }

    public abstract boolean shouldRun(int id, long time);

    public abstract boolean isReady();

}
