/*
 * Generic envelope pairing an action string with a typed payload; BaseRtmActData is the empty base
 * for payload types.
 */
package chat.meme.inke.rtm;

import androidx.annotation.Keep;

@Keep
public class BaseRtm<T> {

    String action;
    T actData;

    public T getActData() {
        return actData;
    }


    public String getAction() {
        return action;
    }

    @Keep
    public static class BaseRtmActData {

    }

}
