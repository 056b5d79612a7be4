/*
 * Contract for the screen that lists more games: paged loading filtered by game type, and a room
 * check that reports through a click listener.
 */
package chat.meme.inke.home.game;

import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.home.game.bean.GameMoreListInfoBean;

/**
 * new home game more presenter
 */
public interface IGameMorePresenter {

    /**
     * Requests one page of size pageSize for the given game type; results arrive through
     * OnViewCallBack.
     */
    void newMoreGame(int page, int pageSize, int gameType);

    void onCheckGameRoom(String roomId, long chatId, OnTorreNorClickListener listener);

    /**
     * Receives either the loaded page bean or a failure signal.
     */
    interface OnViewCallBack {

        void onCallBackGameInfo(GameMoreListInfoBean bean);

        void onFailCallBack();
    }
}
