package gift;

/**
 * Gift state of an audience room: attach() when the room's layers come up, detach() or
 * release() when they go. The room's discount gift offer is loaded on attach and its countdown
 * stopped on detach.
 */
public class GiftManager {
    private static final GiftManager INSTANCE = new GiftManager();

    private boolean attached;

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public void attach() {
        attached = true;
        discount.GiftManager.getInstance().refresh();
    }

    public void detach() {
        if (attached) {
            attached = false;
            discount.GiftManager.getInstance().clearTimerListener();
        }
    }

    public void release() {
        detach();
    }
}
