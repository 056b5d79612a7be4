/*
 * A Gson-mapped named group of users, where each item carries avatar and live-status fields plus a
 * local selection flag.
 */
package app.room;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserGroup {
    @SerializedName("name")
    public String name;

    @SerializedName("list")
    @Expose
    public ArrayList<UserItem> list;

    public static class UserItem {
        @SerializedName("uid")
        @Expose
        public long uid;

        @SerializedName("nick")
        @Expose
        public String nick;

        @SerializedName("cover")
        @Expose
        public String cover;

        @SerializedName("portrait")
        @Expose
        public String portrait;

        @SerializedName("isAlive")
        @Expose
        public int alive;

        /**
         * This is transient, so Gson neither reads nor writes it; it only tracks selection on the
         * client.
         */
        public transient boolean selected = false;

        /**
         * Prefers cover and falls back to portrait when cover is null or empty.
         */
        public String getAvatar() {
            return TextUtils.isEmpty(cover) ? portrait : cover;
        }

        /**
         * Only the value 1 counts as alive; 0 or any other number does not.
         */
        public boolean isAlive() {
            return alive == 1;
        }
    }

}
