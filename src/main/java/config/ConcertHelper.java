/*
 * Starting and stopping a concert both accept their arguments and do nothing, without touching the
 * callback.
 */
package config;

import chat.meme.inke.home.concert.ConcertPresenter;
import chat.meme.inke.system.cfg.ConcertCfg;

public final class ConcertHelper {
    public static void startConcert(ConcertPresenter.OnCallback callback, ConcertCfg concertInfo) { }

    public static void stopConcert(ConcertPresenter.OnCallback callback) { }
}
