/*
 * Static helpers that each take a Player and one playback setting; as shown, every body is empty,
 * so calls leave the player unchanged.
 */
package fenromex;

import chat.meme.inke.player.Player;

/**
 * @description 对Player的扩展
 */

public final class PlayerHelper {

    public static void setUrl(Player player, String url) {
    }

    public static void setLooping(Player player, boolean looping) {
    }

    public static void setMuted(Player player, boolean mute) {
    }

    public static void setPlayWhenReady(Player player, boolean playWhenReady) {
    }

    public static void reset(Player player) {

    }

    public static void setRenderMode(Player player, int renderMode) {

    }
}
