/*
 * PayClient extension adding one pay call with context, openId, product id, coin, source, an extra
 * string and varargs key-value pairs.
 */
package chat.meme.inke.pay.wechat;

import android.content.Context;
import android.util.Pair;

import chat.meme.inke.pay.PayClient;

public interface WeChatPayClient extends PayClient {
    void pay(Context context, String openId, long productId, long coin, int source, String extString, Pair<String, Object>... extras);
}
