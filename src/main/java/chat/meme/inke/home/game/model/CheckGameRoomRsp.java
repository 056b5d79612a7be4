package chat.meme.inke.home.game.model;

/**
 * Answer of the game-room check: status 0 lets the room be joined; version and zipUrl name the
 * game package to run.
 */
public class CheckGameRoomRsp {
    public int status;
    public int version;
    public String zipUrl;
}
