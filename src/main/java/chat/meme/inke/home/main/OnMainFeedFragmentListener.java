package chat.meme.inke.home.main;

/**
 * Told by MainFeedFragment when the user moves between its top tabs.
 */
public interface OnMainFeedFragmentListener {
    void onMainFeedTabChange(CharSequence lastTab, CharSequence currentTab);
}
