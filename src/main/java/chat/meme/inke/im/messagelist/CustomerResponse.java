package chat.meme.inke.im.messagelist;

/**
 * Whether the customer-service account is online.
 */
public class CustomerResponse {

    public boolean online;
}
