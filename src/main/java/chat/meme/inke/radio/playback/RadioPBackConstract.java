/*
 * Presenter and callback contract for a performer's radio playback list. The presenter is given an
 * IRadioPBackCallBack, loads list pages, checks one recording for playback and deletes recordings.
 * Both list callbacks carry an isRefresh flag, like the one getRadioPlayBack takes.
 */
package chat.meme.inke.radio.playback;

import chat.meme.inke.radio.playback.bean.RadioPBackBean;
import chat.meme.inke.radio.playback.bean.RadioPBackCheckReq;
import chat.meme.inke.radio.playback.bean.RadioPBackDelReq;
import chat.meme.inke.radio.playback.bean.RadioPBackReq;

public interface RadioPBackConstract {

    interface IPresenter {

        void setPBackCallBack(IRadioPBackCallBack callBack);

        void getRadioPlayBack(RadioPBackReq req, boolean isRefresh);

        void radioPlayBack(RadioPBackCheckReq req);

        void removePlayBack(RadioPBackDelReq req);

    }

    interface IRadioPBackCallBack {
        void callBackRadioList(RadioPBackBean back, boolean isRefresh);

        void callBackPlay(long streamId);

        void callBackRemove(boolean success);

        void callBackRadioListFail(boolean isRefresh);
    }
}
