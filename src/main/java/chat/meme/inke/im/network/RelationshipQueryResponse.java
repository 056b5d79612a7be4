package chat.meme.inke.im.network;

/**
 * Whether the signed-in user follows the queried user.
 */
public class RelationshipQueryResponse {

    public boolean isFollowing;
}
