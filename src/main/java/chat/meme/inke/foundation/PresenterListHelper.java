/*
 * Static helper whose lookup returns null for any presenter, without reading it.
 */
package chat.meme.inke.foundation;

import java.util.List;

public final class PresenterListHelper<T> {
    public static List getPresenterList(BaseContract.IBaseListPresenter presenter) {
        return null;
    }
}
