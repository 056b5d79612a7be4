/*
 * Static helpers whose message and data methods accept a view and do nothing with it.
 */
package chat.meme.inke.foundation;

public final class ViewHelper<T> {
    public static void showMessage(BaseContract.BaseView view, String errMsg) {
    }

    public static void showData(BaseContract.BaseView view, Object data) {
    }
}
