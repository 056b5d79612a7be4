/*
 * Pairs an enabled flag with data typed as any GameEventData subtype, both publicly reassignable.
 */
package app.model;

import chat.meme.inke.operate_activity.recharge.GameEventData;

public class GameEventHolder<T extends GameEventData> {
    public boolean enabled;
    public T data;

    public GameEventHolder(boolean enabled, T data) {
        this.enabled = enabled;
        this.data = data;
    }
}
