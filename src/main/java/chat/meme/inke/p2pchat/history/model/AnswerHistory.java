/*
 * Answer record that has no online status, always returning -1, and counts as read only when the
 * isReaded field is 1.
 */
package chat.meme.inke.p2pchat.history.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AnswerHistory extends BaseHistory {

    @SerializedName("isReaded")
    public int isReaded;

    @Override
    public int getOnlineStatus() {
        return -1;
    }

    @Override
    public boolean isRead() {
        return isReaded == 1;
    }

    public void setIsRead(int isReaded) {
        this.isReaded = isReaded;
    }
}
