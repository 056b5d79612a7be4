package model;

/**
 * An achievement medal of a user: what it is (id, type, level, name, icons, links) and how far
 * the user got (count of total, progress, completed, shown on top).
 */
public class MedalInfo {
    private long id;
    private String name;
    private String iconUrl;
    private String centerIconUrl;
    private String url;
    private String jumpUrl;
    private int type;
    private int level;
    private long time;
    private long count;
    private long total;
    private int progress;
    private boolean top;
    private boolean completed;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCenterIconUrl() {
        return centerIconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public long getTime() {
        return time;
    }

    public long getCount() {
        return count;
    }

    public long getTotal() {
        return total;
    }

    public long getTotalCount() {
        return total;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isCompleted() {
        return completed;
    }
}
