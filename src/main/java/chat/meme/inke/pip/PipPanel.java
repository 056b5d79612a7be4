package chat.meme.inke.pip;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * A picture-in-picture panel (p2p call or radio room) shown by PipManager in a floating window.
 */
public interface PipPanel {

    /**
     * Told whether the panel went away or kept itself when asked to close.
     */
    interface OnDestroyInterceptCallback {
        void onDestroyed();

        void onIntercepted();
    }

    interface OnViewportListener {
        /**
         * The user asked to go back from the small window to the full screen.
         */
        void onExpand();
    }

    interface OnPipLifeCycleListener {
        void onPipDestroy();

        void onPipHide();
    }

    PipContainer getView(LayoutInflater inflater);

    void destroyPanel();

    void hidePanel();

    boolean isShown();

    void mute(boolean mute);

    boolean isMute();

    /**
     * True when the panel keeps itself (for example by asking the user first); it then reports
     * the outcome to the callback.
     */
    boolean onInterceptDestroyEvent(Context activityContext, OnDestroyInterceptCallback callback);

    void setOnViewportListener(OnViewportListener listener);

    void setOnPipLifeCycleListener(OnPipLifeCycleListener listener);
}
