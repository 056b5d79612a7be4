/*
 * Static helper whose count method returns zero for any view, without reading it.
 */
package chat.meme.inke.foundation;

public final class ListViewHelper<T> {
    public static int getListItemCount(BaseContract.BaseListView view) {
        return 0;
    }
}
