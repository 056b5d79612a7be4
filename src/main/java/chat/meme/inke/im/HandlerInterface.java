/*
 * Declares two boolean-returning handlers for android.os.Message: a general one and a UI one.
 */
package chat.meme.inke.im;

import android.os.Message;

public interface HandlerInterface {
    boolean handleMessage(Message msg);

    boolean handleUIMessage(Message msg);
}
