/*
 * Immutable holder for one boolean enabled flag, fixed at construction.
 */
package chat.meme.inke.game.cocos_game.bet_common;

public class ToggleState {
    public final boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }
}
