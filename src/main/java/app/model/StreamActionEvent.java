/*
 * Bundles a WatchStreamAction with a payload and an int code, all final. Because payload is typed
 * as Object, callers cast it themselves.
 */
package app.model;

import chat.meme.inke.schema.WatchStreamAction;

public class StreamActionEvent {
    public final WatchStreamAction action;
    public final Object payload;
    public final int code;
    
    public StreamActionEvent(WatchStreamAction action, Object payload, int code) {
        this.payload = payload;
        this.action = action;
        this.code = code;
    }
}
