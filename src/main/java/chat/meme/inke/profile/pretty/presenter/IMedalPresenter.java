/*
 * Contract for two medal requests. The medal list of a uid is answered through the callback stored
 * by setViewCallBack; the users of one medal, from a start value, are answered through a callback
 * passed with each call.
 */
package chat.meme.inke.profile.pretty.presenter;

import chat.meme.inke.profile.pretty.model.MedalResponseData;
import chat.meme.inke.profile.pretty.model.MedalUserResponseData;

import java.util.List;

public interface IMedalPresenter {

    void doGetMedalList(long uid);

    void doGetMedalUsers(int medalId, int start, IMedalUserCallBack callBack);

    void setViewCallBack(IViewCallBack callBack);

    interface IMedalUserCallBack {

        void onCallBackUserList(List<MedalUserResponseData> users);
    }

    interface IViewCallBack {

        void onCallBackMedalList(List<MedalResponseData> listData);
    }
}
