package chat.meme.inke.pk2.model;

/**
 * An anchor inviting this room to a PK, parsed from the invite message.
 */
public class InvitePkUser {
    public long oppUid;
    public long oppStreamId;
    public String oppNick;
    public String oppPortrait;
    public long pLevel;
    public boolean mega;
    private int restart;

    public int getRestart() {
        return restart;
    }
}
