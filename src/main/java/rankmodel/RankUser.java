package rankmodel;

/**
 * One user of the hourly rank list: who (uid, name, avatar, live now) and the earnings that
 * place them (rank).
 */
public class RankUser {
    private long uid;
    private String name;
    private String avatar;
    private long earnings;
    private long totalEarnings;
    private int rank;
    private boolean live;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getEarnings() {
        return earnings;
    }

    public long getTotalEarnings() {
        return totalEarnings;
    }

    public int getRank() {
        return rank;
    }

    public boolean isLive() {
        return live;
    }
}
