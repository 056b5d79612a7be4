/*
 * A noble-report notification holding text content and lastTime. It inherits the base's no-op save
 * and delete.
 */
package chat.meme.inke.im.notification.message;

import com.google.gson.annotations.SerializedName;

public class NobleReportNotifyMessage extends IMNotifyMessage {
    @SerializedName("content")
    public String content;
    @SerializedName("lastTime")
    public long lastTime;
}
