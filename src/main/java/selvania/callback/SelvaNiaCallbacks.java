/*
 * Holds static entry points for count, list, status, draw and in-game activity results. Every body
 * is empty, so calling any of them leaves the passed view untouched.
 */
package selvania.callback;

import chat.meme.inke.baoxiang.ISelvaNiaPresenter;
import chat.meme.inke.baoxiang.model.BXDrawResp;
import chat.meme.inke.baoxiang.model.BXStatusResp;
import chat.meme.inke.game.activity.ActivityInGameModel;

import java.util.List;

public final class SelvaNiaCallbacks {
    public static void onCountResult(ISelvaNiaPresenter.CallBackView view, int result) {}
    public static void onListResult(ISelvaNiaPresenter.CallBackView view, List array) {}
    public static void onStatusResult(ISelvaNiaPresenter.CallBackView view, BXStatusResp data) {}
    public static void onDrawResult(ISelvaNiaPresenter.CallBackView view, BXDrawResp data){}
    public static void onGameActivityResult(ISelvaNiaPresenter.CallBackView view, ActivityInGameModel data){}
}
