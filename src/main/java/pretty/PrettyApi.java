/*
 * Two static request hooks for pretty info and views; both bodies are empty, so neither callback
 * is invoked.
 */
package pretty;

import chat.meme.inke.profile.pretty.presenter.IPrettyPresenter;

public final class PrettyApi {


    public static void requestPrettyInfo(IPrettyPresenter.OnPrettyViewCallBack callBack) {
    }

    public static void requestPrettyView(IPrettyPresenter.OnPrettyViewCallBack callBack, int prettyType, int count, int uid, boolean reload) {
    }
}
