/*
 * Callback that receives a user's info once it has loaded.
 */
package chat.meme.inke.im.base;

import app.user.info.UserInfoModule;

public interface ImUserInfoInterface {
    void onUserInfoLoaded(UserInfoModule data);
}
