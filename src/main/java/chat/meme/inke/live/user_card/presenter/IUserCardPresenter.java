/*
 * Declares the user card operations: loading contribution and guard data for a uid, with results
 * returned through UserCardCallBack, and reporting a user.
 */
package chat.meme.inke.live.user_card.presenter;

import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.knight.GetCurGuardInfoResp;

public interface IUserCardPresenter {
    void updateContribute(long uid, UserCardCallBack callback);

    void updateGuideInfo(long anchorInfoUid, UserCardCallBack callback);

    void reportUser(long uid, long authorUid, int type);

    /**
     * Both methods default to doing nothing, so an implementer overrides only the result it needs.
     */
    public interface UserCardCallBack {
        default void callBackContribution(UserCardList userCardList) {
        }

        default void callBackGuideInfo(GetCurGuardInfoResp resp) {
        }
    }
}
