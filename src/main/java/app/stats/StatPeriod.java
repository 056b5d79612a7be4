/*
 * Maps each statistics period to the string value that stands for it, with a reverse lookup from
 * that string back to the constant.
 */
package app.stats;

public enum StatPeriod {
    TYPE_DAILY("daily"),
    TYPE_WEEKLY("weekly"),
    TYPE_MONTHLY("monthly"),
    TYPE_TOTAL("total"),
    TYPE_FREE_COIN("free_coin"),
    TYPE_LIVE_CONTRIBUTOR("stream"),
    TYPE_30_DAYS("period"),
    TYPE_THIS_WEEK("this_week"),
    TYPE_LAST_WEEK("last_week"),
    TYPE_LAST_MONTHLY("lastMonth");
    /**
     * Computed once from values(), so it counts every constant, ten here, and grows if a constant
     * is added.
     */
    public static final int TYPE_COUNT = values().length;
    private final String value;

    StatPeriod(String value) {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order and compares case-sensitively, so "lastMonth"
     * matches but "last_month" does not; unknown input and null both give null, because
     * equals(null) is false.
     */
    public static StatPeriod fromValue(String value) {
        for (StatPeriod statPeriod : values()) {
            if (statPeriod.value.equals(value)) {
                return statPeriod;
            }
        }
        return null;
    }

    public String getValue() {
        return this.value;
    }
}
