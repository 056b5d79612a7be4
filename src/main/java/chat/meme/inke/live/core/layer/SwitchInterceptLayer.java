/*
 * A single query for whether switching to another room is allowed now.
 */
package chat.meme.inke.live.core.layer;

public interface SwitchInterceptLayer {

    boolean isEnableSwitchRoom();
}
