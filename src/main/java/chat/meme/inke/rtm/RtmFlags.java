/*
 * Holds one process-wide mutable static switch, false until some code sets it.
 */
package chat.meme.inke.rtm;

public class RtmFlags {
    public static boolean enabled;
}
