/*
 * Callback asked to show the songs of a chosen SingerItem.
 */
package chat.meme.inke.party.karaoke.media.singer.list;

import chat.meme.inke.party.karaoke.media.singer.model.SingerItem;

import org.jetbrains.annotations.NotNull;

public interface OnSingerListListener {
    void showSingerSongs(@NotNull SingerItem singer);
}
