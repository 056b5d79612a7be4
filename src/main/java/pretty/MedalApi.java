/*
 * Medal request hook whose empty body returns without calling the callback.
 */
package pretty;

import chat.meme.inke.profile.pretty.presenter.IMedalPresenter;

public final class MedalApi {

    public static void requestMedals(IMedalPresenter presenter, int uid, int homePageType, IMedalPresenter.IMedalUserCallBack callBack) {
    }
}
