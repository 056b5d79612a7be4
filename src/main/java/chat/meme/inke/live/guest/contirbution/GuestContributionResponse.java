/*
 * Gson model for the guest contribution reply, whose contributorList is read from the JSON key of
 * the same name. Each GuestRankUser adapts its raw fields to IRankUser so the shared ranking
 * adapter can show it: portrait is served as the avatar, ticket as the score, and display total
 * and rank are computed by RankUtils from this object.
 */
package chat.meme.inke.live.guest.contirbution;

import androidx.annotation.Keep;

import chat.meme.inke.ranks.model.IRankUser;
import chat.meme.inke.ranks.model.RankUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GuestContributionResponse {
    @Expose
    @SerializedName("contributorList")
    private List<GuestRankUser> contributorList;

    public List<GuestRankUser> getContributorList() {
        return contributorList;
    }

    @Keep
    public static class GuestRankUser implements IRankUser {
        @Override
        public long getUid() {
            return uid;
        }

        @Override
        public String getNick() {
            return nick;
        }

        @Override
        public int getGender() {
            return gender;
        }

        @Override
        public long getLevel() {
            return level;
        }

        @Override
        public String getAvatar() {
            return portrait;
        }

        /**
         * The score shown in the ranking is the ticket count.
         */
        @Override
        public long getScore() {
            return ticket;
        }

        @Override
        public boolean isOnline() {
            // Always reports offline; this reply carries no online state.
            return false;
        }

        @Override
        public int getInvisible() {
            return invisible;
        }

        private long uid;
        private String nick;
        private String portrait;
        private int gender;
        private int isFollowed;
        private long ticket;
        private int invisible;
        private long level;

        @Override
        public String getDisplayTotal() {
            return RankUtils.getDisplayTotal(this);
        }

        @Override
        public int getRank() {
            return RankUtils.getRank(this);
        }
    }
}
