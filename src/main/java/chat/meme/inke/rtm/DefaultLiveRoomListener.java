/*
 * Static fallbacks that take a LiveRoomListener and ignore it: gift dispatch reports not handled
 * with false, and the caster info and cloud control lookups both return null.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.live.core.vm.CloudControlVM;

public final class DefaultLiveRoomListener {
    public static boolean dispatchGiftMessage(TextRTMManager.LiveRoomListener listener, GiftSendMessage msg) {
        return false;
    }

    public static UserLiteInfo getCastUserInfo(TextRTMManager.LiveRoomListener listener) {
        return null;
    }

    public static CloudControlVM getCloudControl(TextRTMManager.LiveRoomListener listener) {
        return null;
    }
}
