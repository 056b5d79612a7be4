/*
 * Static hooks for a gift page view; only the success hook acts, casting the extras to a raw List
 * and passing it to the view.
 */
package gift.guide;

import chat.meme.inke.gift.panel.page.GiftPageContract;

import java.util.List;

public final class GiftPageCallbacks {

    public static void onBusinessSuccess(GiftPageContract.PageView view, Object extras) {
        view.onBusinessSuccess((List) extras);
    }

    public static void onPageLoadFailure(GiftPageContract.PageView view, String error) {
    }

    public static void onPageDataLoaded(GiftPageContract.PageView view, List list) {
    }

}
