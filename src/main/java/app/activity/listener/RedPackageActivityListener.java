/*
 * Base for activity listeners that share one fixed hash key, leaving the rest of the interface to
 * subclasses.
 */
package app.activity.listener;

import chat.meme.inke.operate_activity.listeners.OnActivityListener;

public abstract class RedPackageActivityListener implements OnActivityListener {

    /**
     * @return 红包监听器的 key
     */
    @Override
    public String getHashKey() {
        return "OnRedPackageListener";
    }
}
