/*
 * Callback for starting a PK with a chosen user or a random one.
 */
package chat.meme.inke.pk2.tab;

import user.profile.UserInfoResponse;

public interface OnPkAdapterListener {
    void onStartPk(UserInfoResponse.UserInfo2 info, boolean localVideoUsable);

    void onStartRandomPk();
}
