/*
 * Public fields for a matched pair: own and opponent ids and nicks, plus sdkId and token.
 * PKMatchedModel extends it.
 */
package chat.meme.inke.pk.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class MatchedModel {

    public long uid;
    public String  nick;

    public long oppUid;
    public long oppStreamId;
    public String  oppNick;

    public long sdkId;

    public String  token;

    @NonNull
    @Override
    public String toString() {
        // Gives Object's default text, so no field values appear in it.
        return super.toString();
    }
}
