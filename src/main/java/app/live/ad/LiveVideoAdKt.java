/*
 * Static ad-event hooks for error, load, click and close; each takes the ad (and a message for
 * errors) and does nothing.
 */
package app.live.ad;

import chat.meme.inke.live.ad.LiveVideoAdInterface;

public final class LiveVideoAdKt {

    public static void onAdError(LiveVideoAdInterface lvai, String msg) {

    }

    public static void onAdLoaded(LiveVideoAdInterface lvai) {

    }

    public static void onAdClicked(LiveVideoAdInterface lvai) {

    }

    public static void onAdClosed(LiveVideoAdInterface lvai) {

    }
}
