package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagesUnreadSumResponse extends JavaBaseResponse {


    @Expose
    @SerializedName("data")
    private LetterUnreadData data;

    public LetterUnreadData getData() {
        return data;
    }

    public void setData(LetterUnreadData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public class LetterUnreadData {
        @Expose
        @SerializedName("sum")
        private long unreadNum;
        @Expose
        @SerializedName("checkin")
        private long checkinNum;

        public long getCheckinNum() {
            return checkinNum;
        }

        public long getUnreadNum() {
            return unreadNum;
        }

        public void setCheckinNum(long checkinNum) {
            this.checkinNum = checkinNum;
        }

        public void setUnreadNum(long unreadNum) {
            this.unreadNum = unreadNum;
        }

        /**
         * True when either the unread sum or the check-in count is above 0.
         */
        public boolean isUnreadInfo() {
            return unreadNum > 0 || checkinNum > 0;
        }

        /**
         * True only when a count dropped since lastResponse: unread 5 then 3 gives true, and 5
         * then 7 gives false. lastResponse and its data must be non-null.
         */
        public boolean isChanged(MessagesUnreadSumResponse lastResponse) {
            return unreadNum < lastResponse.getData().getUnreadNum() ||
                    checkinNum < lastResponse.getData().getCheckinNum();
        }
    }
}
