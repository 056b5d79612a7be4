/*
 * Static size and duration lookups for an IMusic; both return 0 for any input.
 */
package music;

import chat.meme.inke.party.karaoke.media.model.IMusic;

public final class MusicInfo {
    public static long getMusicSize(IMusic music) {
        return 0;
    }
    public static long getMusicDuration(IMusic music) {
        return 0;
    }
}
