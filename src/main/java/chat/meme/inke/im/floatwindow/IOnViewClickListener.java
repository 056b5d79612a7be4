/*
 * Click callbacks for entering or closing a game. Entering can come from an ImGameMessageModel
 * with a room id and live uid. Closing passes a match-room flag. Entering a new game comes in two
 * overloads, one taking a GameInfoBean and one taking an ImGameMessageModel, each with an optional
 * GameInvitedUser.
 */
package chat.meme.inke.im.floatwindow;

import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.home.game.bean.GameInfoBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IOnViewClickListener {

    void onEnterClickListener(@Nullable ImGameMessageModel postcardGames, long roomId, @Nullable String liveUid);

    void onCloseClickListener(boolean isMatchRoom);

    void onEnterClickNewGame(@Nullable GameInfoBean gameInfoBean, @Nullable GameInvitedUser invitedUser);

    void onEnterClickNewGame(@Nullable ImGameMessageModel postcardGames, @Nullable GameInvitedUser invitedUser);

    final class ViewClickListenerHelper {
        public static void notifyEnterClickNewGame(@NotNull IOnViewClickListener instance, @Nullable GameInfoBean gameInfoBean, @Nullable GameInvitedUser invitedUser) {
        }
    }
}
