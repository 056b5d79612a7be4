/*
 * Lazily created singleton whose only action posts a new PushData on the default EventBus, which
 * reaches the subscribers registered for that event type.
 */
package gift4;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class GiftEventPoster {

    private static GiftEventPoster instance;

    @Deprecated
    public static GiftEventPoster getInstance() {
        // The lock is taken only while instance is null, and the second check inside it keeps two
        // racing threads from both creating an instance.
        if (instance == null) {
            synchronized (GiftEventPoster.class) {
                if (instance == null) {
                    instance = new GiftEventPoster();
                }
            }
        }
        return instance;
    }

    private GiftEventPoster() {
    }

    @Deprecated
    public void postEvent() {
        EventBus.getDefault().post(new PushData());
    }
}
