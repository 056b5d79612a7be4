/*
 * Chooses the login panel from a channel name. Exactly "china" or "japan" (case-sensitive) pick
 * those panels, while null, empty or any other name falls back to the global panel.
 */
package login.channel;

import android.text.TextUtils;

import chat.meme.inke.login.factory.ILoginChannel;

public class LoginChannelFactory {
    public static ILoginChannel create(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return new GlobalLoginChannel();
        } else {
            switch (channel) {
                case "china":
                    return new ChinaLoginChannel();
                case "japan":
                    return new JapanLoginChannel();
                default:
                    return new GlobalLoginChannel();
            }
        }
    }
}
