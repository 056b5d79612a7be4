/*
 * Callbacks from tab pages to their host sheet: sheet visibility and PK timeouts.
 */
package chat.meme.inke.pk2.tab;

public interface OnPkTabChildListener {

    void onShowInviteDialog();

    void onHideTabDialog();

    void onShowTabDialog();

    void startPkInviteTimeOut(boolean isInvite);

    void cancelPkTimeOut(boolean isInvite);
}
