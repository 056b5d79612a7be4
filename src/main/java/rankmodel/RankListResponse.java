package rankmodel;

import java.util.ArrayList;

/**
 * Response of the hourly rank: the ranked users, the current user's own entry and the seconds
 * left in the hour.
 */
public class RankListResponse {
    private ArrayList<RankUser> rankList;
    private RankUser currentUser;
    private long remainingSeconds;

    public ArrayList<RankUser> getRankList() {
        return rankList;
    }

    public RankUser getCurrentUser() {
        return currentUser;
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }
}
