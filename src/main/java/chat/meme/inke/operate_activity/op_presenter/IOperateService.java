/*
 * Declares the live-room operation contract: two requests take a user id, a room id and a source.
 * A view callback receives the loaded data split into left, bottom, special, message game, YouTube
 * and ludo parts.
 */
package chat.meme.inke.operate_activity.op_presenter;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.game.cocos_game.ludo.model.LudoData;
import chat.meme.inke.operate_activity.bean.ActOperaLiveRoomExtension;
import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;

import java.util.List;

public interface IOperateService {
    void doGetLiveOperateData(long userId, long liveUserId, int source);

    void doRefreshOperate(long userId, long liveUserId, int source);

    interface IOperateViewCallBack {
        void callBackOperatorData(GetLiveRoomListEventResponse.LiveRoomListEventData data);

        void callBackShowLeftView(List<LiveRoomActBean> leftList);

        void callBackShowBottomView(List<LiveRoomActBean> bottomList, ActOperaLiveRoomExtension actOperaLiveRoomExtension);

        void callBackSpecial(List<LiveRoomActBean> specialList);

        void callbackYoutubeDisplay(boolean youtubeShow);

        void callbackLudoGame(String signKey, LudoData ludoData);

        void callbackMessageGame(List<LiveRoomActBean> msgGames);

        /**
         * Lets a presenter skip delivery while the hosting screen is finishing.
         */
        boolean isActivityFinishing();
    }
}
