/*
 * Call screen callbacks: stopping with a toast reason, price change, negative view toggle.
 */
package chat.meme.inke.p2pchat.ui;

public interface IP2PChatCallView {

    void stopCallWithExceptionToast(int reason);

    void showCastPriceChange(int price);

    void enableNegativeView(boolean enable);
}
