package events;

/**
 * Posted when the network comes back (active) or goes away, with the current network type.
 */
public class CustodyStateEvent {
    public boolean active;
    public int networkType;

    public CustodyStateEvent(boolean active, int networkType) {
        this.active = active;
        this.networkType = networkType;
    }
}
