/*
 * Receives the letter to mark as selected; the letter may be null.
 */
package chat.meme.inke.party.karaoke.media.singer.list.scroll;

import org.jetbrains.annotations.Nullable;

public interface IHeadViewListener {
    void setSelectedLetter(@Nullable String letter);
}
