/*
 * Contract for the home game presenter: register a view callback, then load game data and report
 * page views.
 */
package chat.meme.inke.home.game;

import chat.meme.inke.home.game.bean.NewHomeGameInfo;

public interface IHomeGamePresenter {

    void setOnViewCallBack(OnViewCallBack callBack);

    void doGetGameData();

    void doReportPv(String source, int dataType);

    /**
     * Gets either the loaded home game info or a failure.
     */
    interface OnViewCallBack {
        void onCallBackGameInfo(NewHomeGameInfo info);

        void onFailCallBack();
    }

}
