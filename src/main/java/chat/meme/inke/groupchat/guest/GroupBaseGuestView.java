/*
 * Marker interface with no methods, implemented by GroupRadioGuestView.
 */
package chat.meme.inke.groupchat.guest;

public interface GroupBaseGuestView {
}
