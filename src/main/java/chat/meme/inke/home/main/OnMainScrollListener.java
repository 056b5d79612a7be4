package chat.meme.inke.home.main;

/**
 * A main feed page that takes part in the home scroll handling (see home.feed.ScrollListenerHelper).
 */
public interface OnMainScrollListener {
}
