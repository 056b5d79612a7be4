/*
 * Static hook that takes a float-chat listener and a switch state; its body is empty.
 */
package chat.meme.inke.live.gaming_live;

public final class GamingLiveFloatNotifier {

    public static void notifyFloatChat(GamingLiveSettingDialog.OnGamingLiveSettingChangedListener listener, boolean checked) {
    }
}
