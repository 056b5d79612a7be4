/*
 * Two-method listener: enable or disable refresh, and check radio play for a guest id.
 */
package chat.meme.inke.groupchat.listeners;

public interface OnPlayRadioListener  {

    public void onEnableRefresh(boolean enable);

    public void onCheckRadioPlay(long guest_id);
}
