/*
 * Boolean hooks for the close dialog, given the real close action, and for back press.
 */
package chat.meme.inke.live.core.layer;

public interface CloseInterceptor {
    boolean onInterceptCloseDialog(Runnable realCloseAction);

    boolean onBackPressed();
}
