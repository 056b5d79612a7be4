/*
 * Call record whose online status is the status field as received; it is never reported as read.
 */
package chat.meme.inke.p2pchat.history.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CallHistory extends BaseHistory {

    @SerializedName("status")
    public int status;

    @Override
    public int getOnlineStatus() {
        return status;
    }

    @Override
    public boolean isRead() {
        return false;
    }

    public void setOnlineStatus(int status) {
        this.status = status;
    }
}
