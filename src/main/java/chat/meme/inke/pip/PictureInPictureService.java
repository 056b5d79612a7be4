package chat.meme.inke.pip;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;

/**
 * Leaves a room or call for the floating small window: when the app may draw over other apps,
 * PipManager shows the panel for the type (1 live room, 3 private call) with the room's pictures
 * and the intent that reopens the full screen.
 */
public class PictureInPictureService {

    /**
     * @return whether the small window was shown
     */
    @SuppressWarnings("unchecked")
    public static boolean startPip(Context context, int panelType, boolean audioOnly, long roomId, String headPic,
                                   String picture, String title, String nickname, Intent launchIntent,
                                   HashMap extra) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return false;
        }
        HashMap<String, String> params = extra != null ? extra : new HashMap<>();
        params.put("headPic", headPic);
        params.put("picture", picture);
        params.put("nickname", nickname);
        params.put("audioOnly", String.valueOf(audioOnly));
        try {
            PipManager.getInstance().show(context, panelType, roomId, title, "pip", null, null, launchIntent, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
