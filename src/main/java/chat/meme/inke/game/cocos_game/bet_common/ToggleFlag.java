/*
 * Immutable holder for one boolean enabled flag, fixed at construction.
 */
package chat.meme.inke.game.cocos_game.bet_common;

public class ToggleFlag {
    public final boolean enabled;

    public ToggleFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
