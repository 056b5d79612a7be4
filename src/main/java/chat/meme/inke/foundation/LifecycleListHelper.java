/*
 * Static helper whose count method returns zero for any view, without reading it.
 */
package chat.meme.inke.foundation;

public final class LifecycleListHelper<T> {
    public static int getLifecycleItemCount(BaseContract.BaseLifecycleListView view) {
        return 0;
    }
}
