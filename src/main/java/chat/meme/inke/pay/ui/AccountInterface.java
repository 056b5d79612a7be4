/*
 * Lets account pages ask their host to reload the coin tab or switch tabs.
 */
package chat.meme.inke.pay.ui;

public interface AccountInterface {
    void onReloadOther();

    void onTabChanged(int which);

}
