package tracking;

import chat.meme.inke.log.IKibana;
import logging.KibanaFactory;

/**
 * Reports a named app event to Kibana.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static IKibana event(String name) {
        return KibanaFactory.createKibana(name);
    }
}
