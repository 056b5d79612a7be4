/*
 * Both concert entry and exit hooks accept a presenter and do nothing.
 */
package config;

import chat.meme.inke.home.concert.ConcertPresenter;

public final class ConcertEnterHelper {
    public static void onEnterConcert(ConcertPresenter mLiveRoomPresenter) {
    }

    public static void onExitConcert(ConcertPresenter mLiveRoomPresenter) {
    }
}
