/*
 * Callback that SuggestAdapter holders call with the feed bound to the tapped row.
 */
package chat.meme.inke.live.suggest;

public interface OnCasterClickListener {

    void onClickCaster(SuggestMoreAnchor.SuggestAnchorFeed feed);
}
