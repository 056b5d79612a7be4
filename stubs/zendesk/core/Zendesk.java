// Stand-in for the Zendesk SDK (zendesk.*, not served; a cloud help desk): keeps the identity set
// for support. Plain stand-in: nothing is sent anywhere.
package zendesk.core;

public enum Zendesk {
    INSTANCE;

    private Identity identity;

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }
}
