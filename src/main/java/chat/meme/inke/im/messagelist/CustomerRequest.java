package chat.meme.inke.im.messagelist;

/**
 * Body of the customer-service check-in: online 1 puts the service account online, 0 offline.
 */
public class CustomerRequest {

    public int online;

    public CustomerRequest(int online) {
        this.online = online;
    }
}
