/*
 * Contract letting callers ask an implementing message whether it is flagged first.
 */
package chat.meme.inke.rtm;

public interface RTMNewComerInterface {
    public abstract boolean isFirst();
}
