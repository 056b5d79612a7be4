/*
 * Receives a guest seat's close tap and its quit event from GroupRadioGuestView.
 */
package chat.meme.inke.groupchat.guest;

public interface OnGuestListener {
    void onQuit(long uid);

    void onClose();
}
