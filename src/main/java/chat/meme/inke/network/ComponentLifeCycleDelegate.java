/*
 * Holds one rx CompositeSubscription per lifecycle event; bindingEvent fills the group for an
 * event constant and stopSubscriptions empties the group for the same constant. Null subscriptions
 * are ignored, as is any event other than pause, stop or destroy, UNSPECIFIED included.
 */
package chat.meme.inke.network;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

/**
 * Components (e.g. Activity, Fragment) can use this class to bind rx subscriptions to
 * lifecycle events and to clear them when those events occur.
 */
public class ComponentLifeCycleDelegate {
    private CompositeSubscription onStopSubscriptions = new CompositeSubscription();
    private CompositeSubscription onPauseSubscriptions = new CompositeSubscription();
    private CompositeSubscription onDestroySubscriptions = new CompositeSubscription();

    public void bindingEvent(Subscription subscription, int lifeCycleEvent) {
        if (null == subscription) return;
        switch (lifeCycleEvent) {
            case ComponentLifeCycle.ON_PAUSE:
                // The null checks guard the groups, which start non-null and are not reassigned
                // anywhere in this class.
                if (null != onPauseSubscriptions) onPauseSubscriptions.add(subscription);
                break;
            case ComponentLifeCycle.ON_STOP:
                if (null != onStopSubscriptions) onStopSubscriptions.add(subscription);
                break;
            case ComponentLifeCycle.ON_DESTROY:
                if (null != onDestroySubscriptions) onDestroySubscriptions.add(subscription);
                break;
        }
    }

    public void stopSubscriptions(int interestedEvent) {
        switch (interestedEvent) {
            case ComponentLifeCycle.ON_PAUSE:
                // CompositeSubscription.clear unsubscribes and removes the members but leaves the
                // group usable, so the component can bind again after resuming. unsubscribe would
                // instead make every later add unsubscribe immediately.
                if (null != onPauseSubscriptions) onPauseSubscriptions.clear();
                break;
            case ComponentLifeCycle.ON_STOP:
                if (null != onStopSubscriptions) onStopSubscriptions.clear();
                break;
            case ComponentLifeCycle.ON_DESTROY:
                if (null != onDestroySubscriptions) onDestroySubscriptions.clear();
                break;
        }
    }

}
