/*
 * Static holder of two helpers that take a translate view and, for rendering, a parsed reply.
 */
package chat.meme.inke.live.translate;

public final class TranslateViewHelper {
    public static void resetView(final TranslateBusinessContract.TranslateBusinessView view) {

    }

    public static void renderResult(final TranslateBusinessContract.TranslateBusinessView view, final TransLateResultResp resp) {

    }


}
