/*
 * Plain data holder pairing a pid with an int action; it has no behavior.
 */
package chat.meme.inke.profile.pretty.probcard.model;

import androidx.annotation.Keep;

@Keep
public class AcceptCpInvite {
    public long pid;
    public int action;
}
