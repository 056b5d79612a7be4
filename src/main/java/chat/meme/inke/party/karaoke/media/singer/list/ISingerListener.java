/*
 * Asks for a singer list starting at a cursor; a nested callback receives the loaded SingerBean or
 * a failure.
 */
package chat.meme.inke.party.karaoke.media.singer.list;

import chat.meme.inke.party.karaoke.media.singer.model.SingerBean;

import org.jetbrains.annotations.NotNull;

public interface ISingerListener {
    void getSingerList(int cursor);

    interface ISingerCallBack {
        void setSingerData(@NotNull SingerBean data);

        void responseFailed();
    }
}
