/*
 * Contract for loading a user's usable dress-ups and for toggling the selection or top flag of one
 * item by id and type; every outcome returns through OnPrettyViewCallBack, where code reports the
 * result of a toggle.
 */
package chat.meme.inke.profile.pretty.presenter;

import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;

public interface IPrettyPresenter {

    void doGetMyDressUpList(int userId);

    void doSelectDressUp(int id, int type, boolean selected);

    void doTopDressUp(int id, int type, boolean top);

    interface OnPrettyViewCallBack {
        void onCallBackDressUpList(int userId, PrettyCanUseResponse data);

        void onCallBackDressUpListFailed();

        void onCallBackSelectDressUp(int id, int code, int type, boolean selected);

        void onCallBackTopDressUp(int id, int code, int type, boolean top);
    }
}
