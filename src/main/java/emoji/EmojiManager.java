package emoji;

import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.github.rockerhieu.emojicon.emoji.People;

/**
 * The emoji table of the IM emoji panel: the emojicon library's people set, by 0-based index.
 */
public class EmojiManager {
    private static final EmojiManager INSTANCE = new EmojiManager();

    private final Emojicon[] emojis = People.DATA;

    public static EmojiManager getInstance() {
        return INSTANCE;
    }

    public int getEmojiCount() {
        return emojis.length;
    }

    public String getEmoji(int index) {
        return emojis[index].getEmoji();
    }
}
