/*
 * Static entry points for registering a pay-result listener alone, with an id, or with an id and
 * tag; as written, each body is empty.
 */
package pay;

import chat.meme.inke.pay.OnPayResultListener;

public final class PayResultHelper {

    public static void registerListener(OnPayResultListener onPayResultListener) {
    }

    public static void registerListenerWithId(OnPayResultListener onPayResultListener, String id) {
    }

    public static void registerListenerWithIdAndTag(OnPayResultListener onPayResultListener, String id, String tag) {
    }

}
