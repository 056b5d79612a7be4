/*
 * update takes a channel and two login flags but performs no action.
 */
package login.channel;

import chat.meme.inke.login.factory.ILoginChannel;

public final class LoginChannelHelper {

    public static void update(ILoginChannel loginChannel, boolean isVisitorLogin, boolean isSingleLoginMobile) {
    }
}
