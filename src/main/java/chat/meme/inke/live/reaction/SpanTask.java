/*
 * Base for span loading tasks. Subclasses implement load2 and call notifySuccess, which reports to
 * a package-set callback only when one is set.
 */
package chat.meme.inke.live.reaction;

public abstract class SpanTask {

    private OnLoadCallback callback;

    public abstract void load2();

    protected void notifySuccess() {
        if (null != callback) {
            callback.onSuccess();
        }
    }

    void setCallback(OnLoadCallback callback) {
        this.callback = callback;
    }

    interface OnLoadCallback {
        void onSuccess();
    }
}
