/*
 * Declares the bottom-bar requests an implementer performs: the wish task check, the letter check,
 * loading operate content and checking a game room. IViewCallBack holds the results it reports
 * back; only getBottomOperate is required, and the other callbacks default to doing nothing.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.operate_activity.bean.BottomOperateResponse;

public interface IBottomOperateService {
    void doCheckWishTask();
    void doCheckLetterMsg();
    void getBottomOperateContent(long roomId,long uid,int type);

    void onCheckGameRoom(String bizCode, long roomId, OnTorreNorClickListener listener);


    interface IViewCallBack {
        void getBottomOperate(BottomOperateResponse bottomOperateResponse);

        default void callBackWishTask(int status) {
        }

        default void callBackLetter(boolean hasLetter) {
        }
    }
}
