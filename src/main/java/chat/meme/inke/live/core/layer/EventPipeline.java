/*
 * Declares event handling by integer id: handleEvent takes optional arguments, and isCareEvent
 * answers with a boolean. EventId is a source-only marker annotation.
 */
package chat.meme.inke.live.core.layer;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface EventPipeline {
    @Retention(RetentionPolicy.SOURCE)
    @interface EventId {

    }

    void handleEvent(@EventId int eventId, @Nullable Object... args);

    boolean isCareEvent(@EventId int eventId);
}
