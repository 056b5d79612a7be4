/*
 * Offers a static entry point that accepts an OnMCoinListListener.
 */
package chat.meme.inke.pay.firstcharge;

/**
 * M币接口帮助类
 */
public final class MCoinListHelper {

    public static void registerListener(OnMCoinListListener listener) {
    }
}
