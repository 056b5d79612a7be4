/*
 * Wraps the default EventBus so that registering an already registered object, or unregistering
 * one that is not registered, does nothing instead of reaching EventBus, which throws on double
 * registration.
 */
package app.util2;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
   public static void register(Object eventHander) {
       if (!EventBus.getDefault().isRegistered(eventHander)) {
           EventBus.getDefault().register(eventHander);
       }
   }

    public static void unregister(Object eventHander) {
        if (EventBus.getDefault().isRegistered(eventHander)) {
            EventBus.getDefault().unregister(eventHander);
        }
    }

    public static void postEvent(Object event) {
       EventBus.getDefault().post(event);
    }
}
