package actor;

/**
 * Released by the audience room together with its pending quick comment. Nothing in the app hands
 * it anything to hold yet, so a release has nothing to free.
 */
public final class ActorLavaManager {

    private ActorLavaManager() {
    }

    public static void release() {
    }
}
