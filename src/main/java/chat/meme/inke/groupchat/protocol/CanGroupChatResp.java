package chat.meme.inke.groupchat.protocol;

/**
 * Whether the user may open a group chat; when not, reason 1 means the level is below limitLevel.
 */
public class CanGroupChatResp {

    public boolean isCanMuti;

    public int reason;

    public int limitLevel;
}
