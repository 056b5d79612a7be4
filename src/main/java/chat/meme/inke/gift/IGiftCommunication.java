/*
 * Queries a gift component makes about its hosting live room, plus a call that opens the wish
 * task.
 */
package chat.meme.inke.gift;

import chat.meme.inke.bean.response.UserLiteInfo;

public interface IGiftCommunication {

    int getRoomType();

    UserLiteInfo getCastUserInfo();

    Integer[] getLiveRoomIdentitys();

    boolean isLandGuestRoom();

    @Deprecated
    int getGuestSize();

    void openWishTask();

}
