package chat.meme.inke.bean.response;

/**
 * Dialog style of a live-room activity banner, as the server sends it.
 */
public class LiveShowActivityDialogInfo {
}
