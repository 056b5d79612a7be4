/*
 * Base class for responses whose toString renders the whole object as JSON through GsonProvider.
 */
package chat.meme.inke.responsep;

import json.GsonProvider;
public abstract class FpnnResponse {
    @Override
    public String toString() {
        return GsonProvider.toJson(this);
    }
}
