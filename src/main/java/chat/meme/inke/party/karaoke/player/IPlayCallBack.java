/*
 * Callback for playback finishing, failing with a message and numeric reason, or failing and
 * finishing.
 */
package chat.meme.inke.party.karaoke.player;

import org.jetbrains.annotations.Nullable;

public interface IPlayCallBack {
    void playFinished();

    void playFailed(@Nullable String msg, long reason);

    void playFailedAndFinished();
}
