/*
 * Gson-mapped settings for a background push: delay in seconds and notification text.
 */
package chat.meme.inke.push;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BackgroundPushConfig {

    @SerializedName(value = "interval")
    public long delaySeconds;

    @SerializedName(value = "copywriting")
    public String notificationMsg;
}
