/*
 * Declares loading concert info and reserving a concert, with results reported back through
 * OnCallback.
 */
package chat.meme.inke.home.concert;

import chat.meme.inke.system.cfg.ConcertCfg;

public interface ConcertPresenter {

    void getConcertInfo();

    void reserveConcert();

    interface OnCallback {
        void onConcertInfo(ConcertCfg concertCfg);

        void onReserveConcert();
    }
}
