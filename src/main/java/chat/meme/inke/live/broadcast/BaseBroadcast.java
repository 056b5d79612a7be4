/*
 * Empty base class that NormalGlobalBroadcast extends; it adds no state or behaviour.
 */
package chat.meme.inke.live.broadcast;

public class BaseBroadcast {
}
