/*
 * Callbacks for answering a PK invite: accept a user, refuse by stream and cover id, or close the
 * dialog.
 */
package chat.meme.inke.pk2.invite;

import chat.meme.inke.pk2.model.InvitePkUser;

import org.jetbrains.annotations.NotNull;

public interface OnInviteInterface {
    void acceptPk(@NotNull InvitePkUser pkUser, int operateSource);

    void refusePk(long streamId, long coverId);

    void closeDialog();
}
