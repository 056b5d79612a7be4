package chat.meme.inke.pip;

import android.content.Context;

import java.util.HashMap;

/**
 * Builds the small-window panel for a picture-in-picture type: 3 is a private (p2p) call, any
 * other type a live/radio room, shown with its cover (extra "picture").
 */
public class PipFactory {

    @SuppressWarnings("unchecked")
    public static PipPanel create(Context context, int panelType, long roomId, String title, HashMap extra) {
        if (panelType == 3) {
            return new P2pPipPanel(context, roomId, (HashMap<String, String>) extra);
        }
        Object cover = extra != null ? extra.get("picture") : null;
        return new RadioPipPanel(context, roomId, cover != null ? cover.toString() : null);
    }
}
