/*
 * Contract for tying rx subscriptions to a pause, stop or destroy event and later stopping those
 * tied to one event. The IntDef limits int arguments to the four constants, UNSPECIFIED included,
 * for lint checks.
 */
package chat.meme.inke.network;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Subscription;

public interface ComponentLifeCycle {
    static final int ON_PAUSE = 0;
    static final int ON_STOP = 1;
    static final int ON_DESTROY = 2;
    static final int UNSPECIFIED = -1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {ON_PAUSE, ON_STOP, ON_DESTROY, UNSPECIFIED})
    @interface LifeCycleEvent {
    }

    void bindingEvent(Subscription subscription, @LifeCycleEvent int lifeCycleEvent);

    void stopSubscriptions(@LifeCycleEvent int interestedEvent);
}
