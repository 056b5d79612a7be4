/*
 * Single-method callback receiving a nullable Integer code through payCallBack.
 */
package chat.meme.inke.live.paid;

import org.jetbrains.annotations.Nullable;

public interface PaidRoomCallBack {
    void payCallBack(@Nullable Integer code);

}
