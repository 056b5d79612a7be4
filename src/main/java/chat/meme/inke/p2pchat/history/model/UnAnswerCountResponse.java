package chat.meme.inke.p2pchat.history.model;

/**
 * The number of 1v1 calls the user has not answered and not yet looked at.
 */
public class UnAnswerCountResponse {

    public int count;

    public int getCount() {
        return count;
    }
}
