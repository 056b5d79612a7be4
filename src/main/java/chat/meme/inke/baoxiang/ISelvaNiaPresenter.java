/*
 * Declares the contract between the box screens and their data layer: five request methods, each
 * taking a CallBackView that later receives the outcome. CallBackView gives every method an empty
 * default body, so a caller overrides only the results it expects. SelvaNiaPresenter calls these
 * methods on the Android main thread.
 */
package chat.meme.inke.baoxiang;

import chat.meme.inke.baoxiang.model.BXDrawHistoryResp;
import chat.meme.inke.baoxiang.model.BXDrawResp;
import chat.meme.inke.baoxiang.model.BXStatusResp;
import chat.meme.inke.game.activity.ActivityInGameModel;

import java.util.List;

public interface ISelvaNiaPresenter {

    void collectVCurrency(CallBackView callback);

    void selvaNiaDraw(String selvaNiaType, int fixcount, long fivelCount, long bbCount, CallBackView callBackView);

    void selvaNiaStatus(String token, CallBackView callBackView);

    /**
     * SelvaNiaAwardHistoryDialog passes the first and last index of a page here as bid and limit.
     */
    void selvaNiaHistory(int bid, int limit, CallBackView callBackView);


    void getActivityInGame(CallBackView callBackView);

    /**
     * One listener can serve several requests, since each kind of result arrives through its own
     * method.
     */
    interface CallBackView {

        default void onCallBackVCurrency(int vcurrencyCount) {
        }

        default void onCallBackBoxHistory(List<BXDrawHistoryResp> list) {
        }

        default void onCallBackBoxStatus(BXStatusResp resp) {
        }

        default void onCallBackBoxDraw(BXDrawResp resp) {
        }

        default void onCallError(int errorCode) {
        }

        /**
         * In SelvaNiaPresenter this receives only the first banner of a non-empty list.
         */
        default void setActivityInGame(ActivityInGameModel inKeInGameModel) {
        }
    }

}
