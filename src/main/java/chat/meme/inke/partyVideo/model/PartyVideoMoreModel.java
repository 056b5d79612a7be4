/*
 * Plain holder pairing an integer code with display text, both public and set once by the
 * constructor.
 */
package chat.meme.inke.partyVideo.model;

import androidx.annotation.Keep;

@Keep
public class PartyVideoMoreModel {
    public int code;
    public String txt;

    public PartyVideoMoreModel(int code, String txt) {
        this.code = code;
        this.txt = txt;
    }
}
