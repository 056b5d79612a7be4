/*
 * Empty interface for peer-to-peer chat constants; it declares no members.
 */
package chat.meme.inke.p2pchat;

public interface P2PChatConstants {
}
