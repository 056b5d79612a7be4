/*
 * Four static methods, each taking a finish-page view callback and one payload, all with empty
 * bodies. Calling them neither touches the callback nor reads the payload, so null for either
 * argument has no effect.
 */
package app.garletra.util;

import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.bean.response.LiveStreamSummary3;
import chat.meme.inke.live.finish_page.FinishPageData;
import chat.meme.inke.live.finish_page.IGarleTraPresenter;
import chat.meme.inke.live.suggest.SuggestCaster;

/**
 * Default no-op implementations of the {@link IGarleTraPresenter.OnViewCallBack} methods.
 */
public final class GarleTraCallbackHelper {

    /**
     * The callback is never invoked here, so a view that relies on these methods to show data will
     * see no change.
     */
    public static void showSuggestedCaster(IGarleTraPresenter.OnViewCallBack callback,
                                           SuggestCaster suggestCaster) {
    }

    public static void showGarleTraInfo(IGarleTraPresenter.OnViewCallBack callback,
                                          FinishPageData finishPageData) {
    }

    public static void showSummary3(IGarleTraPresenter.OnViewCallBack callback,
                                    LiveStreamSummary3 streamSummary) {
    }

    public static void showSummary2(IGarleTraPresenter.OnViewCallBack callback,
                                    LiveStreamSummary2 streamSummary) {
    }
}
