/*
 * Empty interface; it declares no members to implement.
 */
package chat.meme.inke.gift.core.download;

public interface State {
}
