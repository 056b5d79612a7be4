package events;

/**
 * Posted when the network comes back (active) or goes away, with the current network type.
 */
public class CustodyStateEvent {
    public boolean active;
    public String networkType;

    public CustodyStateEvent(boolean active, String networkType) {
        this.active = active;
        this.networkType = networkType;
    }
}
