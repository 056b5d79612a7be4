/*
 * Contract implemented by SuggestAnchorFeed: label checks, label text, data access and flag-typed
 * emptiness.
 */
package chat.meme.inke.live.suggest;

public interface WithWrapper<T> {

    boolean isLabel();

    String getLabel();

    T getData();

    boolean isEmpty(int flagType);
}
