/*
 * Final class with two static hooks that take a CustomRatingBar rating-change listener, one with a
 * rating value and one for clearing.
 */
package chat.meme.inke.view;

public final class RatingChangeNotifier {

    public static void notifyRatingChanged(CustomRatingBar.OnRatingChangeListener listener,
                                           float rating) {
    }

    public static void clearRatingListener(CustomRatingBar.OnRatingChangeListener listener) {
    }
}
