/*
 * Creates players: each call returns a new ExoPlayerImpl, whatever impl value is passed.
 */
package chat.meme.inke.player;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayerFactory {
    @Retention(RetentionPolicy.SOURCE)

    public @interface PlayImpl {
    }

    public static Player create(Context context, @PlayImpl int impl) {
        return new ExoPlayerImpl(context);
    }
}
